/*
 * Lists the user's personal projects through a presenter that registers itself via bindView and is
 * then asked for pages by owner type. A reload asks for the first page and ends in showTasks,
 * which replaces the rows. A next page ends in appendTasks, and the presenter reads getPage to
 * know where it starts. The fragment reloads on resume, on a repeated tab select, on pull-down and
 * on reminder refreshes, and asks the presenter to save its tasks when its views are destroyed.
 */
package com.lp.dds.listplus.ui.project.list.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseFragment;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.project.list.tasks.TaskListContract;
import com.lp.dds.listplus.ui.project.list.tasks.TaskListPresenterImpl;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.ui.project.list.view.adapter.TopProjectsAdapter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 个人项目: the user's own projects (owner type 10000003), pinned ones marked, 20 a page. Pulling
 * down reloads, reaching the end asks for the next page. A project opens its session.
 */
public class PersonalProjectsFragment extends BaseFragment implements TaskListContract.View,
        ProjectListAdapter.ItemClickListener, ProjectListAdapter.ChildClickListener, ReminderManager.RefreshListener {
    /**
     * Owner type sent with every load to select personal projects.
     */
    private static final int OWNER_TYPE_PERSONAL = 10000003;

    private XRecyclerView recyclerView;
    private TopProjectsAdapter adapter;
    private EmptyStateView emptyView;
    private TaskListContract.Presenter presenter;

    public static PersonalProjectsFragment newInstance() {
        PersonalProjectsFragment fragment = new PersonalProjectsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return recyclerView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.project_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; rows come from showTasks and appendTasks.
        adapter = new TopProjectsAdapter(getActivity(), new CopyOnWriteArrayList<TaskBO>());
        adapter.setItemClickListener(this);
        adapter.setChildClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // false asks for the first page again, and true for the page after the rows
                // already listed.
                presenter.loadTasks(false, OWNER_TYPE_PERSONAL);
            }

            @Override
            public void onLoadMore() {
                presenter.loadTasks(true, OWNER_TYPE_PERSONAL);
            }
        });
        // The presenter hands itself over through bindView.
        new TaskListPresenterImpl(this);
        // Registered here and removed in onDestroyView, matching the view's lifetime.
        ReminderManager.getInstance().addRefreshListener(this);
    }

    /**
     * The list loads each time it shows: a project made, renamed, copied, deleted or quit on
     * another screen shows right on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // presenter is set through bindView during initView, so this call needs initView to have
        // run.
        presenter.loadTasks(false, OWNER_TYPE_PERSONAL);
    }

    @Override
    public void onRefresh() {
        // Starts the list's own pull-down refresh, which reloads the first page as a user pull
        // would.
        recyclerView.refresh();
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // 401: the tab was selected again.
        if (state == 401 && presenter != null) {
            presenter.loadTasks(false, OWNER_TYPE_PERSONAL);
        }
    }

    @Override
    public void bindView(TaskListContract.Presenter presenter) {
        // The only place presenter is set. Until then it is null, which the checks in
        // onStateChanged and onDestroyView allow for.
        this.presenter = presenter;
    }

    /**
     * The next page starts after the projects already listed.
     */
    @Override
    public int getPage() {
        // With 20 projects shown, the next page starts at 20.
        return adapter.getItemCount();
    }

    @Override
    public void showTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore) {
        recyclerView.refreshComplete();
        // hasMore false marks the end, so reaching the bottom stops asking for pages.
        recyclerView.setNoMore(!hasMore);
        adapter.replaceTasks(tasks);
        // An empty first page shows the empty panel; a non-empty one hides any panel still
        // showing.
        showEmptyState(tasks.isEmpty());
    }

    @Override
    public void appendTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore) {
        recyclerView.loadMoreComplete();
        recyclerView.setNoMore(!hasMore);
        adapter.appendTasks(tasks, recyclerView.getHeadersCount() + 1);
    }

    @Override
    public void showLoadError() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // With no rows, a retry panel replaces the list. Otherwise the rows shown stay and a toast
        // reports the error.
        if (adapter.getItemCount() == 0) {
            if (emptyView == null) {
                // Created on first need and shared with showEmptyState.
                emptyView = new EmptyStateView(rootView, R.id.recent_projects_nothing_tips);
            }
            emptyView.showLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the panel and reloads the first page.
                    emptyView.hide();
                    presenter.loadTasks(false, OWNER_TYPE_PERSONAL);
                }
            });
            emptyView.show();
        } else {
            ToastHelper.showToastInfoRes(R.string.net_broken);
        }
    }

    private void showEmptyState(boolean empty) {
        if (empty) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(rootView, R.id.recent_projects_nothing_tips);
            }
            emptyView.showEmpty(R.string.empty_personal_projects, R.drawable.ic_empty_projects, R.string.projects_add_task, null);
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }

    @Override
    public void onDestroyView() {
        // The first page is kept for the next start.
        if (presenter != null) {
            presenter.saveTasks();
        }
        ReminderManager.getInstance().removeRefreshListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(TaskBO task) {
        // Both click callbacks open the task session of the clicked project.
        SessionHelper.openTaskSession(getActivity(), task.summaryBean);
    }

    @Override
    public void onChildClick(TaskBO task) {
        SessionHelper.openTaskSession(getActivity(), task.summaryBean);
    }
}
