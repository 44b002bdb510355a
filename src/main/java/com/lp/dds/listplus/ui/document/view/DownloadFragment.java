/*
 * Shows one scrolling list that holds the download tasks from TransferManager, then a single
 * marker row of transfer type 3, then one row of transfer type 4 for each entry in the download
 * directory. The list is filled in onActivityCreated. A local broadcast receiver then updates rows
 * by task id as downloads progress, fail or finish, or when the whole set is reloaded. Adapter
 * positions differ from list indexes by getHeaderOffset, so every notify call adds that offset to
 * the list index it changed. Row actions from the adapter call back here; they edit downloadItems,
 * tell TransferManager to cancel, delete or restart tasks, and open files through an app chooser.
 */
package com.lp.dds.listplus.ui.document.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.ui.document.adapter.TransferListAdapter;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.MimeUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DownloadFragment extends BaseUiFragment implements TransferListAdapter.TransferActionListener {

  /**
   * Created and registered in onActivityCreated, then unregistered and set back to null in
   * onDestroyView.
   */
  private DownloadReceiver receiver;
  /**
   * Holds, in order, the download tasks, the type-3 marker row and the file rows; every list index
   * in this class refers to this list.
   */
  private List<TransferTask> downloadItems = new ArrayList<>();
  /**
   * The file rows last appended by loadUploadFiles, kept so refreshFileItems can take exactly
   * those rows out of downloadItems.
   */
  private List<TransferTask> fileItems = new ArrayList<>();

  private TransferListAdapter adapter;
  private XRecyclerView recyclerView;
  private EmptyStateView emptyView;

  public static DownloadFragment newInstance() {
    Bundle args = new Bundle();
    DownloadFragment fragment = new DownloadFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_transfer_item, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    findViews();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Items are loaded before setupList builds the adapter from downloadItems, and the receiver is
    // registered last so broadcasts arrive after adapter is set.
    loadTransferItems();
    setupList();
    registerDownloadReceiver();
  }

  private void registerDownloadReceiver() {
    // Only local broadcasts with this action and the default category reach DownloadReceiver.
    IntentFilter intentFilter = new IntentFilter(
        "com.lp.dds.listplus.ui.document.BROADCAST_DOWNLOAD");
    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    receiver = new DownloadReceiver();
    LocalBroadcastManager.getInstance(getContext())
        .registerReceiver(receiver, intentFilter);
  }

  private void setupList() {
    adapter = new TransferListAdapter(downloadItems, this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
    // Change animations are off, so the notifyItemChanged sent for each progress broadcast redraws
    // a row without a change animation.
    defaultItemAnimator.setSupportsChangeAnimations(false);
    recyclerView.setItemAnimator(defaultItemAnimator);
    // Pull-to-refresh and load-more are disabled; the list changes only through the callbacks and
    // broadcasts below.
    recyclerView.setPullRefreshEnabled(false);
    recyclerView.setLoadingMoreEnabled(false);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onTransferRemoved(int pos, int type) {
    // Converts the adapter position to an index in downloadItems; for example, with no headers,
    // position 3 becomes index 2.
    int transferPos = pos - getHeaderOffset();
    // Type 3 goes to cancelTask and shows a success toast; any other type deletes the stored
    // download record instead.
    if (type == 3) {
      TransferManager.getInstance().cancelTask(downloadItems.get(transferPos).id);
      ToastHelper.showToastMessage(getString(R.string.delete_success));
    } else {
      TransferManager.getInstance().deleteDownloadById(downloadItems.get(transferPos).id);
    }
    // The item leaves the list first, and notifyItemRemoved then takes the unchanged adapter
    // position.
    downloadItems.remove(transferPos);
    adapter.notifyItemRemoved(pos);
  }

  @Override
  public void onRetry(int pos) {
    int offset = getHeaderOffset();
    int transferPos = pos - offset;
    TransferTask transfer = downloadItems.get(transferPos);
    // The old record is deleted, and the task moves to the top with state 4, the state each task
    // gets here before startTransfer receives it.
    TransferManager.getInstance().deleteDownloadById(transfer.id);
    downloadItems.remove(transferPos);
    adapter.notifyItemRemoved(pos);
    transfer.setTransState(4);

    int index = 0;
    downloadItems.add(index, transfer);
    // Index 0 plus the header offset is the first adapter row after the headers.
    adapter.notifyItemInserted(index + offset);
    ArrayList<TransferTask> transferTasks = new ArrayList<>(1);
    transferTasks.add(transfer);
    // startTransfer takes a list, so the one task is wrapped in a list of size one.
    TransferManager.getInstance().startTransfer(getActivity(), transferTasks);
  }

  @Override
  public void onDirOpen(File f) {
    FolderBrowseActivity.start(getActivity(), f.getAbsolutePath(), f.getName());
  }

  @Override
  public void onFileOpen(File f) {
    openWithApp(f);
  }

  @Override
  public void onItemDeleted(int pos) {
    int transferPos = pos - getHeaderOffset();
    // Only the row is removed; TransferManager is not called here.
    downloadItems.remove(transferPos);
    adapter.notifyItemRemoved(pos);
    // isListEmpty counts the marker row, so the empty view shows once only that row is left.
    if (isListEmpty()) {
      showEmptyView(true);
    }
  }

  @Override
  public void onStateChanged(int state) {
    switch (state) {
      case 1:// 重试失败任务
        retryFailed();
        break;
      case 2:// 移除失败任务
        removeFailed();
        break;
      default:
        break;
    }
  }

  public void retryFailed() {
    ArrayList<TransferTask> transfers = new ArrayList<>();
    // Iterates over a copy because the loop removes and reinserts items in downloadItems.
    List<TransferTask> tempTrans = new ArrayList<>(downloadItems);
    for (TransferTask transfer : tempTrans) {
      if (transfer.getTransState() == 2) {
        TransferManager.getInstance().deleteDownloadById(transfer.id);
        int offset = getHeaderOffset();
        // The index is looked up again for each task because earlier moves shift positions: with
        // [A failed, B, C failed, marker], A stays at 0 and C moves from 2 to 0, giving [C, A, B,
        // marker].
        int index = indexOfTask(transfer.id);
        downloadItems.remove(index);
        adapter.notifyItemRemoved(offset + index);
        transfer.setTransState(4);
        downloadItems.add(0, transfer);
        adapter.notifyItemInserted(0 + offset);
        transfers.add(transfer);
      }
    }
    // All retried tasks start in one startTransfer call; if no task had state 2, a toast is shown
    // instead.
    if (!transfers.isEmpty()) {
      TransferManager.getInstance().startTransfer(getActivity(), transfers);
    } else {
      ToastHelper.showToastRes(R.string.transport_list_empty_failed);
    }
  }

  public void removeFailed() {
    Iterator<TransferTask> iterator = downloadItems.iterator();
    boolean empty = true;
    // i follows the current index in downloadItems; it starts at -1 so the first increment gives
    // 0.
    int i = -1;

    while (iterator.hasNext()) {
      TransferTask transfer = iterator.next();
      i++;
      if (transfer.getTransState() == 2) {
        iterator.remove();
        TransferManager.getInstance().deleteDownloadById(transfer.id);
        adapter.notifyItemRemoved(getHeaderOffset() + i);
        // After a removal the next item takes this index, so i steps back: with [F, F, X, marker],
        // both failed tasks are notified at offset plus 0.
        --i;
        empty = false;
      } else if (transfer.getTransType() == 3
          || transfer.getTransType() == 4) {
        // The scan stops at the marker row or at a file row, so only the download tasks before
        // them are checked.
        break;
      }
    }

    // empty stays true when no task was removed, and that triggers the toast.
    if (empty) {
      ToastHelper.showToastRes(R.string.transport_list_empty_failed);
    }
  }

  // 载入本地文件夹文件列表
  private void loadTransferItems() {
    downloadItems.clear();
    // Download tasks come first, then the type-3 marker row, then the file rows that
    // loadUploadFiles appends.
    downloadItems.addAll(TransferManager.getInstance().getDownloads());
    TransferTask bar = new TransferTask();
    bar.setTransType(3);
    downloadItems.add(bar);
    loadUploadFiles();
    showEmptyView(isListEmpty());

  }

  private void loadUploadFiles() {
    fileItems.clear();
    File downloadDir = new File(TransferManager.getInstance().getDownloadDir());
    // A missing directory or a null listing leaves fileItems empty and adds no rows.
    if (!downloadDir.exists() || downloadDir.listFiles() == null) {
      return;
    }

    List<File> files = Arrays.asList(downloadDir.listFiles());
    // Directories sort before files; all other pairs compare equal, and Collections.sort is
    // stable, so they keep the order listFiles returned.
    Collections.sort(files, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return this.compareFiles((File) o1, (File) o2);
      }

      public int compareFiles(File leftFile, File rightFile) {
        return leftFile.isDirectory() && rightFile.isDirectory() ? 0 :
            (leftFile.isDirectory() && !rightFile.isDirectory() ? -1 :
                (!leftFile.isDirectory() && rightFile.isDirectory() ? 1 : 0));
      }
    });

    // The file named by the current task is skipped, as is a directory that leads only to that
    // file, so it does not appear among the file rows.
    TransferTask transferingTask = TransferManager.getInstance().getCurrentTask();

    for (File f : files) {
      if ((transferingTask != null
          && f.isDirectory()
          && containsOnlyFile(f, transferingTask.fileName))
          || (transferingTask != null && f.getName().equals(transferingTask.fileName))) {
        continue;
      }

      TransferTask transfer = new TransferTask();
      transfer.setFileName(f.getName());
      transfer.setFilePath(f.getAbsolutePath());
      // Directories get size -1 and files their length in bytes; each row has state 1 and transfer
      // type 4.
      transfer.setFileSize(f.isDirectory() ? -1L : f.length());
      transfer.setTransState(1);
      transfer.setTransType(4);
      fileItems.add(transfer);
    }

    downloadItems.addAll(fileItems);
  }

  /**
   * Returns true only when the folder, and each single subfolder inside it, forms a chain of one
   * entry ending in a file with the given name; an empty folder, a folder with two or more
   * entries, or a different file name gives false.
   */
  private boolean containsOnlyFile(File folder, String name) {
    if (folder.listFiles().length > 1) {
      return false;
    }
    for (File f : folder.listFiles()) {
      if (f.isDirectory()) {
        return containsOnlyFile(f, name);
      } else if (f.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  private void refreshFileItems() {
    int oldCount = fileItems.size();
    downloadItems.removeAll(fileItems);
    // Once the old file rows are removed, the list size is the index just past the marker row,
    // where the new file rows start.
    int downloadedPos = downloadItems.size();
    loadUploadFiles();
    int count = fileItems.size();
    // The removal range uses the old count and the insert range the new count, both at the same
    // adapter position.
    adapter.notifyItemRangeRemoved(downloadedPos + getHeaderOffset(), oldCount);
    adapter.notifyItemRangeInserted(downloadedPos + getHeaderOffset(), count);
  }

  /**
   * Returns the first index whose task id matches, or -1, so callers can skip ids that are no
   * longer in the list.
   */
  private int indexOfTask(long id) {
    for (int i = 0; i < downloadItems.size(); i++) {
      long itemId = downloadItems.get(i).getId();
      if (itemId == id) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onDestroyView() {
    // The receiver is unregistered before super.onDestroyView and set to null, so a second call
    // does nothing.
    if (receiver != null) {
      LocalBroadcastManager.getInstance(getContext())
          .unregisterReceiver(receiver);
      receiver = null;
    }
    super.onDestroyView();
  }

  private void findViews() {
    recyclerView = (XRecyclerView) findView(R.id.transfer_list);
  }

  private void showEmptyView(boolean visible) {
    if (visible) {
      // The empty state view is created on first use from the fragment's root view and reused
      // after that.
      if (emptyView == null) {
        emptyView = new EmptyStateView(getView(), R.id.transfer_download_nothing);
      }
      emptyView.showEmpty(R.string.empty_transfer_download,
          R.drawable.ic_empty_transfer_download, R.string.empty, null);
      emptyView.show();
    } else if (emptyView != null) {
      emptyView.hide();
    }
  }

  private boolean isListEmpty() {
    // A size of 1 or less counts as empty because loadTransferItems always adds the marker row.
    return downloadItems == null || downloadItems.size() <= 1;
  }

  private int getHeaderOffset() {
    // Header count plus one; adding it turns a list index into an adapter position, and
    // subtracting it does the reverse.
    return recyclerView.getHeadersCount() + 1;
  }


  @SuppressLint("StaticFieldLeak")
  public void openWithApp(final File file) {
    // The intent is built in doInBackground, and onPostExecute starts it on the main thread.
    new AsyncTask<File, Void, Intent>() {

      @Override
      protected Intent doInBackground(File[] params) {
        return buildOpenIntent(params);
      }

      @Override
      protected void onPostExecute(Intent intent) {
        startOpenActivity(intent);
      }

      protected Intent buildOpenIntent(File... params) {
        // On Android 7.0 and later the file is shared as a FileProvider content URI, using the
        // package name plus .provider as authority; the ContentResolver supplies the type, and
        // read permission is granted to the receiving app.
        File file = params[0];
        //从file中获取uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          // 7.0 以上
          Uri uri = FileProvider.getUriForFile(getActivity(),
              getActivity().getApplicationContext().getPackageName() + ".provider",
              file);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(uri, getActivity().getContentResolver().getType(uri));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          return resolveChooser(intent);
        } else {
          // Older versions pass a file URI with a MIME type looked up from the file name.
          String type = MimeUtils.getMimeType(file.getName());
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(file), type);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          return resolveChooser(intent);
        }
      }

      private Intent resolveChooser(Intent intent) {
        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
        if (componentName != null && componentName.getPackageName().equals("com.tencent.mobileqq")) {
          intent.setType("*/*");
          return Intent.createChooser(intent, "选择文件打开方式");
        } else {
          return Intent.createChooser(intent, "选择文件打开方式");
        }
      }

      protected void startOpenActivity(Intent intent) {
        getActivity().startActivity(intent);
      }
    }.execute(file);
  }


  private class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The type extra picks the update: 0 sets progress and speed, 1 marks failure, 2 removes the
      // task and reloads the file rows, 3 sets state 3, and 11 reloads everything; a missing extra
      // reads as -1 and matches no case.
      switch (intent.getIntExtra("transport_download_type", -1)) {
        case 0:
          if (adapter != null) {
            int pos = indexOfTask(intent.getLongExtra("transport_download_id", -1L));
            int progress = intent.getIntExtra("transport_download_progress", -1);
            long speed = intent.getLongExtra("transport_download_total", -1L);
            // Broadcasts for ids that are not in the list are ignored.
            if (pos < 0) {
              return;
            }
            TransferTask task = downloadItems.get(pos);
            task.setTransState(3);
            task.setProgress(progress);
            task.setSpeed(speed);
            adapter.notifyItemChanged(pos + getHeaderOffset());
          }
          break;
        case 1:
          if (adapter != null) {
            int pos = indexOfTask(intent.getLongExtra("transport_download_id", -1L));
            if (pos < 0) {
              return;
            }
            downloadItems.get(pos).setTransState(2);
            adapter.notifyItemChanged(pos + getHeaderOffset());
          }
          break;
        case 2:
          if (adapter != null) {
            int pos = indexOfTask(intent.getLongExtra("transport_download_id", -1L));
            if (pos < 0) {
              return;
            }
            downloadItems.remove(pos);
            adapter.notifyItemRemoved(pos + getHeaderOffset());
            // The removed task leaves the download section, and the file rows are reloaded from
            // the download directory.
            refreshFileItems();
          }
          break;
        case 3:
          if (adapter != null) {
            int pos = indexOfTask(intent.getLongExtra("transport_download_id", -1L));
            if (pos < 0) {
              return;
            }
            downloadItems.get(pos).setTransState(3);
            adapter.notifyItemChanged(pos + getHeaderOffset());
          }
          break;
        case 11:
          if (adapter != null) {
            // Both branches reload downloadItems; when there is no adapter, one is created and
            // attached.
            loadTransferItems();
            adapter.setTransfers(downloadItems);
          } else {
            loadTransferItems();
            adapter = new TransferListAdapter(downloadItems, DownloadFragment.this);
            recyclerView.setAdapter(adapter);
          }
          break;
      }

    }
  }
}
