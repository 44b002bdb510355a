/*
 * Shows project group chats (TaskBO items) as a paged list under a search header, and opens a team
 * chat when a valid entry is tapped. initView builds the toolbar, the search header and the list,
 * then calls refresh; the list's loading listener asks ProjectGroupChatPresenter to refresh or
 * load more. The presenter answers through showTaskList, appendTaskList and onNoMoreData. The
 * adapter is created by the first showTaskList call and reused after that, and appendTaskList
 * depends on it existing. The activity stays registered with MessageManager from initView until
 * onDestroy.
 */
package com.lp.dds.listplus.contact.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.ActivityTransition;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.BaseAdapter.OnItemClickListener;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.common.chat.ChatLauncher;
import com.lp.dds.listplus.contact.presenter.ProjectGroupChatPresenter;
import com.lp.dds.listplus.contact.view.adapter.GroupChatSearchAdapter;
import com.lp.dds.listplus.message.core.MessageManager;
import com.lp.dds.listplus.message.core.MessageManager.MessageListener;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;

@Deprecated
public class ProjectGroupChatActivity extends BaseActivity2 implements ProjectGroupChatView, MessageListener {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecyclerView;
    @Bind(R.id.fl_content)
    FrameLayout mContentLayout;

    /**
     * Built in code rather than bound, then added as a list header; tapping it opens
     * SearchContentActivity in group-chat mode.
     */
    private SearchView searchView;

    /**
     * Null until the first showTaskList call; whether it is set decides between first load and
     * refresh, and whether appending can happen.
     */
    private GroupChatSearchAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_group_chat;
    }

    @Override
    protected void readArguments(Bundle argument) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar(mToolbar, getString(R.string.group_chat));
        initSearchView();
        // The search view must exist before initRecyclerView adds it as a header.
        initRecyclerView();

        //注册消息监听
        MessageManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解注册消息监听
        MessageManager.getInstance().removeListener(this);
    }

    private void initSearchView() {
        searchView = new SearchView(mContext);
        searchView.setLayoutParams(new ActionMenuView.LayoutParams(
                ActionMenuView.LayoutParams.FILL_PARENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putInt(SearchContentActivity.KEY_SEARCH_TYPE,
                        SearchContentActivity.SEARCH_GROUP_CHAT);
                openActivity(SearchContentActivity.class, data);
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.addHeaderView(searchView);
        mRecyclerView.setFootViewText(getString(R.string.listview_loading),
                getString(R.string.already_done));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((ProjectGroupChatPresenter) mPresenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((ProjectGroupChatPresenter) mPresenter).loadMore();
            }
        });
        // Placed after setLoadingListener so that this initial refresh reaches the presenter; it
        // is what triggers loading the first page.
        mRecyclerView.refresh();
    }

    protected ProjectGroupChatPresenter newPresenter() {
        return new ProjectGroupChatPresenter(this);
    }

    @Override
    protected ActivityTransition.Options getStateConfig() {
        return null;
    }

    @Override
    public void showTaskList(List<TaskBO> tasks, boolean hasMore) {
        // Ends the pull-to-refresh indicator first, whether the adapter is new or reused.
        mRecyclerView.refreshComplete();
        if (adapter != null && mRecyclerView != null) {
            adapter.setData(tasks);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new GroupChatSearchAdapter(R.layout.item_group_chat_search, tasks, mContext);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // Only positions from 2 up are treated as data rows, shifted down by 2 to a
                    // data index: a tap at position 3 checks invalid index 1 and opens
                    // getData().get(1).
                    if (position > 1) {
                        //点击群聊
                        List<Integer> badOnes = adapter.getInvalidPositions();
                        //判断该任务是不是正常的
                        if (badOnes != null && badOnes.contains(position - 2)) {
                            showNotBelongDialog();
                        } else {
                            TaskBO taskBO = (TaskBO) adapter.getData().get(position - 2);
                            openTask(taskBO);
                        }
                    }
                }
            });
            mRecyclerView.setAdapter(adapter);
        }

        //判断是否还有更多数据
        if (!hasMore) {
            // Marks the list as fully loaded when hasMore is false; a true value leaves the footer
            // state as it was.
            mRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void appendTaskList(List<TaskBO> tasks, boolean hasMore) {
        mRecyclerView.loadMoreComplete();
        // If showTaskList has not created the adapter yet, this page is not shown and the no-more
        // flag is left alone.
        if (adapter != null && mRecyclerView != null) {
            List<TaskBO> existTasks = adapter.getData();
            // Computed before addAll changes the size: with getHeadersCount() of 1 and 10 tasks
            // already present, the inserted range starts at 1 + 10 + 1 = 12.
            int positionStart = mRecyclerView.getHeadersCount() + existTasks.size() + 1;
            existTasks.addAll(tasks);
            adapter.notifyItemRangeInserted(positionStart, tasks.size());

            //判断是否还有更多数据
            if (!hasMore) {
                mRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onNoMoreData() {
        mRecyclerView.setNoMore(true);
    }

    @Override
    protected View getContentView() {
        return mContentLayout;
    }

    @Override
    public void reload() {
        // Runs the same refresh path as the first load, and is skipped if the list field is null.
        if (mRecyclerView != null) mRecyclerView.refresh();
    }

    @Override
    public void setRetryListener(View.OnClickListener retryListener) {
        super.setRetryListener(retryListener);
        // Stops both the refresh and the load-more indicators when a retry listener is installed,
        // whichever load was in progress.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    protected EmptyViewConfig getEmptyConfig() {
        // Empty state with a project image and message, plus a button that calls createProject.
        return new EmptyViewConfig(
                R.drawable.project_nodata_n,
                getString(R.string.empty_project_list),
                getString(R.string.create_new_project),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createProject();
                    }
                });
    }

    @Override
    protected boolean isShowBackIcon() {
        return false;
    }

    /**
     * Shown for a tapped row whose data index is in the adapter's invalid positions; the single
     * confirm button only cancels the dialog.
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

    public void openTask(TaskBO taskBO) {
        TaskSummaryBean task = taskBO.summaryBean;

        // Opens the team chat from the task's summary bean, using its teamId and tstate.
        ChatLauncher.openTeamChat(this, task.teamId, 1, task.tstate);
    }

    public void createProject() {
    }
}
