/*
 * Lets the user browse projects and then the folders of one project, pick files, and return them
 * to the caller under "operate_files". At root, the task list is shown through ProjectTaskAdapter.
 * Tapping a project the user may enter clears atRoot and asks TaskArcPresenter to open that
 * project's top folder, whose contents arrive through showFileList into an ArcSummaryAdapter
 * limited to max_select_file_count selections. atRoot, folderDepth, currentFolder and the
 * presenter's folder history together track where the user is. goBack unwinds that history one
 * level at a time, and resetToRoot discards both adapters and the history before reloading the
 * project list.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.mine.adapter.ArcSummaryAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.TaskArcPresenter;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.project.adapter.ProjectTaskAdapter;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectFileBrowseActivity extends BaseMvpActivity implements MissionListView, FileListAdapter.SelectionListener, FileListAdapter.ItemClickListener, ProjectListAdapter.ChildClickListener, ProjectListAdapter.ItemClickListener {

    /**
     * True while the project list is shown; refreshContent, loadMoreContent and goBack all branch
     * on it.
     */
    private boolean atRoot = true;
    /**
     * Defaults to 0 when the extra is missing and is handed to the file adapter as its selection
     * limit.
     */
    private int maxSelectCount;

    @BindView(R.id.btn_rollback)
    ImageButton mBtnRollback;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;

    /**
     * Only onFolderClick raises it, so a project's top folder stays at 1. The rollback button is
     * shown only while it is above 1.
     */
    private int folderDepth = 1; //根目录是第一层

    /**
     * Describes the folder being listed; refreshContent resets its start to 0 to reload from the
     * first entry.
     */
    private ArcFolderPage currentFolder;

    private ProjectTaskAdapter taskAdapter;
    private ArcSummaryAdapter fileAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_file_browse;
    }

    /**
     * Returns a new TaskArcPresenter through createPresenter on every call.
     */
    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle arguments) {
        maxSelectCount = arguments.getInt("max_select_file_count", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar back arrow runs the same goBack as the system back key, so both step up one
        // folder level before leaving.
        setupToolbarWithBack(mToolbar, getString(R.string.project_file_send_title), new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
        // Loads the project list first, then installs the pull and load-more listener on the
        // recycler.
        loadRootFolder();
        setupLoadingListener();
    }

    @OnClick({R.id.btn_rollback, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_rollback:
                resetToRoot();
                break;
            case R.id.tv_edit:
                // Results are set only when at least one file is selected; otherwise finish ends
                // the screen with the default cancelled result.
                if (fileAdapter.getSelectedIds().size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("operate_files", fileAdapter.getSelectedBeans());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    private void loadRootFolder() {
        ((TaskArcPresenter) presenter).refresh();
    }

    private void setupLoadingListener() {
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and load-more both dispatch on atRoot, so the same gestures
                // serve the project list and the folder listing.
                refreshContent();
            }

            @Override
            public void onLoadMore() {
                loadMoreContent();
            }
        });
    }

    private void refreshContent() {
        if (atRoot) {
            ((TaskArcPresenter) presenter).refreshSilently();
        } else {
            // Takes the presenter's current folder rather than the local field, so after goBack
            // the refresh targets the folder the presenter has moved back to.
            currentFolder = ((TaskArcPresenter) presenter).getCurrentArc();
            currentFolder.start = 0;
            ((TaskArcPresenter) presenter).openArcQuietly(currentFolder);
        }
    }

    private void loadMoreContent() {
        if (atRoot) {
            ((TaskArcPresenter) presenter).loadMore();
        } else {
            ((TaskArcPresenter) presenter).loadMoreArcs();
        }
    }

    @Override
    public void onChildClick(TaskBO task) {
        // When isGetInto is 0, a toast is shown and the screen stays at root. Otherwise the
        // project's id becomes the task id of the folder page.
        if (task.summaryBean.isGetInto == 0) {
            ToastHelper.showToastText("项目完结中止或没有权限");
        } else {
            atRoot = false;
            mTvTitle.setText(task.summaryBean.title);
            // In onFolderClick the first argument is the clicked folder's id; here it is "0", the
            // value used for a project's top folder.
            currentFolder = new ArcFolderPage("0", String.valueOf(task.summaryBean.id), 0, task.summaryBean.title);
            ((TaskArcPresenter) presenter).openArc(currentFolder);
        }
    }

    @Override
    public void onItemClick(TaskBO task) {
        if (task.summaryBean.isGetInto == 0) {
            ToastHelper.showToastText("项目完结中止或没有权限");
        } else {
            atRoot = false;
            mTvTitle.setText(task.summaryBean.title);
            currentFolder = new ArcFolderPage("0", String.valueOf(task.summaryBean.id), 0, task.summaryBean.title);
            ((TaskArcPresenter) presenter).openArc(currentFolder);
        }
    }

    @Override
    public void showTaskList(CopyOnWriteArrayList<TaskBO> tasks) {
        mRecycler.refreshComplete();
        // The adapter is built on first use and after resetToRoot nulls it. Later calls only swap
        // data, keeping the scroll container and listeners.
        if (taskAdapter == null) {
            taskAdapter = new ProjectTaskAdapter(this, tasks);
            taskAdapter.setChildClickListener(this);
            taskAdapter.setItemClickListener(this);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(taskAdapter);
        } else {
            taskAdapter.replaceTasks(tasks);
        }
    }

    @Override
    public void appendTaskList(CopyOnWriteArrayList<TaskBO> tasks) {
        mRecycler.loadMoreComplete();
        // The insert offset passed is the recycler's header count plus one.
        taskAdapter.appendTasks(tasks, mRecycler.getHeadersCount() + 1);
    }

    @Override
    public void showFileList(List<ArcSummaryBean> arcs) {
        mRecycler.refreshComplete();
        // Null on the first folder opened and again after resetToRoot. A new adapter here replaces
        // the task adapter on the recycler, which switches the list from projects to files.
        if (fileAdapter == null) {
            fileAdapter = new ArcSummaryAdapter(R.layout.file_item, arcs, this);
            fileAdapter.setSelectionListener(this);
            fileAdapter.setItemClickListener(this);
            // The limit is applied only when the adapter is created; later lists reuse it through
            // setDataAndClearSelection.
            fileAdapter.setMaxSelectable(maxSelectCount);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(fileAdapter);
        } else {
            fileAdapter.setDataAndClearSelection(arcs);
        }
    }

    @Override
    public void appendFileList(List<ArcSummaryBean> arcs) {
        mRecycler.loadMoreComplete();
        fileAdapter.appendData(arcs);
    }

    @Override
    public void onFolderClick(ArcSummaryBean arc) {
        mTvTitle.setText(arc.title);
        // Depth is raised before the visibility check. Entering the first subfolder of a project
        // takes it from 1 to 2, so rollback appears.
        folderDepth++;
        currentFolder = new ArcFolderPage(String.valueOf(arc.id), String.valueOf(arc.taskId), 0, arc.title);
        ((TaskArcPresenter) presenter).openArc(currentFolder);
        mBtnRollback.setVisibility(folderDepth <= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSelectedCountChanged(int currentCount) {
        // Pull-to-refresh is turned off while anything is selected, because a refresh that
        // replaces the list through setDataAndClearSelection would drop the selection.
        mRecycler.setPullRefreshEnabled(currentCount < 1);
        if (currentCount >= 1) {
            mTvEdit.setText(R.string.add);
            mTvEdit.setVisibility(View.VISIBLE);
        } else {
            mTvEdit.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onDataLoaded() {
        // Tells the recycler there is nothing further to load, so no more load-more requests
        // follow.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // Only ends the load-more footer; setNoMore is not called, so scrolling can trigger
        // another attempt.
        mRecycler.loadMoreComplete();
    }

    protected TaskArcPresenter createPresenter() {
        return new TaskArcPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        // The empty-folder popup's retry action calls the recycler's refresh, which ends up in
        // refreshContent through the loading listener.
        return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files),
                getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecycler.refresh();
            }
        });
    }

    /**
     * There are three cases: leave the screen at root, pop one folder when the presenter holds
     * more than one, or return to the project list. For example, after project, folder A and
     * folder B the depth is 3; one back sets it to 2 with rollback still visible, and the next
     * sets it to 1 and hides rollback.
     */
    private void goBack() {
        if (atRoot) {
            finish();
        } else if (((TaskArcPresenter) presenter).getHistorySize() > 1) {
            ArcFolderPage folder = ((TaskArcPresenter) presenter).goBack();
            mTvTitle.setText(folder.folderName);
            folderDepth--;
            // Hides the add button after stepping back.
            mTvEdit.setVisibility(View.GONE);
            mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE);
        } else {
            resetToRoot();
        }
    }

    private void resetToRoot() {
        atRoot = true;
        // Dropping both adapters forces showTaskList to build and attach a fresh task adapter
        // instead of updating one that is no longer on the recycler.
        fileAdapter = null;
        taskAdapter = null;
        mTvTitle.setText(R.string.project_file_send_title);
        mBtnRollback.setVisibility(View.GONE);
        mTvEdit.setVisibility(View.GONE);
        // Pull-to-refresh is re-enabled here because it may have been turned off by a selection
        // made in a folder.
        mRecycler.setPullRefreshEnabled(true);
        ((TaskArcPresenter) presenter).setPage(1);
        ((TaskArcPresenter) presenter).clearHistory();
        ((TaskArcPresenter) presenter).refresh();
        // Set last, after the reload has been requested, so every root path leaves depth at 1.
        folderDepth = 1;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
