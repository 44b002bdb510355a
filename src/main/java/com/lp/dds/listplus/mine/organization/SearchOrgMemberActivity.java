/*
 * Searches among organization members handed over by the caller and opens a chat with the one
 * tapped. Both the search action and each non-empty text change send the keyword and the member
 * list to the presenter. The presenter returns matches to showSearchResult, which builds or
 * refills the adapter with the keyword. Emptying the text clears the results, and starting to drag
 * the list hides the keyboard and the cursor.
 */
package com.lp.dds.listplus.mine.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.adapter.listener.OnItemClickListener;
import com.lp.dds.listplus.base.config.EmptyViewConfig;
import com.lp.dds.listplus.base.config.LoadingState;
import com.lp.dds.listplus.chat.util.ChatLauncher;
import com.lp.dds.listplus.contact.view.adapter.ContactSearchAdapter;
import com.lp.dds.listplus.mine.presenter.SearchOrgMemberPresenter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgMemberActivity extends BaseActivity2<SearchOrgMemberView, SearchOrgMemberPresenter> implements SearchOrgMemberView {


    @Bind(R.id.search_view)
    SearchView mSearchView;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;


    /**
     * Read once from the "operate_members" extra and passed unchanged with every search.
     */
    private List<Friend> members;
    private ContactSearchAdapter searchAdapter;


    public static void start(Context context, ArrayList<Friend> members) {
        Intent intent = new Intent(context, SearchOrgMemberActivity.class);
        Bundle memBundle = new Bundle();
        memBundle.putParcelableArrayList("operate_members", members);
        intent.putExtras(memBundle);
        context.startActivity(intent);
    }

    @Override
    protected void parseExtras(Bundle bundle) {
        members = bundle.getParcelableArrayList("operate_members");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSearchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                presenter.search(keyword, members);
            }
        });
        mSearchView.setTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Empty text clears the results and resets the list instead of searching.
                if (TextUtils.isEmpty(text)) {
                    clearSearchResults();
                    mRecycler.reset();
                } else {
                    presenter.search(text, members);
                }
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the start of a drag hides the keyboard; flings and idle states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSearchCursor();
                }
            }
        });
    }

    @Override
    public void showSearchResult(final String keyword, final List<SearchFriendBean> results) {
        // The first result builds the adapter, its click handler and the layout manager; later
        // results only swap the keyword and the data.
        if (searchAdapter == null) {
            searchAdapter = new ContactSearchAdapter(R.layout.item_contact_search, results, context);
            searchAdapter.setKeyword(keyword);
            searchAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Click positions are one ahead of the data, so position 1 maps to index 0.
                    // The chat opens with the matched friend's id and name.
                    Friend member = searchAdapter.getData().get(position - 1).getFriend();
                    ChatLauncher.start(context, String.valueOf(member.id), member.getPname());
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeyword(keyword);
            searchAdapter.setData(results);
            searchAdapter.notifyDataSetChanged();
        }
    }

    public void clearSearchResults() {
        // Returns from any empty or loading state to the content view before the old results are
        // emptied.
        showContent();
        // Skipped when no search has produced an adapter yet.
        if (searchAdapter != null && searchAdapter.getData() != null) {
            searchAdapter.getData().clear();
            searchAdapter.notifyDataSetChanged();
        }
        mRecycler.setBackgroundResource(R.color.color_bg_pale);
    }


    private void hideSearchCursor() {
        setSoftInputVisible(false);
        mSearchView.getEditText().setCursorVisible(false);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Finishes the screen and also hides the soft keyboard.
        finish();
        setSoftInputVisible(false);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_org_member;
    }

    @Override
    protected SearchOrgMemberPresenter createPresenter() {
        return new SearchOrgMemberPresenter(this);
    }

    @Override
    protected EmptyViewConfig getEmptyViewConfig() {
        // An empty result shows an image and text, with an empty button label and no click action.
        return new EmptyViewConfig(R.drawable.search_without_result_n, getString(R.string.search_no_result), "", null);
    }

    @Override
    protected LoadingState getLoadingState() {
        return new LoadingState(0, getString(R.string.searching));
    }


}
