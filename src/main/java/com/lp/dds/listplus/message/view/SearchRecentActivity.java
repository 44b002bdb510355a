/*
 * Hosts a contact search screen: typed text goes to a ContactAdapter backed by a
 * ContactDataProvider, and the activity answers the adapter's empty-state callbacks by showing or
 * hiding an EmptyView. onCreate must inflate the layout before bindViews runs. bindViews must run
 * before setupAdapter and setupListeners, because both use the views it looks up. SourceTypeLabels
 * supplies the type labels handed to the adapter.
 */
package com.lp.dds.listplus.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.SearchView;

import uikit.contact.core.adapter.ContactAdapter;
import uikit.contact.core.adapter.ContactTypeRegistry;
import uikit.contact.core.item.ContactItem;
import uikit.contact.core.provider.ContactDataProvider;

/**
 * Search screen. The adapter calls showEmpty() and hideEmpty() to show and hide the empty view.
 */
public class SearchRecentActivity extends BaseActivity3 implements ContactAdapter.EmptyStateListener {

    private SearchView searchView;
    private ImageButton backButton;
    private RecyclerView recyclerView;

    private ContactAdapter adapter;
    private EmptyView emptyView;

    /**
     * Starts the screen with no extras; nothing in the activity reads Intent data.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchRecentActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recent);
        bindViews();
        setupAdapter();
        setupListeners();
    }

    private void setupAdapter() {
        SourceTypeLabels sourceTypeLabels = new SourceTypeLabels();
        // The three ints are the same type values that SourceTypeLabels.getTypeName turns into
        // label keys.
        ContactDataProvider provider = new ContactDataProvider(1, 4, 2);
        adapter = new ContactAdapter(this, sourceTypeLabels, provider);
        adapter.setEmptyStateListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String content) {

            }
        });

        searchView.setTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Empty text is not forwarded, so clearing the field triggers no new search.
                if (!TextUtils.isEmpty(text)) {
                    adapter.search(text);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish(); onDestroy makes the same call again.
                showKeyboard(false, 0);
                finish();
            }
        });
    }

    @Override
    public void showEmpty() {
        setEmptyViewVisible(true);
    }

    @Override
    public void hideEmpty() {
        setEmptyViewVisible(false);
    }

    /**
     * Registers four label keys, each with an int and display text; the "?" key has empty text.
     */
    private static class SourceTypeLabels extends ContactTypeRegistry {
        SourceTypeLabels() {
            addType("?", 0, "");
            addType("FRIEND", 1, "通讯录");
            addType("TEAM", 2, "多人聊天");
            addType("MSG", 3, "消息记录");
        }

        /**
         * Maps entity.getType() to a label key registered in the constructor. Any value but 1, 2
         * or 4 returns null.
         */
        @Override
        public String getTypeName(ContactItem entity) {
            String category = null;

            switch (entity.getType()) {
                case 1:
                    category = "FRIEND";
                    break;
                case 2:
                    category = "TEAM";
                    break;
                case 4:
                    category = "MSG";
                    break;
            }

            return category;
        }
    }

    private void bindViews() {
        backButton = (ImageButton) findView(R.id.search_recent_back);
        searchView = (SearchView) findView(R.id.search_recent_search);
        recyclerView = (RecyclerView) findView(R.id.search_recent_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            // The EmptyView is built on the first show only, bound to search_recent_empty inside
            // the window's decor view, and set up once with the empty-search text and image. Later
            // shows reuse it.
            if (emptyView == null) {
                emptyView = new EmptyView(getWindow().getDecorView(),
                        R.id.search_recent_empty);

                emptyView.setup(R.string.empty_search, R.drawable.search_without_result_n,
                        -1, null);
            }
            emptyView.show();
        } else {
            // Hiding before any show is a no-op, because no EmptyView exists yet.
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy(), which also covers exits that don't go
        // through the back button.
        showKeyboard(false, 0);
        super.onDestroy();
    }
}
