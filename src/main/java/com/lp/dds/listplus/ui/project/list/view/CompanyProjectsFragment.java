/*
 * Shows companies as expandable headers, each followed by its loaded projects and, when the
 * company has more, a load-more row. The fragment keeps the company list itself and rebuilds the
 * adapter's whole row list from it after every change, so headers and their sub items stay in
 * step. The presenter answers into showProjects for a first page, appendProjects for further
 * companies and showProjectTasks for more projects of one company. Errors end in showLoadError or
 * onLoadFailed. Loads start on resume, on a repeated tab select, on pull-down and on reminder
 * refreshes.
 */
package com.lp.dds.listplus.ui.project.list.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.project.list.ProjectTaskInfo;
import com.lp.dds.listplus.ui.project.list.tasks.TaskListPresenter;
import com.lp.dds.listplus.ui.project.list.view.adapter.CompanyExpandableItem;
import com.lp.dds.listplus.ui.project.list.view.adapter.CompanyProjectsAdapter;
import com.lp.dds.listplus.ui.project.list.view.adapter.LoadMoreItem;
import com.lp.dds.listplus.ui.project.list.view.adapter.TaskItem;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司项目: the companies the user belongs to, each opened on its projects. Pulling down reloads,
 * reaching the end asks for more companies, and a company's load-more row asks for more of its
 * projects. A project opens its session.
 */
