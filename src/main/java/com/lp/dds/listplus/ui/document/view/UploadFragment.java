/*
 * Shows the upload tasks the presenter returns in a plain RecyclerView, where adapter positions
 * equal list indexes. The presenter is created in onCreate, registered once the list is built in
 * onActivityCreated, and unregistered in onDestroyView. In between, it calls the TransportView
 * methods, and each of them finds the row by task id and updates its state, progress or completion
 * data. Row actions from the adapter remove, restart or override tasks through TransferManager and
 * the presenter. TransferManager is enabled while the view is shown or resumed and disabled on
 * pause.
 */
package com.lp.dds.listplus.ui.document.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.ui.document.adapter.UploadListAdapter;
import com.lp.dds.listplus.ui.document.filelist.TransportContract;
import com.lp.dds.listplus.ui.document.filelist.TransportPresenterImpl;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadFragment extends BaseUiFragment implements UploadListAdapter.TransferActionListener,
    TransportContract.TransportView {

  /**
   * The rows for the adapter: onStarted sets state 3, onError sets 2, onCompleted and onOverridden
   * set 1, and restarted tasks get 4.
   */
  private List<TransferTask> uploadItems = new ArrayList<>();
  private UploadListAdapter adapter;
  private EmptyStateView emptyView;

  private RecyclerView recyclerView;
  private TransportContract.TransportPresenter presenter;

  public static UploadFragment newInstance() {
    UploadFragment fragment = new UploadFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }


  @Override
  public void bindView(TransportContract.TransportPresenter transportPresenter) {
    this.presenter = transportPresenter;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instance is not kept here. The presenter field is filled through bindView, and
    // onActivityCreated dereferences it.
    new TransportPresenterImpl(this);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_transfer_upload, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Enabled here as well as in onResume; onPause is the only place that disables it.
    TransferManager.getInstance().setEnabled(true);
    recyclerView = (RecyclerView) findView(R.id.transfer_upload_list);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //UI绘制
    uploadItems.clear();
    // The list is filled and the adapter attached before presenter.register, so the callbacks that
    // follow find both in place.
    uploadItems.addAll(presenter.getUploadingTasks());
    adapter = new UploadListAdapter(uploadItems, this);
    DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
    defaultItemAnimator.setSupportsChangeAnimations(false);
    recyclerView.setItemAnimator(defaultItemAnimator);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    //注册
    presenter.register();
    updateEmptyView();
  }


  private void updateEmptyView() {
    // Reads the adapter's count, so it can only run after onActivityCreated has created adapter.
    showEmptyView(adapter.getItemCount() == 0);
  }

  @Override
  public void onResume() {
    super.onResume();
    TransferManager.getInstance().setEnabled(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    TransferManager.getInstance().setEnabled(false);
  }

  @Override
  public void onStarted(long taskId) {
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    uploadItems.get(pos).setTransState(3);
    // Adapter positions equal list indexes here, with no header offset.
    adapter.notifyItemChanged(pos);
  }

  @Override
  public void onProgress(long taskId, int progress, long speed) {
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    TransferTask task = uploadItems.get(pos);
    task.setProgress(progress);
    task.setSpeed(speed);
    adapter.notifyItemChanged(pos);
  }

  @Override
  public void onError(long taskId, String code) {
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    uploadItems.get(pos).setTransState(2);
    adapter.notifyItemChanged(pos);

  }

  @Override
  public void onCompletedWithDetails(long taskId, long completedTime, long arcId,
      long spaceFileId) {
    // Stores the completion time and the two ids but leaves the state unchanged, unlike
    // onCompleted.
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    TransferTask transfer = uploadItems.get(pos);
    transfer.setCompletedTime(completedTime);
    transfer.setRepeatArcId(arcId);
    transfer.setSpaceFileid(spaceFileId);
    adapter.notifyItemChanged(pos);
  }

  @Override
  public void onCompleted(long taskId, long completedTime) {
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    TransferTask transfer = uploadItems.get(pos);
    transfer.setCompletedTime(completedTime);
    transfer.setTransState(1);
    adapter.notifyItemChanged(pos);
  }

  /**
   * 重新添加同步到上传 to 删除原任务 添加新任务
   *
   * @param pos 重新添加上传的原任务位置 （failed）
   * @param transfer 重新添加的上传任务
   */
  @Override
  public void onRepeat(int pos, TransferTask transfer) {
    // The failed row is removed and its upload dropped from TransferManager; the same task object
    // is then appended at the end with state 4 and started on its own.
    uploadItems.remove(pos);
    adapter.notifyRemoved(pos);
    TransferManager.getInstance().removeUpload(transfer);
    transfer.setTransState(4);
    int index = uploadItems.size();
    uploadItems.add(transfer);
    adapter.notifyInserted(index);
    ArrayList<TransferTask> transfers = new ArrayList<>(1);
    transfers.add(transfer);
    TransferManager.getInstance().startUpload(getContext(), transfers);
  }

  /**
   * 删除本地上传任务
   *
   * @param pos 任务位置
   * @param transfer 任务
   */
  @Override
  public void onDelete(int pos, TransferTask transfer) {
    // The empty view is rechecked after the removal.
    uploadItems.remove(pos);
    TransferManager.getInstance().removeUpload(transfer);
    adapter.notifyRemoved(pos);
    updateEmptyView();
  }

  @Override
  public void onRetry(TransferTask uploadFile) {
    // Only asks the presenter; the row changes later, in onOverridden or onOverrideFailed.
    presenter.overrideTask(uploadFile);
  }

  @Override
  public void onOverrideFailed(long taskId, int statusCode, String errorMsg) {
    // 若错误为-100，则为网络错误
    if (statusCode == -100) {
      ToastHelper.showToastText(getString(R.string.error_network));
    } else {
      ToastHelper.showToastInfo(errorMsg);
    }
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    // The row is redrawn without a change of state.
    adapter.notifyItemChanged(pos);
  }

  @Override
  public void onOverridden(long taskId) {
    int pos = indexOfTask(taskId);
    if (pos < 0) {
      return;
    }
    TransferTask transfer = uploadItems.get(pos);
    transfer.setTransState(1);
    adapter.notifyItemChanged(pos);
  }


  @Override
  public void onStateChanged(int state) {
    switch (state) {
      case 1:
        retryFailed();
        break;
      case 2:
        removeFailed();
        break;
      default:
        break;
    }
  }

  /**
   * 重试所有失败任务
   */
  public void retryFailed() {
    ArrayList<TransferTask> transfers = new ArrayList<>();
    // Iterates over a copy because the loop moves items inside uploadItems.
    List<TransferTask> tempTrans = new ArrayList<>(uploadItems);
    for (TransferTask transfer : tempTrans) {
      if (transfer.getTransState() == 2) {
        // Each failed task moves to the end, which keeps their order: [A failed, B, C failed]
        // becomes [B, C, A] and then [B, A, C].
        int index = indexOfTask(transfer.id);
        uploadItems.remove(index);
        adapter.notifyRemoved(index);
        TransferManager.getInstance().removeUpload(transfer);
        transfer.setTransState(4);
        int endIndex = uploadItems.size();
        uploadItems.add(endIndex, transfer);
        adapter.notifyItemInserted(endIndex);
        transfers.add(transfer);
      }
    }
    // All moved tasks start in one startUpload call; if there are none, only the toast is shown.
    if (!transfers.isEmpty()) {
      TransferManager.getInstance().startUpload(getActivity(), transfers);
    } else {
      // 没有失败的条目
      ToastHelper.showToastRes(R.string.transport_upload_list_empty_failed);
    }
  }

  /**
   * 清除所有失败任务
   */
  public void removeFailed() {
    Iterator<TransferTask> iterator = uploadItems.iterator(); // 使用iterator遍历，遍历中可安全删除
    // i follows the current index and starts at -1, so the first item gets 0.
    int i = -1;
    boolean removed = false;

    while (iterator.hasNext()) {
      TransferTask transfer = iterator.next();
      i++;
      if(transfer.getTransState() == 2) {
        iterator.remove();
        TransferManager.getInstance().removeUpload(transfer);
        adapter.notifyRemoved(i);
        // The next item now sits at this index, so i steps back; unlike the download list, the
        // whole list is scanned.
        --i;
        removed = true;
      }
    }

    if(!removed) {
      // 没有失败的条目
      ToastHelper.showToastRes(R.string.transport_upload_list_empty_failed);
    }
    // Rechecked after the loop because removing rows can leave the list empty.
    updateEmptyView();
  }


  // 返回最后一个匹配的位置
  private int indexOfTask(long id) {
    // -1 means no task has the id, and each caller checks for it before indexing.
    int index = -1;
    for (int i = 0; i < uploadItems.size(); i++) {
      long itemId = uploadItems.get(i).getId();
      if (itemId == id) {
        index = i;
      }
    }
    return index;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with presenter.register in onActivityCreated.
    presenter.unregister();
  }

  private void showEmptyView(boolean visible) {
    if (visible) {
      if (emptyView == null) {
        // Created on first use from the root view and reused after that.
        emptyView = new EmptyStateView(getView(), R.id.transfer_upload_nothing);
      }
      emptyView.showEmpty(R.string.empty_transfer_upload,
          R.drawable.ic_empty_transfer_upload, R.string.empty, null);
      emptyView.show();
    } else if (emptyView != null) {
      emptyView.hide();
    }
  }
}
