/*
 * Searches either group chats or contacts, depending on the type passed in the launch bundle, and
 * opens a team or person chat for a tapped result. readArguments stores the type, initView picks
 * the matching title and adapter, and the search box drives the presenter: each text change calls
 * a quick match, and submitting calls a full search. The presenter returns results through
 * showTaskResult, showFriendResult or showEmpty, and results are attached to the list only when
 * there is at least one. The adapter's concrete class must match the type, because the result
 * methods cast it.
 */
package com.lp.dds.listplus.contact.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.BaseAdapter;
import com.lp.dds.listplus.base.adapter.BaseAdapter.OnItemClickListener;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.common.chat.ChatLauncher;
import com.lp.dds.listplus.contact.presenter.SearchContentPresenter;
import com.lp.dds.listplus.contact.view.adapter.ContactSearchAdapter;
import com.lp.dds.listplus.contact.view.adapter.GroupChatSearchAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;

public class SearchContentActivity extends BaseActivity2 implements SearchContentView, SearchView.OnSearchListener, SearchView.OnTextChangeListener {

    public static final String KEY_SEARCH_TYPE = "SEARCH_TYPE";
    public static final int SEARCH_GROUP_CHAT = 0;
    public static final int SEARCH_CONTACT = 1;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.search_view)
    SearchView mSearchView;
    @Bind(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @Bind(R.id.fl_content)
    FrameLayout mContentLayout;

    private BaseAdapter adapter;
    private int searchType;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_content;
    }

    @Override
    protected void readArguments(Bundle argument) {
        // A missing key reads as 0, which is SEARCH_GROUP_CHAT.
        searchType = argument.getInt(KEY_SEARCH_TYPE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any type other than SEARCH_GROUP_CHAT falls into the contact branch here.
        if (searchType == SEARCH_GROUP_CHAT) {
            initToolbar(mToolbar, getString(R.string.group_chat_search_title));

            adapter = new GroupChatSearchAdapter(R.layout.item_group_chat_search, mContext);
        } else {
            initToolbar(mToolbar, getString(R.string.contact_search_title));

            adapter = new ContactSearchAdapter(R.layout.item_contact_search, mContext);
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Positions here are used directly as data indices because this list has no header
                // rows. The invalid check applies only to group chats, where a listed position
                // shows the not-belong dialog instead of opening a chat.
                if (adapter instanceof GroupChatSearchAdapter) {
                    //点击群聊
                    List<Integer> badOnes = ((GroupChatSearchAdapter) adapter).getInvalidPositions();
                    //判断该任务是不是正常的
                    if (badOnes != null && badOnes.contains(position)) {
                        showNotBelongDialog();
                        return;
                    }
                }

                openResult(searchType, position);
            }
        });

        mSearchView.setSearchListener(this);
        mSearchView.setTextChangeListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void openResult(int type, int position) {
        if (type == SEARCH_GROUP_CHAT) {
            // The casts assume the adapter's items match the type: TaskBO for group chats and
            // SearchFriendBean for contacts, as set up in initView.
            TaskSummaryBean task = ((TaskBO) adapter.getData().get(position)).summaryBean;

            ChatLauncher.openTeamChat(this, task.teamId, 1, task.tstate);
        } else {
            Friend friend = ((SearchFriendBean) adapter.getData().get(position)).getFriend();

            // The friend id is passed in string form, together with getPname().
            ChatLauncher.openPersonChat(this, "" + friend.getId(), friend.getPname());
        }
    }

    /**
     * Blocks opening a group chat that the adapter marks invalid; confirm only cancels the dialog.
     */
    public void showNotBelongDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip_tips)
                .setMessage(R.string.you_not_belong_to_this_project)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    @Override
    public void onTextChanged(String text) {
        // Called as the text changes: group chats are matched with matchGroupChats, contacts are
        // searched with the flag false, and unknown types do nothing.
        switch (searchType) {
            case SEARCH_GROUP_CHAT: {
                ((SearchContentPresenter) mPresenter).matchGroupChats(text);
                break;
            }
            case SEARCH_CONTACT: {
                ((SearchContentPresenter) mPresenter).searchFriends(text, false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSearch(String text) {
        // Called when a search is submitted: group chats use searchGroupChats instead of the
        // matcher, and contacts pass true as the flag, which is the only difference from
        // onTextChanged for contacts.
        switch (searchType) {
            case SEARCH_GROUP_CHAT: {
                ((SearchContentPresenter) mPresenter).searchGroupChats(text);
                break;
            }
            case SEARCH_CONTACT: {
                ((SearchContentPresenter) mPresenter).searchFriends(text, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showTaskResult(String key, List<TaskBO> tasks) {
        // An empty list goes to showEmpty, which also clears old rows; the cast holds only in
        // group-chat mode.
        if (tasks.size() > 0) {
            GroupChatSearchAdapter gcAdapter = (GroupChatSearchAdapter) adapter;
            gcAdapter.setData(tasks);
            gcAdapter.setKeyword(key);

            // setAdapter runs on every non-empty result, and this is also what attaches the
            // adapter the first time.
            mRecyclerView.setAdapter(gcAdapter);
        } else {
            showEmpty();
        }
    }

    @Override
    public void showFriendResult(String key, List<SearchFriendBean> result) {
        // Mirrors showTaskResult for contacts; the cast requires a contact-mode adapter.
        if (result.size() > 0) {
            ContactSearchAdapter contactAdapter = (ContactSearchAdapter) adapter;
            contactAdapter.setData(result);
            contactAdapter.setKeyword(key);

            mRecyclerView.setAdapter(contactAdapter);
        } else {
            showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView();
        //清除数据
        if (adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View getContentView() {
        return mContentLayout;
    }

    @Override
    protected EmptyViewConfig getEmptyConfig() {
        // Passes no button text and a null listener, unlike the empty state of the project group
        // chat list.
        return new EmptyViewConfig(
                R.drawable.search_without_result_n,
                getString(R.string.search_no_result),
                "",
                null);
    }

    protected SearchContentPresenter newPresenter() {
        return new SearchContentPresenter(this);
    }
}
