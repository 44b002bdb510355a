/*
 * Contact search screen. onCreate inflates the layout, then finds the views, then builds a
 * ContactAdapter over a provider of types 1 and 2, then wires the listeners. Typing non-empty text
 * runs adapter.search. The adapter reports empty and non-empty results back through
 * EmptyStateListener, which shows or hides an empty-state view that is built lazily. Leaving by
 * the back button or by destruction hides the soft keyboard first.
 */
package com.lp.dds.listplus.ui.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.SearchView;

import uikit.contact.core.adapter.ContactAdapter;
import uikit.contact.core.adapter.ContactTypeRegistry;
import uikit.contact.core.item.ContactItem;
import uikit.contact.core.provider.ContactDataProvider;

public class SearchRecentActivity extends BaseActivity implements ContactAdapter.EmptyStateListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchRecentActivity.class);
        context.startActivity(intent);
    }

    private ImageButton backButton;
    private SearchView searchView;
    private RecyclerView recentList;

    private EmptyStateView emptyView;

    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recent);
        // initViews must run before initAdapter, because initAdapter sets the adapter on
        // recentList and that field is null until initViews assigns it.
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initAdapter() {
        // The registry maps each item's numeric type to a group key and label, so the adapter can
        // group rows under headings.
        ContactTypeRegistry typeNamer = new RecentTypeNames();
        // 好友和群组
        final ContactDataProvider provider = new ContactDataProvider(1, 2);
        adapter = new ContactAdapter(this, typeNamer, provider);
        adapter.setEmptyStateListener(this);
        recentList.setAdapter(adapter);
    }

    private void bindListeners() {
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String text) {

            }
        });
        // Searching is driven by text changes, not by the submit callback above, which does
        // nothing.
        searchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Empty text starts no search, so clearing the box leaves the last results on
                // screen.
                if (!TextUtils.isEmpty(text)) {
                    adapter.search(text);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay up over the previous
                // screen.
                setKeyboardVisibleWithFlags(false,0);
                finish();
            }
        });
    }

    @Override
    public void showEmpty() {
        updateEmptyView(true);
    }

    @Override
    public void hideEmpty() {
        updateEmptyView(false);
    }

    /**
     * Registers the labelled groups 1 and 2, plus an unlabelled entry "?" with code 0.
     */
    private static class RecentTypeNames extends ContactTypeRegistry {
        final static String MSG = "MSG";

        RecentTypeNames() {
            addType("?", 0, "");
            addType("FRIEND", 1, "我的好友");
            addType("TEAM", 2, "我的群组");
        }

        @Override
        public String getTypeName(ContactItem item) {
            final int type = item.getType();
            switch (type) {
                case 1:
                    return "FRIEND";
                case 2:
                    return "TEAM";
                case 4:
                    return MSG;
                default:
                    return null;
            }
        }
    }

    private void initViews() {
        backButton = (ImageButton) findView(R.id.search_recent_back);
        searchView = (SearchView) findView(R.id.search_recent_search);
        recentList = (RecyclerView) findView(R.id.search_recent_list);
        // Without a layout manager the RecyclerView would lay out and show no rows.
        recentList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The empty view is created and given its text and image on the first show only; later shows
     * reuse it. A hide before any show does nothing, because emptyView is still null.
     */
    private void updateEmptyView(boolean show) {
        if (show) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.search_recent_empty);
                emptyView.showEmpty(R.string.empty_search,
                        R.drawable.search_without_result_n, -1, null);
            }
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy, while the window still exists.
        setKeyboardVisibleWithFlags(false, 0);
        super.onDestroy();
    }
}
