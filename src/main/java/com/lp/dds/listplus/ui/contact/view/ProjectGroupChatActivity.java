package com.lp.dds.listplus.ui.contact.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.presenter.TaskListPresenter;
import com.lp.dds.listplus.ui.contact.view.adapter.TaskListAdapter;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.List;

/**
 * 我的群聊：the group chats of the user's tasks, 20 a page, under a search row that opens
 * SearchContentActivity in group chat mode. A tap opens the task's team chat.
 */
public class ProjectGroupChatActivity extends BaseMvpActivity implements TaskListView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecyclerView;
    @BindView(R.id.fl_content)
    FrameLayout mContentLayout;

    private TaskListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProjectGroupChatActivity.class));
    }

    @Override
    protected TaskListPresenter createPresenter() {
        return new TaskListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_group_chat;
    }

    @Override
    protected View getLoadingTargetView() {
        return mContentLayout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.my_chat_group));
        // The search row only opens the search screen; it takes no input here.
        SearchView searchView = new SearchView(this);
        View.OnClickListener openSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putInt("SEARCH_TYPE", 0);
                openActivity(SearchContentActivity.class, data);
            }
        };
        searchView.getEditText().setFocusable(false);
        searchView.getEditText().setOnClickListener(openSearch);
        searchView.setOnClickListener(openSearch);
        mRecyclerView.addHeaderView(searchView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((TaskListPresenter) presenter).cancelRequests();
            }

            @Override
            public void onLoadMore() {
                ((TaskListPresenter) presenter).loadMore();
            }
        });
        mRecyclerView.refresh();
    }

    @Override
    public void showTasks(List<TaskBO> tasks, boolean hasMore) {
        mRecyclerView.refreshComplete();
        if (adapter != null) {
            adapter.setData(tasks);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TaskListAdapter(R.layout.item_group_chat_search, tasks, this);
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Rows 0 and 1 are the refresh row and the search row, so task i is at i + 2.
                    if (position > 1) {
                        List<Integer> nonMembers = adapter.getNonMemberPositions();
                        if (nonMembers != null && nonMembers.contains(position - 2)) {
                            showNotBelongDialog();
                        } else {
                            openTask(adapter.getData().get(position - 2));
                        }
                    }
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
        if (!hasMore) {
            mRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void appendTasks(List<TaskBO> tasks, boolean hasMore) {
        mRecyclerView.loadMoreComplete();
        if (adapter != null) {
            List<TaskBO> existTasks = adapter.getData();
            // The position in the list: the refresh row and the headers come first.
            int positionStart = mRecyclerView.getHeadersCount() + existTasks.size() + 1;
            existTasks.addAll(tasks);
            adapter.notifyItemRangeInserted(positionStart, tasks.size());
            if (!hasMore) {
                mRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void showEmptyView() {
        mRecyclerView.setNoMore(true);
    }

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

    public void openTask(TaskBO taskBO) {
        TaskSummaryBean task = taskBO.summaryBean;
        SessionHelper.openTaskSessionByState(this, task.teamId, 1, task.tstate);
    }
}