public class CompanyProjectsFragment extends BaseMvpFragment<ProjectListView, TaskListPresenter> implements ProjectListView,
        CompanyProjectsAdapter.ItemClickListener, CompanyProjectsAdapter.ChildClickListener, CompanyProjectsAdapter.LoadMoreListener,
        ReminderManager.RefreshListener {

    private XRecyclerView recyclerView;
    private CompanyProjectsAdapter adapter;
    private EmptyStateView emptyView;
    /**
     * The companies in list order; the adapter's rows are rebuilt from them.
     */
    private List<CompanyExpandableItem> companies = new ArrayList<>();

    public static CompanyProjectsFragment newInstance() {
        CompanyProjectsFragment fragment = new CompanyProjectsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected TaskListPresenter createPresenter() {
        return new TaskListPresenter(getActivity());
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
        // The adapter starts with no rows; refreshRows fills it once the presenter answers.
        adapter = new CompanyProjectsAdapter(new ArrayList<MultiItemEntity>());
        adapter.setItemClickListener(this);
        adapter.setChildClickListener(this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads from the first page of companies; reaching the end asks the
                // presenter for the next one.
                presenter.loadProjects();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // Registered here and removed in onDestroyView, so reminder refreshes reach only a
        // fragment whose views exist.
        ReminderManager.getInstance().addRefreshListener(this);
    }

    /**
     * The list loads each time it shows: a project made, renamed, copied, deleted or quit on
     * another screen shows right on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadProjects();
    }

    @Override
    public void onRefresh() {
        // Starts the list's own pull-down refresh, so a reminder refresh reloads just as a pull by
        // the user would.
        recyclerView.refresh();
    }

    @Override
    public void onDestroyView() {
        ReminderManager.getInstance().removeRefreshListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStateChanged(int state) {
        // The state is passed on first. A reload follows only when the state is 401 and neither
        // the presenter nor the list is still null.
        super.onStateChanged(state);
        // 401: the tab was selected again.
        if (state == 401 && presenter != null && recyclerView != null) {
            presenter.loadProjects();
        }
    }

    @Override
    public void showProjects(List<ProjectTaskInfo> projects) {
        recyclerView.refreshComplete();
        // A new first page may have more companies again, so an earlier end-of-list mark is
        // lifted.
        recyclerView.setNoMore(false);
        // Clearing first makes this page replace the list instead of adding to it, unlike
        // appendProjects.
        companies.clear();
        addCompanies(projects);
        showEmptyState(companies.isEmpty());
    }

    @Override
    public void appendProjects(List<ProjectTaskInfo> projects) {
        recyclerView.loadMoreComplete();
        addCompanies(projects);
    }

    /**
     * Each company comes with its first projects; a load-more row follows them while the company
     * holds more than those.
     */
    private void addCompanies(List<ProjectTaskInfo> projects) {
        if (projects != null) {
            for (ProjectTaskInfo info : projects) {
                CompanyExpandableItem company = new CompanyExpandableItem(info.getSummaryBean());
                // A company without a task page gets no project rows and no load-more row.
                List<TaskBO> tasks = info.getTaskBo() != null ? info.getTaskBo().getList() : null;
                int loaded = 0;
                if (tasks != null) {
                    for (TaskBO task : tasks) {
                        company.addSubItem(new TaskItem(task));
                    }
                    loaded = tasks.size();
                }
                // count is the company's total. With 12 projects and 5 delivered, a load-more row
                // starting at 5 follows them; with 5 of 5, none does.
                if (info.getTaskBo() != null && info.getTaskBo().getCount() > loaded) {
                    company.addSubItem(new LoadMoreItem(info.getSummaryBean(), loaded));
                }
                // Expanded so refreshRows lists its projects right under it.
                company.setExpanded(true);
                companies.add(company);
            }
        }
        refreshRows();
    }

    @Override
    public void showProjectTasks(List<TaskBO> tasks, TaskSummaryBean summary, boolean hasMore) {
        CompanyExpandableItem company = null;
        // Companies are matched by id; when none matches, the answer is ignored.
        for (CompanyExpandableItem item : companies) {
            if (item.getSummary().id == summary.id) {
                company = item;
            }
        }
        if (company == null) {
            return;
        }
        // The load-more row is the last sub item; the new projects take its place.
        int last = company.getSubItemsSize() - 1;
        if (last >= 0 && company.getSubItem(last) instanceof LoadMoreItem) {
            company.removeSubItem(last);
        }
        // New projects follow the ones already shown, in the order given.
        for (TaskBO task : tasks) {
            company.addSubItem(new TaskItem(task));
        }
        if (hasMore) {
            // The offset is the sub item count once the old load-more row is gone and the new
            // projects are in: 5 shown plus 10 new gives a row starting at 15.
            company.addSubItem(new LoadMoreItem(summary, company.getSubItemsSize()));
        }
        refreshRows();
    }

    /**
     * An expanded company is followed by its sub items, as the adapter keeps them when it expands
     * a header.
     */
    private void refreshRows() {
        List<MultiItemEntity> rows = new ArrayList<>();
        for (CompanyExpandableItem company : companies) {
            rows.add(company);
            if (company.isExpanded() && company.getSubItems() != null) {
                rows.addAll(company.getSubItems());
            }
        }
        // setNewData hands over the whole rebuilt list, so every row is bound again.
        adapter.setNewData(rows);
    }

    @Override
    public void showLoadError() {
        // Both indicators stop, since the failed call may have been a pull or a load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // With nothing listed, a retry panel replaces the list. Otherwise the companies shown stay
        // and only a toast reports the error.
        if (companies.isEmpty()) {
            if (emptyView == null) {
                // Created on first need and shared with showEmptyState.
                emptyView = new EmptyStateView(rootView, R.id.recent_projects_nothing_tips);
            }
            emptyView.showLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the panel and reloads from the first page.
                    emptyView.hide();
                    presenter.loadProjects();
                }
            });
            emptyView.show();
        } else {
            ToastHelper.showToastInfoRes(R.string.net_broken);
        }
    }

    @Override
    public void onDataLoaded() {
        // No further page of companies.
        recyclerView.loadMoreComplete();
        recyclerView.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // The shown rows stay; only the load-more indicator stops.
        recyclerView.loadMoreComplete();
        ToastHelper.showToastInfoRes(R.string.net_broken);
    }

    private void showEmptyState(boolean empty) {
        if (empty) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(rootView, R.id.recent_projects_nothing_tips);
            }
            emptyView.showEmpty(R.string.empty_company_projects, R.drawable.ic_empty_projects, R.string.projects_add_task, null);
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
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

    @Override
    public void onLoadMore(int position, int layoutPosition, TaskSummaryBean summary) {
        // Loads more projects of this company from the given position. The answer comes back in
        // showProjectTasks and is matched there by the summary's id.
        presenter.loadTasks(summary, position);
    }
}
