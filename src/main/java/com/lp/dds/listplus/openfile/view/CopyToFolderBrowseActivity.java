/*
 * Lets the user walk down a folder tree one level at a time to pick where files go, then either
 * copies or moves them through the presenter, or, in pick mode (browseType 3), just returns the
 * chosen folder. initData builds the starting FolderInfo from the launch bundle, and initViews
 * asks CopyToFolderPresenter for its first page. Tapping a folder descends and raises folderLevel;
 * back or toolbar cancel asks the presenter for the parent and lowers it. The presenter reports
 * back through showFiles, appendFiles, showRepeatDialog and the success callbacks. currentFolder
 * and folderLevel are the state these paths share.
 */
package com.lp.dds.listplus.openfile.view;

import android.app.Activity;
import android.content.Intent;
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
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.config.EmptyViewConfig;
import com.lp.dds.listplus.util.ClickUtils;
import com.lp.dds.listplus.util.StringUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.adapter.FileItemAdapter;
import com.lp.dds.listplus.openfile.presenter.CopyToFolderPresenter;
import com.lp.dds.listplus.view.ForwardDialog;
import com.lp.dds.listplus.view.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CopyToFolderBrowseActivity extends BaseActivity2 implements View.OnClickListener, FileAdapter.FileItemClickListener, CopyToFolderView {


    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.btn_newFile)
    Button mBtnNewFile;
    @Bind(R.id.btn_copyFile)
    Button mBtnCopyFile;

    //file adapter
    private FileAdapter adapter;

    /**
     * Passed to every presenter load and backToParentFolder call; the value 17 also marks the
     * starting folder with type "1".
     */
    private int copyToType;
    /**
     * 3 selects pick mode, where the copy button returns the folder instead of operating on files.
     * The value is also handed to the presenter.
     */
    private int browseType;

    private String folderName;
    private String fileId;
    private String taskId;
    /**
     * Files to copy or move; their count is shown on the copy button.
     */
    private List<ArcSummaryBean> operateFiles;

    // depth of the browsed folder, 1 is the folder the screen was opened with
    private int folderLevel = 1;


    /**
     * Folder currently listed; its id is the destination used by the copy button and by new-folder
     * creation.
     */
    private FolderInfo currentFolder;

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Reads browseType and operateFiles, so those fields must already be set by initData;
     * otherwise the presenter gets 0 and null. The cast holds because getParcelableArrayList
     * returns an ArrayList.
     */
    protected CopyToFolderPresenter createPresenter() {
        return new CopyToFolderPresenter(this, browseType, (ArrayList<ArcSummaryBean>) operateFiles);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Keys match those CopyToProjectFragment.openFolder puts into its bundle.
        fileId = savedInstanceState.getString("file_id");
        taskId = savedInstanceState.getString("task_id");
        folderName = savedInstanceState.getString("folder_name");
        copyToType = savedInstanceState.getInt("copy_to_type");
        browseType = savedInstanceState.getInt("browse_type");
        operateFiles = savedInstanceState.getParcelableArrayList("operate_files");

        // Page index 0 starts at the first page; parentId stays unset for the starting folder.
        currentFolder = new FolderInfo(fileId, taskId, 0, folderName);
        if (copyToType == 17) {
            currentFolder.setType("1");
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_to_folder_browse;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Cancel behaves like back: above level 1 it goes up one folder, and at level 1 it closes
        // the screen.
        initToolbar(mToolbar, folderName, getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {

                if (folderLevel > 1) {
                    folderLevel--;
                    // The presenter keeps the folder path, so it supplies the parent to show. Only
                    // the title is updated here; the list comes from the presenter.
                    currentFolder = ((CopyToFolderPresenter) presenter).backToParentFolder(copyToType);
                    mTvTitle.setText(currentFolder.name);
                } else {
                    finish();
                }
            }
        });
        bindListeners();
        // In pick mode the button reads confirm; otherwise copy_count is filled with the file
        // count, e.g. 3 files gives "3".
        mBtnCopyFile.setText(browseType == 3 ? getString(R.string.confirm) : String.format(Locale.getDefault(), getString(R.string.copy_count), String.valueOf(operateFiles.size())));
        ((CopyToFolderPresenter) presenter).loadFiles(copyToType, currentFolder.id, currentFolder.taskId, currentFolder.pageIndex, currentFolder.name, currentFolder.parentId);

    }

    private void bindListeners() {

        // Pull-to-refresh reloads the current folder from page 0, while load-more fetches the next
        // page.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                reloadFiles();

            }

            @Override
            public void onLoadMore() {
                // Taken from the presenter because the presenter advances pageIndex as pages
                // arrive.
                currentFolder = ((CopyToFolderPresenter) presenter).getCurrentFolder();
                ((CopyToFolderPresenter) presenter).loadNextPage(copyToType, currentFolder.id, currentFolder.taskId, currentFolder.pageIndex, currentFolder.parentId);
            }
        });

        mTvEdit.setOnClickListener(this);
        mBtnNewFile.setOnClickListener(this);
        mBtnCopyFile.setOnClickListener(this);


    }

    /**
     * Resets the page index of the folder the presenter reports to 0, then loads that folder from
     * its first page.
     */
    private void reloadFiles() {
        currentFolder = ((CopyToFolderPresenter) presenter).getCurrentFolder();
        currentFolder.pageIndex = 0;
        ((CopyToFolderPresenter) presenter).loadFiles(copyToType, currentFolder.id, currentFolder.taskId, currentFolder.pageIndex, currentFolder.name, currentFolder.parentId);
    }


    @Override
    protected View getScrollableView() {
        return mRecycler;
    }


    @Override
    protected EmptyViewConfig getEmptyConfig() {
        // The empty state's retry button reloads the current folder the same way as
        // pull-to-refresh.
        return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFiles();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Closes without setting a result.
            case R.id.tv_edit:
                finish();
                break;
            case R.id.btn_newFile:
                showCreateFileDialog();
                break;
            case R.id.btn_copyFile:
                // Ignores rapid repeat taps so one press cannot submit the operation twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Pick mode returns the current folder's id and name under parent_id and
                // file_name, which CopyToProjectFragment.onActivityResult reads.
                if (browseType == 3) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("parent_id", currentFolder.id);
                    resultIntent.putExtra("file_name", currentFolder.name);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    ((CopyToFolderPresenter) presenter).operateFiles(currentFolder.id);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void showFiles(List<ArcSummaryBean> files) {

        // Ends the refresh spinner. The first call builds the layout manager and adapter, and
        // later calls only swap in the new list.
        mRecycler.refreshComplete();
        if (adapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter = new FileItemAdapter(R.layout.file_item, files, this);
            adapter.setFileItemClickListener(this);
            mRecycler.setAdapter(adapter);
        } else {
            adapter.replaceData(files);
        }
    }

    @Override
    public void showNoMore() {
        // Tells the list that no further pages exist, so load-more stops.
        mRecycler.setNoMore(true);
    }

    @Override
    public void hideLoading() {
        mRecycler.loadMoreComplete();
    }

    /**
     * Accepts a name of up to 100 characters.
     */
    public void showCreateFileDialog() {
        InputDialog dialog = new InputDialog(this, getString(R.string.create_new_file), getString(R.string.please_input_file_name), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Three outcomes: a non-empty name without special characters creates a folder
                // under currentFolder.id using the taskId from the launch bundle; a name with
                // special characters shows one error; an empty name shows another.
                if (!TextUtils.isEmpty(text) && !StringUtils.containsSpecialChar(text)) {

                    ((CopyToFolderPresenter) presenter).createFolder(currentFolder.id, taskId, text);

                } else if (!TextUtils.isEmpty(text) && StringUtils.containsSpecialChar(text)) {
                    ToastUtils.showError(getString(R.string.can_not_have_special_char));

                } else {
                    ToastUtils.showError(getString(R.string.folder_name_can_not_empty));
                }
            }
        }, new InputDialog.InputCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        dialog.setMaxLength(100);
        dialog.show();
    }

    @Override
    public void showCreateSuccess() {
        // Starts the recycler's refresh, whose listener reloads the folder from page 0 so the new
        // folder appears.
        mRecycler.refresh();
        ToastUtils.showSuccess(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
    }

    @Override
    public void onCopySuccess(String sourceTag) {
        handleCopySuccess(sourceTag);
        // Reports RESULT_OK without data, so the caller finishes without forwarding a folder.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onMoveSuccess(String sourceTag) {
        handleMoveSuccess(sourceTag);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showRepeatDialog(final List<ArcSummaryBean> arcSummaryBeen) {

        ForwardDialog forwardDialog = new ForwardDialog(context);
        forwardDialog.setTitleText(getString(R.string.is_repeat_the_same_name_file));
        if (arcSummaryBeen.size() > 1) {
            forwardDialog.setContentText(arcSummaryBeen.get(0).title + "（等）");
        } else {
            forwardDialog.setContentText(arcSummaryBeen.get(0).title);
        }

        forwardDialog.setConfirmButton(getString(R.string.repeat), new ForwardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((CopyToFolderPresenter) presenter).overwriteFiles(arcSummaryBeen);

            }
        });
        forwardDialog.setCancelButton(getString(R.string.cancel), new ForwardDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        forwardDialog.show();
    }

    @Override
    public void appendFiles(List<ArcSummaryBean> files) {
        mRecycler.loadMoreComplete();
        adapter.appendData(files);
    }

    @Override
    public void onFileItemClick(ArcSummaryBean file) {
        mTvTitle.setText(file.title);
        folderLevel++;
        String parentId = currentFolder.id;
        currentFolder = new FolderInfo(String.valueOf(file.id), String.valueOf(file.taskId), 0, file.title);
        currentFolder.parentId = parentId;
        ((CopyToFolderPresenter) presenter).loadFiles(copyToType, currentFolder.id, currentFolder.taskId, currentFolder.pageIndex, currentFolder.name, currentFolder.parentId);
    }

    @Override
    public void onBackPressed() {

        if (folderLevel > 1) {
            folderLevel--;
            currentFolder = ((CopyToFolderPresenter) presenter).backToParentFolder(copyToType);
            mTvTitle.setText(currentFolder.name);
        } else {
            finish();
        }
    }


}
