/*
 * Lets the user pick a destination folder within a task for moving or saving a set of files. The
 * launch arguments supply the files, the id of their parent folder, the task id and an operate
 * type choosing move or save. ArcListPresenter loads folder pages and reports through the
 * ProjectFileView callbacks, which fill a read-only list. currentFolder is the folder on screen
 * and folderLevel its depth: clicking a folder goes down a level, and the toolbar action goes up
 * or closes the page at the root. The action button moves or saves into currentFolder, and
 * file-operation events refresh the list when they touch that folder.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.adapter.ReadOnlyFileListAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.ArcListPresenter;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 移动到，保存到 之 移动保存到页面
 */

public class MovingAndSavingActivity extends BaseMvpActivity implements View.OnClickListener, FileListAdapter.ItemClickListener, ProjectFileView {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.btn_move_save) Button mBtnMoveSave;
    @BindView(R.id.btn_newFile) Button mBtnNewFile;
    @BindView(R.id.tv_edit) TextView mTvCancel;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.rv_recycler) XRecyclerView mRecyclerView;
    /**
     * Null until the first showProjectMore builds it.
     */
    private FileListAdapter adapter;
    /**
     * Replaced with the presenter's folder on back, refresh and load-more, and built locally on
     * folder click. Its id is the destination for move, save and new folders.
     */
    private ArcFolderPage currentFolder;
    /**
     * 当前操作 移动或者保存到 的文件的父文件夹的id
     */
    private String fileId;

    private String taskId;
    /**
     * Passed to every presenter load call. The ArrayList cast in createPresenter holds because
     * getParcelableArrayList returns an ArrayList.
     */
    private List<ArcSummaryBean> operateFiles;
    private int operateType;
    private int browseType;
    private int fileCount;
    /**
     * Level 1 is the task root: load-more there calls loadRootFiles, and the back action closes
     * the page instead of going up.
     */
    private int folderLevel = 1; // 正在浏览的文件夹层级

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Returns a newly built presenter on each call, not the stored one.
     */
    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle args) {
        // operate_files must be present, because its size is read at once. createPresenter reads
        // browseType and operateFiles, so it needs this method to have run first.
        fileId = args.getString("file_id");
        taskId = args.getString("task_id");
        operateFiles = args.getParcelableArrayList("operate_files");
        browseType = args.getInt("browse_type");
        operateType = args.getInt("operate_type");
        fileCount = operateFiles.size();
    }

    protected ArcListPresenter createPresenter() {
        return new ArcListPresenter(this, browseType, (ArrayList<ArcSummaryBean>)operateFiles);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupData();
        bindListeners();
        setupToolbarAction(mToolbar, getString(R.string.move_to), getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {
                // For example, at level 3 the action drops to level 2, takes the parent folder
                // from the presenter and shows its name. At level 1 it closes the page instead.
                if (folderLevel > 1) {
                    folderLevel--;
                    currentFolder = ((ArcListPresenter)presenter).backToParentFolder(taskId, operateFiles);
                    mTvTitle.setText(currentFolder.folderName);
                } else {
                    finish();
                }
            }
        });
    }

    private void setupData() {
        // 3：移动到，4：保存到
        if (operateType == 3) {
            // The count is passed as text, e.g. two files give "2" for the format's placeholder.
            String btnStr = String.format(Locale.getDefault(), getString(R.string.move_count), String.valueOf(fileCount));
            mBtnMoveSave.setText(btnStr);
        } else if (operateType == 4) {
            mBtnMoveSave.setText(String.format(Locale.getDefault(), getString(R.string.save_count), String.valueOf(fileCount)));
        }
        // Before any list arrives, the destination is the root folder that the presenter opens
        // here.
        currentFolder = ((ArcListPresenter)presenter).openRootFolder(taskId, operateFiles);
    }

    private void bindListeners() {
        mBtnNewFile.setOnClickListener(this);
        mBtnMoveSave.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current folder from offset 0.
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // Reads the presenter's folder so that the start offset it holds is the one used
                // for the next page.
                currentFolder = ((ArcListPresenter)presenter).getCurrentFolder();
                if (folderLevel == 1) {
                    ((ArcListPresenter) presenter).loadRootFiles(taskId, currentFolder.start
                            , operateFiles);
                } else {
                    ((ArcListPresenter) presenter).loadMoreFolderFiles(taskId, currentFolder.id
                            , currentFolder.folderName, operateFiles, currentFolder.start);
                }
            }
        });
    }

    private void loadFirstPage() {
        currentFolder = ((ArcListPresenter)presenter).getCurrentFolder();
        // The offset is reset on the presenter's own folder object. The empty-state retry also
        // comes through here.
        currentFolder.start = 0;
        ((ArcListPresenter) presenter).loadFolderFiles(taskId, currentFolder.id, currentFolder.start
                , currentFolder.folderName, operateFiles);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    protected PopupItem createActionParams() {
        // Empty-state content whose retry button reloads the first page.
        return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_newFile:
                showCreateFolderDialog();
                break;
            case R.id.btn_move_save:
                if (!ProcessUtil.isFastDoubleClick()) { // 防止快速双击
                    // Only type 3 moves. Every other type, 4 included, saves into
                    // currentFolder.id.
                    if (operateType == 3) {
                        if (currentFolder.id.equals(fileId)) {
                            // 移动到的路径不能是操作文件所在路径
                            ToastHelper.showToastText(getString(R.string.move_save_fail_by_location));
                        } else {
                            ((ArcListPresenter)presenter).moveFiles(currentFolder.id, taskId);
                        }
                    } else {
                        ((ArcListPresenter)presenter).saveFiles(currentFolder.id);
                    }
                }
                break;
            case R.id.tv_edit:
                finish();
                break;
        }
    }

    @Override
    public void onLoading() {
        // Shows a success toast built from the operate_success format filled with the
        // create_new_file text; nothing is reloaded here.
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
    }

    @Override
    public void showProjectList(List<ArcSummaryBean> listData) {
        // Load-more result: ends the load-more spinner and appends the entries to the list.
        mRecyclerView.loadMoreComplete();
        adapter.appendData(listData);
    }

    @Override
    public void onDataLoaded() {
        // Marks the list as complete so no further load-more requests are made.
        mRecyclerView.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showProjectMore(List<ArcSummaryBean> list) {
        // Refresh or folder-open result: ends the pull-to-refresh spinner, and the entries replace
        // the whole list.
        mRecyclerView.refreshComplete();
        if (adapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // The first result builds the layout manager and adapter; later results replace the
            // data through setDataAndClearSelection.
            adapter = new ReadOnlyFileListAdapter(R.layout.file_item, list, this);
            adapter.setItemClickListener(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setDataAndClearSelection(list);
        }
    }

    /**
     * The error, warning and message callbacks each show their text and then close the page.
     */
    @Override
    public void showProjectError(String error) {
        showSuccess(error);
        finish();
    }

    @Override
    public void showProjectWarning(String warning) {
        showNetworkError(warning);
        finish();
    }

    @Override
    public void showProjectMessage(String message) {
        ToastHelper.showToastInfo(message);
        finish();
    }

    public void showCreateFolderDialog() {
        EditDialog editDialog = new EditDialog(this, getString(R.string.create_new_file), getString(R.string.please_input_file_name), new EditDialog.EditConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Only a non-empty name without special characters creates a folder. Null or empty
                // text gets the empty-name toast, but a name made only of spaces counts as
                // non-empty here.
                if (!TextUtils.isEmpty(text) && !TextUtil.containsSpecialChars(text)) {
                    ((ArcListPresenter)presenter).createFolder(currentFolder.id, taskId, text);
                } else if (!TextUtils.isEmpty(text) && TextUtil.containsSpecialChars(text)) {
                    ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
                } else {
                    ToastHelper.showToastInfo(getString(R.string.folder_name_can_not_empty));
                }
            }
        }, new EditDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // Caps folder names at 100 characters.
        editDialog.setMaxLength(100);
        editDialog.show();
    }

    @Override
    public void showSearchResult(final List<ArcSummaryBean> list, final String folderName) {
        ReminderDialog dialog = new ReminderDialog(context);
        dialog.setTitle(getString(R.string.is_repeat_the_same_name_file));
        if (list.size() > 1) {
            dialog.setContent(list.get(0).title + "（等）");
        } else {
            dialog.setContent(list.get(0).title);
        }
        dialog.setConfirmButton(getString(R.string.repeat), new ReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ((ArcListPresenter) presenter).replaceFiles(list, folderName);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new ReminderDialog.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onFolderClick(ArcSummaryBean file) {
        mTvTitle.setText(file.title);
        folderLevel++;
        currentFolder = new ArcFolderPage(String.valueOf(file.id)
                , String.valueOf(file.taskId), 0, file.title);
        ((ArcListPresenter) presenter).loadFolderFiles(currentFolder.taskId, currentFolder.id
                , currentFolder.start, currentFolder.folderName, operateFiles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent operateEvent) {
        String sourceId = operateEvent.getSecondId();
        String targetId = operateEvent.getFirstId();
        if (currentFolder.id.equals(sourceId) || currentFolder.id.equals(targetId)) {
            mRecyclerView.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moveing_and_saving;
    }
}
