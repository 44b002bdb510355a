/*
 * Searches a member list passed in through start and opens a chat session with the member the user
 * taps. Pressing search and typing both call FriendSearchPresenter.filterFriends with the text and
 * that list. The presenter answers through showSearchResults, while empty text clears the results
 * instead. Dragging the result list hides the keyboard and the search cursor.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.LabelItem;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.ui.contact.view.adapter.SearchFriendAdapter;
import com.lp.dds.listplus.ui.mine.friend.FriendSearchPresenter;
import com.lp.dds.listplus.ui.mine.view.FriendSearchView;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgMemberActivity extends BaseMvpActivity implements FriendSearchView {
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    private SearchFriendAdapter adapter;
    /**
     * Set from the intent extras and not changed afterwards, so every search runs against the same
     * list.
     */
    private List<Friend> operateMembers;

    protected FriendSearchPresenter newPresenter() {
        return new FriendSearchPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        return new PopupItem(R.drawable.search_without_result_n, getString(R.string.search_no_result), "", null);
    }

    @Override
    protected LabelItem createTitleParams() {
        return new LabelItem(0, getString(R.string.searching));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_org_member;
    }

    /**
     * The list is stored as a Parcelable array list under "operate_members", the key
     * handleIntentExtras reads.
     */
    public static void start(Context context, ArrayList<Friend> operateMembers) {
        Intent intent = new Intent(context, SearchOrgMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_members", operateMembers);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        operateMembers = extras.getParcelableArrayList("operate_members");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSearchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String result) {
                ((FriendSearchPresenter) presenter).filterFriends(result, operateMembers);
            }
        });
        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Empty text clears the results rather than filtering, so deleting every character
                // does not run a search for an empty keyword.
                if (TextUtils.isEmpty(text)) {
                    clearResults();
                } else {
                    ((FriendSearchPresenter) presenter).filterFriends(text, operateMembers);
                }
            }
        });
        //查询结果列表添加滚动监听
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Only the start of a drag hides the cursor; the settling and idle states are
                    // ignored.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //滑动时隐藏光标、键盘。
                        hideSearchCursor();
                }
            }
        });
    }

    @Override
    public void showSearchResults(String key, List<SearchFriendBean> results) {
        // The first results create the adapter, its click listener and the layout manager. Later
        // results only update the keyword and data on that same adapter.
        if (adapter == null) {
            adapter = new SearchFriendAdapter(R.layout.item_contact_search, results, this.context);
            adapter.setKeyword(key);
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The friend is read from the adapter's data at click time, so it matches the
                    // row currently shown.
                    Friend friend = adapter.getData().get(position).getFriend();
                    // The current account's entry is titled with the my_device string instead of
                    // its name.
                    String name = AppState.getAccount().equals(String.valueOf(friend.id)) ?
                            getString(R.string.my_device) : friend.getPname();
                    SessionHelper.openSession(context, String.valueOf(friend.id), name);
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setAdapter(adapter);
        } else {
            adapter.setKeyword(key);
            adapter.setData(results);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses any status view and empties the adapter's data list in place. The pale background
     * is set even when no adapter exists yet.
     */
    public void clearResults() {
        dismissStatus();
        if (adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        mRecycler.setBackgroundResource(R.color.color_bg_pale);
    }

    private void hideSearchCursor() {
        //关闭键盘
        setKeyboardVisible(false);
        // Closing the keyboard alone would leave the caret blinking in the field, so the cursor is
        // hidden as well.
        mSearchView.getEditText().setCursorVisible(false);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The keyboard is hidden after finish has been called.
        finish();
        setKeyboardVisible(false);
    }
}
