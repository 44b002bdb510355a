/*
 * Lets the user pick a destination folder for a list of files, then move them there (operate type
 * 3) or save them there (any other type). The presenter loads folder pages; the activity tracks
 * depth in level and the shown folder in currentDocument. Opening a folder goes one level deeper,
 * and toolbar back pops a level or finishes at the root. The bottom button runs the move or save
 * when online, and file operate events refresh the list when they touch the shown folder.
 */
package com.lp.dds.listplus.openfile.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.util.FileNameUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.event.FileOperateEvent2;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.adapter.FileItemAdapter;
import com.lp.dds.listplus.openfile.presenter.FileListPresenter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.view.ForwardDialog;
import com.lp.dds.listplus.view.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 移动和保存
 */


public class MovingAndSavingActivity extends BaseActivity2 implements View.OnClickListener, FileAdapter.FileItemClickListener, FileOperateView {

    /**
     * Folder depth, where 1 is the root. onFolderEntered increments it and toolbar back decrements
     * it; loadMore uses it to pick the root or the folder call.
     */
    private int level = 1;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecyclerView;
    @Bind(R.id.btn_newFile)
    Button mBtnNewFile;
    @Bind(R.id.btn_move_save)
    Button mBtnMoveSave;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvCancel;
    private FileAdapter adapter;
    /**
     * Passed along with every load call and to the presenter's constructor.
     */
    private List<ArcSummaryBean> operateFiles;
    private String taskId;
    /**
     * Source folder id; a move whose destination equals it is refused in onClick.
     */
    private String fileId;
    private int browseType;
    /**
     * 3 labels the button with the move count and moves; 4 labels it with the save count. Any
     * other value leaves the label unset but still saves.
     */
    private int operateType;
    private int fileCount;
    /**
     * The folder shown now. It is replaced from the presenter on init, pop, refresh and load-more,
     * and built locally in onFolderEntered.
     */
    private FolderInfo currentDocument;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moveing_and_saving;
    }

    @Override
    protected BasePresenter createPresenter() {
        // createFilePresenter reads browseType and operateFiles, so readArguments must already
        // have filled them when this runs.
        return createFilePresenter();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // The bundle must carry the operate_files list, because its size is taken straight away.
        fileId = bundle.getString("file_id");
        taskId = bundle.getString("task_id");
        operateFiles = bundle.getParcelableArrayList("operate_files");
        browseType = bundle.getInt("browse_type");
        operateType = bundle.getInt("operate_type");
        //获取需要进行操作的文件个数
        fileCount = operateFiles.size();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //参数初始化
        initBottomButtons();
        //绑定监听器
        bindListeners();
        initToolbar(mToolbar, getString(R.string.move_to), getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {
                // Example: root, then folder A, then folder B gives level 3; two backs pop back to
                // the root at level 1, and a third back finishes.
                if (level > 1) {
                    level--;
                    currentDocument = ((FileListPresenter) presenter).popFolder(taskId, operateFiles);
                    mTvTitle.setText(currentDocument.title);
                } else {
                    finish();
                }
            }
        });
    }

    private void initBottomButtons() {
        if (operateType == 3) {
            // The file count is formatted as a string into the move_count resource, e.g. 3 files
            // pass "3".
            String content = String.format(Locale.getDefault(), getString(R.string.move_count), String.valueOf(fileCount));
            mBtnMoveSave.setText(content);
        } else if (operateType == 4) {
            String content = String.format(Locale.getDefault(), getString(R.string.save_count), String.valueOf(fileCount));
            mBtnMoveSave.setText(content);
        }
        //获取当前新的文件夹的信息
        currentDocument = ((FileListPresenter) presenter).initFolder(taskId, operateFiles);
    }

    private void bindListeners() {
        mBtnNewFile.setOnClickListener(this);
        mBtnMoveSave.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Pull-to-refresh reloads the current folder from its first page.
            @Override
            public void onRefresh() {
                reloadFiles();
            }

            @Override
            public void onLoadMore() {
                // The current folder is taken from the presenter again so the next page uses the
                // presenter's own page counter.
                currentDocument = ((FileListPresenter) presenter).getCurrentFolder();
                if (level == 1) {
                    ((FileListPresenter) presenter).loadMoreRoot(taskId, currentDocument.page, operateFiles);
                } else {
                    ((FileListPresenter) presenter).loadMoreFolder(taskId, currentDocument.folderId, currentDocument.title, operateFiles, currentDocument.page);
                }
            }
        });
    }

    private void reloadFiles() {
        currentDocument = ((FileListPresenter) presenter).getCurrentFolder();
        // Setting page to 0 makes the reload start from the first page instead of the last one
        // fetched.
        currentDocument.page = 0;
        ((FileListPresenter) presenter).loadFolder(taskId, currentDocument.folderId, currentDocument.page, currentDocument.title,
                operateFiles);
    }

    @Override
    public void onClick(View v) {
        // The title view is also registered here but has no case, so clicking it does nothing.
        switch (v.getId()) {
            case R.id.tv_edit:
                finish();
                break;
            case R.id.btn_newFile:
                showCreateFolderDialog();
                break;
            case R.id.btn_move_save:
                // When offline, the click is ignored without any message.
                if (!NetworkUtils.isOffline()) {
                    //进入到了移动操作
                    if (operateType == 3) {
                        //目标文件夹与原位置相同时不能移动
                        if (currentDocument.folderId.equals(fileId)) {
                            ToastUtils.showWarning(getString(R.string.move_save_fail_by_location));
                        } else {
                            ((FileListPresenter) presenter).moveFiles(currentDocument.folderId, taskId);
                        }
                    } else {
                        ((FileListPresenter) presenter).saveFiles(currentDocument.folderId);
                    }

                }
                break;
        }
    }

    @Override
    public void onMoreFilesLoaded(List<ArcSummaryBean> files) {
        // Ends the load-more animation before the new page is appended below the current items.
        mRecyclerView.loadMoreComplete();
        adapter.appendFiles(files);
    }

    @Override
    public void onNoMoreData() {
        mRecyclerView.setNoMore(true);
    }

    @Override
    public void onLoadComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showFiles(List<ArcSummaryBean> files) {
        mRecyclerView.refreshComplete();
        // The first result builds the layout manager, animator and adapter once; later results
        // only replace the adapter's list.
        if (adapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new FileItemAdapter(R.layout.file_item, files, this);
            adapter.setFileItemClickListener(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setFiles(files);
        }
    }

    public void showCreateFolderDialog() {
        final InputDialog inputDialog = new InputDialog(this, getString(R.string.create_new_file), getString(R.string.please_input_file_name),
                new InputDialog.InputConfirmListener() {
                    @Override
                    public void onInputConfirm(String inputServer) {
                        // Three outcomes: a non-empty name without special characters creates a
                        // folder inside the current one; a non-empty name with them shows the
                        // special-character error; an empty name shows the empty-name error.
                        if (!TextUtils.isEmpty(inputServer) && !FileNameUtils.containsSpecialChars(inputServer)) {
                            ((FileListPresenter) presenter).createFolder(currentDocument.folderId, taskId, inputServer);
                        } else if (!TextUtils.isEmpty(inputServer) && FileNameUtils.containsSpecialChars(inputServer)) {
                            ToastUtils.showError(getString(R.string.can_not_have_special_char));
                        } else {
                            ToastUtils.showError(getString(R.string.folder_name_can_not_empty));
                        }
                    }
                }, new InputDialog.InputCancelListener() {
            @Override
            public void onInputCancel() {

            }
        });
        // Input is capped at 100 characters before the dialog is shown.
        inputDialog.setMaxLength(100);
        inputDialog.show();
    }

    @Override
    public void onCreateSuccess() {
        ToastUtils.showSuccess(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));

    }

    @Override
    public void onMoveSuccess(String fileCount) {
        showTip(fileCount);
        finish();
    }

    @Override
    public void onSaveSuccess(String fileCount) {
        showSuccessTip(fileCount);
        finish();
    }

    @Override
    public void onOperateError(String error) {
        // Any operation error ends the screen once the message is shown.
        ToastUtils.showError(error);
        finish();
    }

    @Override
    public void showRepeatDialog(final List<ArcSummaryBean> files, final String path) {
        ForwardDialog forwardDialog = new ForwardDialog(context);
        forwardDialog.setTitleText(getString(R.string.is_repeat_the_same_name_file));
        // files must hold at least one entry, because the first title is always read; with more
        // than one, a suffix marks the list as partial.
        if (files.size() > 1) {
            //多个文件名称
            forwardDialog.setContentText(files.get(0).title + "（等）");
        } else {
            //一个文件名称
            forwardDialog.setContentText(files.get(0).title);
        }
        forwardDialog.setConfirmButton(getString(R.string.repeat), new ForwardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((FileListPresenter) presenter).handleRepeatFiles(files, path);
            }
        });
        forwardDialog.setCancelButton(getString(R.string.cancel), new ForwardDialog.OnCancelListener() {
            @Override
            public void onCancel() {

                finish();
            }
        });
        forwardDialog.show();
    }

    @Override
    public void onFolderEntered(ArcSummaryBean folder) {
        mTvTitle.setText(folder.title);
        // level is raised before the new FolderInfo is made, so back from here pops to the parent.
        level++;
        // The entered folder starts at page 0, and its own taskId is used for the load, not the
        // activity's taskId.
        currentDocument = new FolderInfo(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);
        ((FileListPresenter) presenter).loadFolder(currentDocument.taskId, currentDocument.folderId, currentDocument.page, currentDocument.title, operateFiles);
    }

    protected FileListPresenter createFilePresenter() {
        // operateFiles comes from getParcelableArrayList, so the ArrayList cast holds.
        return new FileListPresenter(this, browseType, (ArrayList<ArcSummaryBean>) operateFiles);
    }

    @Override
    protected View getListView() {
        return mRecyclerView;
    }

    @Override
    protected EmptyViewConfig createEmptyConfig() {
        // The empty-state retry button runs the same reload as pull-to-refresh.
        return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFiles();
            }
        });
    }

    /**
     * 当有文件进行操作的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent2 event) {
        // A refresh happens only when the shown folder is the event's source or target, e.g. a
        // move from X to Y refreshes while X or Y is open.
        String firstPath = event.getSourceId();
        String secondPath = event.getTargetId();
        if (currentDocument.folderId.equals(firstPath) || currentDocument.folderId.equals(secondPath)) {
            mRecyclerView.refresh();
        }
    }

    @Override
    protected boolean hasHomeButton() {
        // Asks the base class to show a home button in the toolbar.
        return true;
    }

}
