/*
 * Runs one search screen in one of two modes, picked from the SEARCH_TYPE extra. Mode 0 searches
 * tasks and mode 1 searches contacts. Typed text and submitted searches go to a SearchPresenter,
 * which calls back through showTaskResults, showFriendResults or showEmptyView. A single adapter,
 * either a TaskListAdapter or a SearchFriendAdapter, is created in initView and cast back to its
 * concrete type by the result callbacks, so searchType and the adapter's type must agree. Tapping
 * a row opens a chat session for the task's team or for the friend. Task rows that the adapter
 * marks as non-member positions show a dialog instead.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.presenter.SearchPresenter;
import com.lp.dds.listplus.ui.contact.view.adapter.SearchFriendAdapter;
import com.lp.dds.listplus.ui.contact.view.adapter.TaskListAdapter;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.List;

public class SearchContentActivity extends BaseMvpActivity implements SearchResultView, SearchView.OnSearchListener, SearchView.TextChangeListener {

    @BindView(R.id.fl_content)
    FrameLayout mContentLayout;

    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created once in initView to match searchType; openResult and the result callbacks cast it
     * back to that concrete type.
     */
    private SimpleRecyclerAdapter adapter;

    /**
     * Set from the intent extras in handleIntentExtras and read by initView, so it has to be set
     * before initView runs. Value 0 means task search and any other value means contact search,
     * but onSearch and onTextChanged act only on 0 and 1.
     */
    private int searchType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_content;
    }

    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //判断搜索类型，设置对应适配器
        if (searchType == 0) {
            setupToolbarTitle(mToolbar, getString(R.string.group_chat_search_title));
            adapter = new TaskListAdapter(R.layout.item_group_chat_search, context);
        } else {
            setupToolbarTitle(mToolbar, getString(R.string.contact_search_title));
            adapter = new SearchFriendAdapter(R.layout.item_contact_search, context);
        }
        adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (adapter instanceof TaskListAdapter) {
                    //不属于该项目的条目，弹出提示，不进入会话
                    List<Integer> nonMemberPositions = ((TaskListAdapter) adapter).getNonMemberPositions();
                    // The non-member list may be null, which lets every row open normally.
                    if (nonMemberPositions != null && nonMemberPositions.contains(position)) {
                        showNotMemberDialog();
                        return;
                    }
                }

                openResult(searchType, position);
            }
        });

        //设置搜索监听器
        mSearchView.setSearchListener(this);
        mSearchView.setTextChangeListener(this);
        // No adapter is attached here; showTaskResults or showFriendResults attaches it when the
        // first non-empty results arrive.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void openResult(int searchType, int position) {
        if (searchType == 0) {
            // Row data is cast to TaskBO, and its summary's team id and task state are passed on
            // to open that team's session.
            TaskSummaryBean summaryBean = ((TaskBO) adapter.getData().get(position)).summaryBean;
            SessionHelper.openTaskSessionByState(this, summaryBean.teamId, 1, summaryBean.tstate);
        } else {
            Friend friend = ((SearchFriendBean) adapter.getData().get(position)).getFriend();
            // Concatenating with an empty string turns the numeric id into the String account the
            // session call takes.
            SessionHelper.openSession(this, friend.getId() + "", friend.getPname());
        }
    }

    public void showNotMemberDialog() {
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
    public void onSearch(String keyword) {
        // On submit, type 0 goes to onQueryEmptied, while type 1 searches contacts with false,
        // unlike the true sent from onTextChanged.
        switch (searchType) {
            case 0:
                ((SearchPresenter) presenter).onQueryEmptied(keyword);
                break;
            case 1:
                ((SearchPresenter) presenter).searchContacts(keyword, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(String keyword) {
        switch (searchType) {
            case 0:
                ((SearchPresenter) presenter).searchTasks(keyword);
                break;
            case 1:
                ((SearchPresenter) presenter).searchContacts(keyword, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void showTaskResults(String keyword, List<TaskBO> tasks) {
        // A non-empty list replaces the adapter data and the highlight keyword, then sets the
        // adapter on the recycler. An empty list falls through to showEmptyView.
        if (tasks.size() > 0) {
            TaskListAdapter adapter = (TaskListAdapter) this.adapter;
            adapter.setData(tasks);
            adapter.setFilter(keyword);
            mRecyclerView.setAdapter(adapter);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showFriendResults(String keyword, List<SearchFriendBean> friends) {
        if (friends.size() > 0) {
            SearchFriendAdapter adapter = (SearchFriendAdapter) this.adapter;
            adapter.setData(friends);
            adapter.setKeyword(keyword);
            mRecyclerView.setAdapter(adapter);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        // Dismisses the status first and then clears the list that getData returns, so old results
        // disappear. If no data list exists yet, only the status is dismissed.
        dismissStatus();
        if (adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, so a missing extra selects task search.
        searchType = bundle.getInt("SEARCH_TYPE");
    }

    @Override
    protected View getLoadingTargetView() {
        // Status and loading views are shown inside the fl_content container.
        return mContentLayout;
    }

    @Override
    protected PopupItem createActionParams() {
        // Builds what the status area shows when a search has no results: the no-result drawable
        // and text, followed by an empty string and null.
        return new PopupItem(R.drawable.search_without_result_n, getString(R.string.search_no_result),
                "", null);
    }
}
