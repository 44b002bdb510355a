/*
 * Lets the user browse down a folder tree to pick where files are copied or moved, or, when
 * browseType is 3, just to pick a destination folder that is handed back to the caller. The
 * launching extras give the starting folder, the files being operated on and copyToType, which is
 * passed to every FileOperationPresenter load call. Entering a folder builds a new ArcFolderPage
 * and raises pathDepth. Back, from the toolbar or the system key, lowers pathDepth and takes the
 * folder from the presenter's goBack until depth 1, where the screen closes. The presenter answers
 * through the OpenFileListView callbacks with first pages, appended pages, end of data, same-name
 * clashes and final messages.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.content.Intent;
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
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.adapter.ReadOnlyFileListAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.FileOperationPresenter;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 移动/复制到某(子)文件夹 Activity
 */
public class CopyToFolderBrowseActivity extends BaseMvpActivity implements View.OnClickListener
    , FileListAdapter.ItemClickListener, OpenFileListView {

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_edit)
  TextView mTvEdit;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.rv_recycler)
  XRecyclerView mRecycler;
  @BindView(R.id.btn_newFile)
  Button mBtnNewFile;
  @BindView(R.id.btn_copyFile)
  Button mBtnCopyFile;
  /**
   * Ids of the starting folder from the extras; taskId is also the one passed to createFolder,
   * whichever folder is current.
   */
  private String fileId, taskId;
  /**
   * operateName stays null unless a non-empty "name" extra was given, and any non-empty value
   * switches the screen from copy to move.
   */
  private String folderName, operateName;
  /**
   * Passed unchanged to every presenter load and to goBack; the value 17 also gives the starting
   * folder the parent id "1".
   */
  private int copyToType;
  /**
   * 3 means only a destination is picked and returned; any other value runs the transfer and shows
   * the file count on the button.
   */
  private int browseType;
  private List<ArcSummaryBean> operateFiles;
  private ArcFolderPage currentFolder;
  private FileListAdapter adapter;
  /**
   * 1 while the starting folder is shown; each folder entered adds one and each back step removes
   * one, so back closes the screen only at 1.
   */
  private int pathDepth = 1;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_copy_to_folder_browse;
  }

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override
  protected void handleIntentExtras(Bundle bundle) {
    // operate_files is read without a null check and is later sized and iterated, so the caller
    // has to supply it.
    if (!TextUtils.isEmpty(bundle.getString("name"))) {
      operateName = bundle.getString("name");
    }
    fileId = bundle.getString("file_id");
    taskId = bundle.getString("task_id");
    folderName = bundle.getString("folder_name");
    copyToType = bundle.getInt("copy_to_type");
    browseType = bundle.getInt("browse_type");
    operateFiles = bundle.getParcelableArrayList("operate_files");
    // The starting page begins at offset 0, and its parent id stays unset unless copyToType is 17.
    currentFolder = new ArcFolderPage(fileId, taskId, 0, folderName);
    if (copyToType == 17) {
      currentFolder.setParentId("1");
    }
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The toolbar's cancel action repeats onBackPressed's logic, so the two must be changed
    // together.
    setupToolbarAction(mToolbar, folderName, getString(R.string.cancel), new Runnable() {
      @Override
      public void run() {
        if (pathDepth > 1) {
          pathDepth--;
          currentFolder = ((FileOperationPresenter) presenter).goBack(copyToType);
          mTvTitle.setText(currentFolder.folderName);
        } else {
          finish();
        }
      }
    });
    setListeners();

    // Label example: moving 3 files formats "3" into move_count; with browseType 3 the label is
    // confirm whatever the count.
    if (!TextUtils.isEmpty(operateName)) {
      mBtnCopyFile.setText(browseType != 3
          ? String.format(Locale.getDefault(), getString(R.string.move_count), String.valueOf(operateFiles.size()))
          : getString(R.string.confirm));
    } else {
      mBtnCopyFile.setText(browseType != 3
          ? String.format(Locale.getDefault(), getString(R.string.copy_count), String.valueOf(operateFiles.size()))
          : getString(R.string.confirm));
    }

    ((FileOperationPresenter) presenter).loadFolder(
        copyToType, currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName, currentFolder.parentId
    );
  }

  private void setListeners() {
    mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        loadFirstPage();
      }

      @Override
      public void onLoadMore() {
        // Takes the folder from the presenter, so the next page is requested with its start value
        // rather than the page object this screen last held.
        currentFolder = ((FileOperationPresenter) presenter).getCurrentFolder();
        ((FileOperationPresenter) presenter).loadFolderPage(
            copyToType, currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.parentId
        );
      }
    });
    mTvEdit.setOnClickListener(this);
    mBtnNewFile.setOnClickListener(this);
    mBtnCopyFile.setOnClickListener(this);
  }

  private void loadFirstPage() {
    currentFolder = ((FileOperationPresenter) presenter).getCurrentFolder();
    // Paging restarts at offset 0 before the first page of the presenter's current folder is
    // reloaded.
    currentFolder.start = 0;
    ((FileOperationPresenter) presenter).loadFolder(
        copyToType, currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName, currentFolder.parentId
    );
  }

  @Override
  protected View getLoadingTargetView() {
    return mRecycler;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_newFile:
        showCreateFolderDialog();
        break;
      case R.id.tv_edit:
        finish();
        break;
      case R.id.btn_copyFile:
        // Quick repeat taps are ignored, so one tap starts one transfer or returns one result.
        if (!ProcessUtil.isFastDoubleClick()) {
          if (browseType == 3) {
            // Only a destination is being picked: hand it back to the caller
            Intent intent = new Intent();
            intent.putExtra("parent_id", currentFolder.id);
            intent.putExtra("file_name", currentFolder.folderName);
            setResult(RESULT_OK, intent);
            finish();
          } else {
            // An empty operateName means copy and any name means move; the matching label string
            // is passed to transferFiles as is.
            if (TextUtils.isEmpty(operateName)) {
              ((FileOperationPresenter) presenter).transferFiles(currentFolder.id, "复制");
            } else {
              ((FileOperationPresenter) presenter).transferFiles(currentFolder.id, "移动");
            }
          }
        }
        break;
    }
  }

  @Override
  public void showFirstPage(List<ArcSummaryBean> fileList) {
    // The files being operated on are not offered as destinations
    for (int i = 0; i < operateFiles.size(); i++) {
      // List.remove relies on ArcSummaryBean.equals; operated files that are not on this page are
      // skipped without effect.
      fileList.remove(operateFiles.get(i));
    }
    mRecycler.refreshComplete();
    // The layout manager and adapter are set up once. Later first pages replace the adapter data
    // through setDataAndClearSelection.
    if (adapter == null) {
      mRecycler.setLayoutManager(new LinearLayoutManager(this));
      mRecycler.setItemAnimator(new DefaultItemAnimator());
      adapter = new ReadOnlyFileListAdapter(R.layout.file_item, fileList, this);
      adapter.setItemClickListener(this);
      mRecycler.setAdapter(adapter);
    } else {
      adapter.setDataAndClearSelection(fileList);
    }
  }

  @Override
  public void onDataLoaded() {
    // Marks the end of the list so the recycler stops asking for more pages.
    mRecycler.setNoMore(true);
  }

  @Override
  public void onLoadFailed() {
    // A failed page only ends the loading indicator; the entries already shown stay in place.
    mRecycler.loadMoreComplete();
  }

  public void showCreateFolderDialog() {
    EditDialog editDialog = new EditDialog(this, getString(R.string.create_new_file),
        getString(R.string.please_input_file_name), new EditDialog.EditConfirmListener() {
      @Override
      public void onConfirm(final String name) {
        // Empty names get one toast and names with special characters another; only the rest reach
        // createFolder, and the field is limited to 100 characters below.
        if (!TextUtils.isEmpty(name) && !TextUtil.containsSpecialChars(name)) {
          ((FileOperationPresenter) presenter).createFolder(currentFolder.id, taskId, name);
        } else if (!TextUtils.isEmpty(name) && TextUtil.containsSpecialChars(name)) {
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
    editDialog.setMaxLength(100);
    editDialog.show();
  }

  @Override
  public void onRefreshComplete() {
    // Starting the recycler's refresh runs the loading listener's onRefresh, which reloads the
    // first page so the new folder appears.
    mRecycler.refresh();
    ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString
        (R.string.create_new_file)));
  }

  @Override
  public void showError(String msg) {
    showSuccess(msg);
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void showMessage(String msg) {
    showNetworkError(msg);
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void showMorePage(final List<ArcSummaryBean> files) {
    ReminderDialog reminder = new ReminderDialog(context);
    reminder.setTitle(getString(R.string.is_repeat_the_same_name_file));
    // Expects at least one file: the first title is shown, with "（等）" appended when two or more
    // files clash.
    if (files.size() > 1) {
      reminder.setContent(files.get(0).title + "（等）");
    } else {
      reminder.setContent(files.get(0).title);
    }
    // Confirming hands the clashing files to copyFiles; cancelling closes the screen with
    // RESULT_OK instead.
    reminder.setConfirmButton(getString(R.string.repeat), new ReminderDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        ((FileOperationPresenter) presenter).copyFiles(files);
      }
    });
    reminder.setCancelButton(getString(R.string.cancel), new ReminderDialog.CancelListener() {
      @Override
      public void onCancel() {
        setResult(RESULT_OK);
        finish();
      }
    });
    reminder.show();
  }

  @Override
  public void showSearchPage(List<ArcSummaryBean> fileList) {
    // Relies on showFirstPage having already created the adapter; the new entries are appended
    // after the ones shown.
    mRecycler.loadMoreComplete();
    adapter.appendData(fileList);
  }

  @Override
  public void onFolderClick(ArcSummaryBean folder) {
    mTvTitle.setText(folder.title);
    // Example: in the starting folder at depth 1, tapping a subfolder gives depth 2 and a page at
    // offset 0 whose parentId is the starting folder's id.
    pathDepth++;
    String parentId;
    parentId = currentFolder.id;
    currentFolder = new ArcFolderPage(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);
    currentFolder.parentId = parentId;
    ((FileOperationPresenter) presenter).loadFolder(
        copyToType, currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName, currentFolder.parentId
    );
  }

  @Override
  public void onBackPressed() {
    if (pathDepth > 1) {
      pathDepth--;
      currentFolder = ((FileOperationPresenter) presenter).goBack(copyToType);
      mTvTitle.setText(currentFolder.folderName);
    } else {
      finish();
    }
  }

  protected FileOperationPresenter newPresenter() {
    // The cast holds because getParcelableArrayList returns an ArrayList; the presenter receives
    // browseType and the operated files.
    return new FileOperationPresenter(this, browseType, (ArrayList<ArcSummaryBean>) operateFiles);
  }

  @Override
  protected PopupItem createActionParams() {
    // The empty-folder placeholder's retry button reloads the first page of the current folder.
    return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadFirstPage();
      }
    });
  }
}
