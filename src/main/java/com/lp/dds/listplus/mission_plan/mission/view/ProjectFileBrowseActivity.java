/*
 * Lets the user pick files from a project and return them to the calling screen. It starts on a
 * paged project list. Tapping a project the user may enter switches to folder mode, where the
 * presenter opens folders and this view counts the depth to show a rollback button and step back
 * one folder at a time. One recycler shows either the task adapter or the file adapter. Nulling
 * both adapters on return to the root makes the next show call build and attach the right one.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.mine.adapter.FileAdapter;
import com.lp.dds.listplus.mission_plan.mission.presenter.MissionFilePresenter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.openfile.adapter.BaseFileAdapter;
import com.lp.dds.listplus.project.adapter.ProjectTaskAdapter;
import com.lp.dds.listplus.project.list.view.adapter.ProjectListCallbacks;
import com.lp.dds.listplus.util.ToastUtils;

import java.util.List;

/**
 * 项目文件发送
 */
public class ProjectFileBrowseActivity extends BaseActivity2 implements FileBrowseView, BaseFileAdapter.OnFileClickListener,
        BaseFileAdapter.FileItemClickListener, ProjectListCallbacks.OnTaskClickListener, ProjectListCallbacks.OnTaskLongClickListener {
    @Bind(R.id.btn_rollback)
    ImageButton mBtnRollback;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    private FileAdapter fileAdapter;
    private ProjectTaskAdapter taskAdapter;
    /**
     * Upper limit on selected files, read from the launching intent and handed to the file
     * adapter; it is 0 when the intent does not carry it.
     */
    private int maxSelectCount;
    private FolderInfo folderInfo;
    /**
     * True while the project list is shown and false once a project's folders are open; refresh,
     * load-more and back branch on it.
     */
    private boolean isRootLevel = true;
    /**
     * Depth of folder navigation inside a project, with 1 for the project's own root folder; the
     * rollback button is visible only above 1.
     */
    private int folderLevel = 1;


    @Override
    protected BasePresenter getPresenter() {
        // The base class receives the presenter from createPresenter; later calls cast the
        // presenter field back to MissionFilePresenter.
        return createPresenter();
    }

    protected MissionFilePresenter createPresenter() {
        return new MissionFilePresenter(this);
    }

    @Override
    protected void initData(Bundle intentArgs) {
        maxSelectCount = intentArgs.getInt("max_select_file_count", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Toolbar navigation goes through handleBack, the same path as the hardware back key.
        setupToolbar(mToolbar, getString(R.string.project_file_send_title), new Runnable() {
            @Override
            public void run() {
                handleBack();
            }
        });
        loadInitialTasks();
        initRecyclerListener();
    }

    @Override
    protected View getContentView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_file_browse;
    }

    @Override
    protected EmptyViewConfig getEmptyViewConfig() {
        return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry action in the empty view re-runs the recycler's pull-to-refresh.
                mRecycler.refresh();
            }
        });
    }


    @OnClick({R.id.btn_rollback, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_rollback:
                // 返回到项目列表
                resetToRoot();
                break;
            case R.id.tv_edit:
                // A result is set only when at least one file is selected, and the screen finishes
                // either way, so "add" with nothing selected closes without the operate_files
                // extra.
                if (fileAdapter != null && fileAdapter.getSelectedItems().size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("operate_files", fileAdapter.getSelectedList());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }


    /**
     * 加载初始化项目列表
     */
    private void loadInitialTasks() {
        ((MissionFilePresenter) presenter).loadTasks();
    }

    private void initRecyclerListener() {
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefresh();
            }

            @Override
            public void onLoadMore() {
                onLoadMore();
            }
        });
    }


    //下拉刷新
    private void onRefresh() {
        // At the root the project list is reloaded; inside a project the presenter's current
        // folder has its page reset to 0 and is reloaded from the start.
        if (isRootLevel) {
            ((MissionFilePresenter) presenter).refreshTasks();
        } else {
            folderInfo = ((MissionFilePresenter) presenter).getCurrentFolder();
            folderInfo.page = 0;
            ((MissionFilePresenter) presenter).reloadFolder(folderInfo);
        }
    }

    //上拉加载
    private void onLoadMore() {
        if (isRootLevel) {
            ((MissionFilePresenter) presenter).loadMoreTasks();
        } else {
            ((MissionFilePresenter) presenter).loadMoreFiles();
        }
    }

    @Override
    public void onTaskLongClick(TaskBO task) {
        // An isGetInto of 0 blocks entry and shows a toast; long click and plain click take the
        // same path.
        if (task.summaryBean.isGetInto == 0) {
            ToastUtils.show("项目完结中止或没有权限");
        } else {
            isRootLevel = false;
            mTvTitle.setText(task.summaryBean.title);
            // The project is opened at folder id "0", its root, using the project id and starting
            // at page 0.
            folderInfo = new FolderInfo("0", String.valueOf(task.summaryBean.id), 0, task.summaryBean.title);
            ((MissionFilePresenter) presenter).openFolder(folderInfo);
        }

    }

    @Override
    public void onTaskClick(TaskBO task) {
        if (task.summaryBean.isGetInto == 0) {
            ToastUtils.show("项目完结中止或没有权限");
        } else {
            isRootLevel = false;
            mTvTitle.setText(task.summaryBean.title);
            folderInfo = new FolderInfo("0", String.valueOf(task.summaryBean.id), 0, task.summaryBean.title);
            ((MissionFilePresenter) presenter).openFolder(folderInfo);
        }
    }

    @Override
    public void showTaskList(List<TaskBO> taskList) {
        mRecycler.refreshComplete();
        // The adapter is created only on the first call after resetToRoot nulls it, which also
        // puts the task adapter back on the recycler in place of the file adapter.
        if (taskAdapter == null) {
            taskAdapter = new ProjectTaskAdapter(this, taskList);
            taskAdapter.setOnTaskClickListener(this);
            taskAdapter.setOnTaskLongClickListener(this);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(taskAdapter);

        } else {
            taskAdapter.refresh(taskList);
        }
    }

    @Override
    public void appendTaskList(List<TaskBO> taskList) {
        mRecycler.loadMoreComplete();
        // Needs showTaskList to have run first, since taskAdapter is not null-checked; the header
        // count plus one is passed as the position offset for the new rows.
        taskAdapter.appendData(taskList, mRecycler.getHeadersCount() + 1);
    }

    @Override
    public void showFileList(List<ArcSummaryBean> subBean) {
        mRecycler.refreshComplete();
        // The first file list after entering a project creates the file adapter and swaps it onto
        // the recycler; later lists inside the same project only refresh its data.
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(R.layout.file_item, subBean, this);
            fileAdapter.setOnFileClickListener(this);
            fileAdapter.setOnItemClickListener(this);
            fileAdapter.setMaxSelectCount(maxSelectCount);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(fileAdapter);
        } else {
            fileAdapter.refresh(subBean);
        }
    }

    @Override
    public void appendFileList(List<ArcSummaryBean> subBean) {
        mRecycler.loadMoreComplete();
        // Needs showFileList to have run first, since fileAdapter is not null-checked here.
        fileAdapter.appendData(subBean);
    }

    @Override
    public void noMoreData() {
        mRecycler.setNoMore(true);
    }

    @Override
    public void loadComplete() {
        mRecycler.loadMoreComplete();
    }

    @Override
    public void onFolderClick(ArcSummaryBean fileBean) {
        mTvTitle.setText(fileBean.title);
        // Example: from a project's root folder (level 1), opening a subfolder makes the level 2
        // and the rollback button appears.
        folderLevel++;
        // The child folder is keyed by the file's own id and its task id, starting at page 0.
        folderInfo = new FolderInfo(String.valueOf(fileBean.id), String.valueOf(fileBean.taskId), 0, fileBean.title);
        ((MissionFilePresenter) presenter).openFolder(folderInfo);
        mBtnRollback.setVisibility(folderLevel > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSelectCountChanged(int selectCount) {
        if (selectCount >= 1) {
            // While any file is selected, pull-to-refresh is turned off and the add button is
            // shown; clearing the selection reverses both.
            mRecycler.setPullRefreshEnabled(false);
            mTvEdit.setText(R.string.add);
            mTvEdit.setVisibility(View.VISIBLE);
        } else {
            mRecycler.setPullRefreshEnabled(true);
            mTvEdit.setVisibility(View.GONE);
        }
        return true;
    }

    private void handleBack() {
        if (isRootLevel) {
            finish();
        } else {
            // With more than one folder on the presenter's stack, the view pops to the parent and
            // shows its name. Example: level 2 back to level 1 hides the rollback button. At the
            // project's root folder it returns to the project list instead.
            if (((MissionFilePresenter) presenter).getFolderDepth() > 1) {
                FolderInfo folderInfo = ((MissionFilePresenter) presenter).backToParentFolder();
                mTvTitle.setText(folderInfo.name);
                folderLevel--;
                mBtnRollback.setVisibility(folderLevel > 1 ? View.VISIBLE : View.GONE);
            } else {
                resetToRoot();
            }
        }
    }

    private void resetToRoot() {
        // 返回到项目列表
        isRootLevel = true;
        // Dropping both adapters makes showTaskList build a new task adapter, and later
        // showFileList a new file adapter, instead of refreshing adapters that are no longer
        // attached.
        fileAdapter = null;
        taskAdapter = null;
        mTvTitle.setText(R.string.project_file_send_title);
        mBtnRollback.setVisibility(View.GONE);
        mRecycler.setPullRefreshEnabled(true);
        mTvEdit.setVisibility(View.GONE);
        ((MissionFilePresenter) presenter).setPage(1);
        ((MissionFilePresenter) presenter).clearFolders();
        ((MissionFilePresenter) presenter).loadTasks();
        folderLevel = 1;
    }

    @Override
    public void onBackPressed() {
        // Back walks up the folder tree and only closes the screen from the project list.
        handleBack();
    }
}
