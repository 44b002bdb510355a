/*
 * Shows the top-level list of destinations for the operated files, loaded with reloadList(19) and
 * no load-more when projectType is 5, otherwise with reloadList(18). ArchiveListPresenter loads
 * and pages the list and calls back through SearchListView to fill, extend or end it, report
 * same-name clashes and report final messages. Tapping an entry opens CopyToFolderBrowseActivity
 * for that folder with request code 106. A successful result is forwarded with the tapped name to
 * the hosting activity, which then finishes. An event bus subscription refreshes the list when a
 * file operation reports rootId among its ids.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.ArchiveListPresenter;
import com.lp.dds.listplus.ui.project.adapter.ManagerSummaryAdapter;
import com.lp.dds.listplus.ui.project.adapter.ProjectSummaryAdapter;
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
 * 移动/复制到项目或档案中 最外层的Fragment
 */
public class CopyToProjectFragment extends BaseMvpFragment implements View.OnClickListener, FileListAdapter
    .ItemClickListener, SearchListView {

  /**
   * 5 selects reloadList(19), no load-more and ManagerSummaryAdapter; any other value selects 18
   * and ProjectSummaryAdapter.
   */
  private int projectType;
  private int browseType;
  private ArrayList<ArcSummaryBean> operateFiles;
  @BindView(R.id.rv_recycler)
  XRecyclerView mRecycler;
  @BindView(R.id.btn_newFile)
  Button mBtnNewFile;
  @BindView(R.id.btn_copyFile)
  Button mBtnCopyFile;
  @BindView(R.id.ll_file_operate)
  LinearLayout mFileOperateContainer;
  private FileListAdapter adapter;
  /**
   * Title of the last tapped entry, returned as p2p_pname along with the browser's result.
   */
  private String selectedName;
  /**
   * Fixed id compared with the ids of each FileOperateEvent to decide whether to refresh.
   */
  private String rootId = "-100";


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_copy_to;
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * The keys written here must match the ones read in handleArguments.
   */
  public static CopyToProjectFragment newInstance(int browseType, ArrayList<ArcSummaryBean> operateFiles, int
      projectType) {
    CopyToProjectFragment fragment = new CopyToProjectFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("browse_type", browseType);
    bundle.putParcelableArrayList("operate_files", operateFiles);
    bundle.putInt("project_type", projectType);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void handleArguments(Bundle arguments) {
    browseType = arguments.getInt("browse_type");
    operateFiles = arguments.getParcelableArrayList("operate_files");
    projectType = arguments.getInt("project_type");
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    initOperateBar();
    setListeners();
  }

  private void initOperateBar() {
    // The operate bar is hidden at this top level.
    mFileOperateContainer.setVisibility(View.GONE);
    // Example: 2 files give copy_count filled with "2", or confirm when browseType is 3; unlike
    // the folder screen there is no move label here.
    mBtnCopyFile.setText(browseType != 3
        ? String.format(Locale.getDefault(), getString(R.string.copy_count), String.valueOf(operateFiles.size()))
        : getString(R.string.confirm));
    if (projectType == 5) {
      ((ArchiveListPresenter) presenter).reloadList(19);
      // Only the projectType 5 list has load-more switched off.
      mRecycler.setLoadingMoreEnabled(false);
    } else {
      ((ArchiveListPresenter) presenter).reloadList(18);
    }
  }

  public void setListeners() {
    mBtnCopyFile.setOnClickListener(this);
    mBtnNewFile.setOnClickListener(this);

    // onRefresh uses the same 18/19 rule as initOperateBar; loadMore always passes 18, which
    // matches because load-more is off for projectType 5.
    mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        ((ArchiveListPresenter) presenter).reloadList(projectType != 5 ? 18 : 19);
      }

      @Override
      public void onLoadMore() {
        ((ArchiveListPresenter) presenter).loadMore(18);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_newFile:
        showCreateFolderDialog();
        break;
      case R.id.btn_copyFile:
        // Quick repeat taps are ignored; otherwise the action goes to the presenter's refresh.
        if (!ProcessUtil.isFastDoubleClick()) {
          ((ArchiveListPresenter) presenter).refresh();
        }
        break;
      default:
    }
  }

  @Override
  public void showList(List<ArcSummaryBean> arcSummaryBeen) {
    mRecycler.refreshComplete();
    // The adapter is picked once by projectType; 5 gets ManagerSummaryAdapter. Later lists go
    // through setDataAndClearSelection.
    if (adapter == null) {
      mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
      if (projectType == 5) {
        adapter = new ManagerSummaryAdapter(R.layout.file_item, arcSummaryBeen, getContext());
      } else {
        adapter = new ProjectSummaryAdapter(R.layout.file_item, arcSummaryBeen, getContext());
      }
      adapter.setItemClickListener(this);
      mRecycler.setAdapter(adapter);
    } else {
      adapter.setDataAndClearSelection(arcSummaryBeen);
    }
  }

  @Override
  public void showRefreshList(List<ArcSummaryBean> arcSummaryBeen) {
    // Relies on showList having already created the adapter; new entries are appended.
    mRecycler.loadMoreComplete();
    adapter.appendData(arcSummaryBeen);
  }

  @Override
  public void onDataLoaded() {
    // Marks the end of the list so no further page is requested.
    mRecycler.setNoMore(true);
  }

  @Override
  public void onLoadFailed() {
    mRecycler.loadMoreComplete();
  }

  public void showCreateFolderDialog() {
    EditDialog editDialog = new EditDialog(getContext(), getString(R.string.create_new_file), getString(R.string.please_input_file_name), new
        EditDialog.EditConfirmListener() {
          @Override
          public void onConfirm(final String name) {
            // Same checks as the folder screen: non-empty names without special characters go to
            // the presenter's openFolder, and the rest get a toast.
            if (!TextUtils.isEmpty(name) && !TextUtil.containsSpecialChars(name)) {
              ((ArchiveListPresenter) presenter).openFolder(name);
            } else if (!TextUtils.isEmpty(name) && TextUtil.containsSpecialChars(name)) {
              ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
            } else {
              ToastHelper.showToastInfo(getActivity().getString(R.string.folder_name_can_not_empty));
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
  public void hideEmptyView() {
    // The refresh reruns the loading listener's onRefresh, and the toast reports the new folder as
    // created.
    mRecycler.refresh();
    ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string
        .create_new_file)));
  }

  @Override
  public void showMoreList(final List<ArcSummaryBean> refreshList) {
    ReminderDialog reminder = new ReminderDialog(getContext());
    reminder.setTitle(getString(R.string.is_repeat_the_same_name_file));
    // Expects at least one file: the first title is shown, with "（等）" appended when two or more
    // clash.
    if (refreshList.size() > 1) {
      reminder.setContent(refreshList.get(0).title + "（等）");
    } else {
      reminder.setContent(refreshList.get(0).title);
    }
    // Confirming passes the clashes to duplicateFiles; cancelling finishes the hosting activity
    // without setting a result here.
    reminder.setConfirmButton(getString(R.string.repeat), new ReminderDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        ((ArchiveListPresenter) presenter).duplicateFiles(refreshList);
      }
    });
    reminder.setCancelButton(getString(R.string.cancel), new ReminderDialog.CancelListener() {
      @Override
      public void onCancel() {
        getActivity().finish();
      }
    });
    reminder.show();
  }

  @Override
  public void showSearchError(String msg) {
    showSuccess(msg);
    getActivity().finish();
  }

  @Override
  public void showWarning(String msg) {
    showNetworkError(msg);
    getActivity().finish();
  }

  @Override
  protected View getLoadingTargetView() {
    return mRecycler;
  }

  @Override
  public void onFolderClick(ArcSummaryBean folder) {
    // selectedName is only read in onActivityResult, after the browser has returned.
    openFolderBrowser(folder);
    selectedName = folder.title;
  }

  private void openFolderBrowser(ArcSummaryBean folder) {
    Bundle bundle = new Bundle();
    // Ids go through String.valueOf, and copy_to_type is 18 from here, so the browser's 17 branch
    // is not taken for these launches.
    bundle.putString("file_id", String.valueOf(folder.id));
    bundle.putString("task_id", String.valueOf(folder.taskId));
    bundle.putString("folder_name", String.valueOf(folder.title));
    bundle.putParcelableArrayList("operate_files", operateFiles);
    bundle.putInt("copy_to_type", 18);
    bundle.putInt("browse_type", browseType);
    openActivityForResult(CopyToFolderBrowseActivity.class, 106, bundle);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Pass the folder chosen in the browser on to the hosting activity
    if (resultCode == Activity.RESULT_OK && requestCode == 106) {
      // With no data the hosting activity finishes without a result being set here; other request
      // or result codes are ignored.
      if (data != null) {
        Intent result = new Intent();
        result.putExtra("parent_id", data.getStringExtra("parent_id"));
        result.putExtra("file_name", data.getStringExtra("file_name"));
        result.putExtra("p2p_pname", selectedName);
        getActivity().setResult(Activity.RESULT_OK, result);
      }
      getActivity().finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFileOperateMessageEvent(FileOperateEvent event) {
    String oneId = event.getFirstId();
    String twoId = event.getSecondId();
    // rootId.equals is used, so null ids in the event do not throw.
    if (rootId.equals(oneId) || rootId.equals(twoId)) {
      mRecycler.refresh();
    }
  }

  protected ArchiveListPresenter newPresenter() {
    // The presenter gets the context, browseType and the operated files from the arguments.
    return new ArchiveListPresenter(getContext(), browseType, operateFiles);
  }

  @Override
  protected PopupItem createActionParams() {
    // The empty-list retry reloads with the same 18/19 rule as the first load.
    return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View
        .OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ArchiveListPresenter) presenter).reloadList(projectType == 5 ? 19 : 18);
      }
    });
  }
}
