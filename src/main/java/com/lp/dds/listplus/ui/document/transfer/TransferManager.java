/*
 * Keeps the download and upload task lists in memory, mirrored row by row in a database table, and
 * passes new transfers to a bound TransportService. load() fills both lists and sets the DAO and
 * download folder, which the add, update, delete and reset methods then use, so it needs to run
 * first. On first use, each start method binds the service and puts its list in the bind intent.
 * Later calls reach the service directly once onServiceConnected has stored it. Static helpers
 * build tasks from archive items, files and photos, and notifyProgress fans progress values out to
 * the registered listeners.
 */
package com.lp.dds.listplus.ui.document.transfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.model.db.TransferInfoDao;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.service.TransportService;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import uikit.common.media.picker.model.PhotoInfo;
import uikit.file.browser.FileItem;

/**
 * 文件传输管理
 */
public class TransferManager implements ServiceConnection {

    private boolean enabled;
    /**
     * Null until onServiceConnected runs; the start methods treat null as the signal to bind.
     */
    private TransportService service;
    private List<ProgressListener> listeners = new ArrayList<>();
    /**
     * Set and cleared together with service by the connection callbacks, and checked by the start
     * methods and getCurrentTask before they call the service.
     */
    private boolean serviceBound;
    private boolean paused;
    private TransferInfoDao dao;
    /**
     * load() replaces this list outright, and getDownloads hands out this same list, so callers
     * see and change live state.
     */
    private List<TransferTask> downloads = new ArrayList<>(); // 下载列表
    private List<TransferTask> uploads = new ArrayList<>(); // 上传列表
    /**
     * Set by load() to a path with no trailing separator, and also used by deleteEmptyDir as the
     * upper limit for removing folders.
     */
    private String downloadDir; // 下载目录


    // 单例模式
    public static TransferManager getInstance() {
        // The holder class is initialized on the first call, and the JVM's class initialization
        // makes creating the single instance thread-safe without locking.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final TransferManager INSTANCE = new TransferManager();
    }

    /**
     * 从数据库加载下载和上传列表
     */
    public void load() {
        // The DAO is looked up only once, so later load() calls reuse it.
        if (dao == null) {
            dao = MyApplication.getInstance().getDatabase().getTransferInfoDao();
        }
        // Type 1 marks downloads and type 2 marks uploads, the same values arcToTask and
        // createTask write.
        downloads = dao.queryBuilder().where(TransferInfoDao.Properties.transType
                .eq(1)).list();
        uploads = dao.queryBuilder().where(TransferInfoDao.Properties.transType
                .eq(2)).list();

        // 状态为3或4的任务改回状态2
        resetInterrupted(downloads);
        // Downloads are sorted oldest first and uploads newest first; addUpload inserts at index 0
        // to keep that order.
        sortByTime(false, downloads);

        resetInterrupted(uploads);
        sortByTime(true, uploads);

        // The result looks like <public Downloads>/YzDownload/<account>, so each account gets its
        // own folder.
        downloadDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/YzDownload/"
                + AppState.getAccount();
        ensureDownloadDir();
    }

    /**
     * 注册和注销进度监听器
     */
    public void updateListener(ProgressListener listener, boolean register) {
        // A null listener is ignored, and the contains check stops duplicates, so a single
        // unregister call always removes a listener.
        if (listener == null) {
            return;
        }
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * 列表中状态为3或4的任务改为状态2并保存
     */
    private void resetInterrupted(List<TransferTask> list) {
        // Each changed task is written back right away, so the stored state matches the list even
        // if the app stops partway through.
        for (TransferTask transferTask : list) {
            if (transferTask.getTransState() == 3
                    || transferTask.getTransState() == 4
                    ) {
                transferTask.setTransState(2);
                dao.update(transferTask);
            }
        }
    }

    /**
     * 按照任务创建时间排序
     *
     * @param isUpload 是否为上传任务，上传任务按时间倒序
     */
    private void sortByTime(boolean isUpload, List<TransferTask> taskList) {
        // With created times 100 and 200, ascending mode returns -1 so 100 sorts first, and
        // descending mode returns 1 so 200 sorts first. Equal times return 0, and since
        // Collections.sort is stable, the query order is kept for ties.
        final boolean descending = isUpload;
        Collections.sort(taskList, new Comparator<TransferTask>() {
            @Override
            public int compare(TransferTask task, TransferTask t1) {
                if (task.getCreatedTime() < t1.getCreatedTime()) {
                    return descending ? 1 : -1;
                } else if (task.getCreatedTime() == t1.getCreatedTime()) {
                    return 0;
                } else {
                    return descending ? -1 : 1;
                }
            }
        });
    }

    /**
     * 添加下载任务，服务未绑定时先绑定服务
     */
    public void startTransfer(Context context, ArrayList<TransferTask> transportList) {
        // On the first call the list goes only in the bind intent, with transport_type 3, and no
        // direct call is made here. Until onServiceConnected runs, service stays null, so another
        // call in that window binds again with its own intent.
        if (service == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("transport_list", transportList);
            Intent intent = new Intent(context, TransportService.class);
            intent.putExtra("transport_type", 3);
            intent.putExtras(bundle);
            // Binding through the application context lets exit() unbind through the same context,
            // whatever context the caller passed.
            context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
            return;
        }
        if (serviceBound) {
            service.addDownloadTasks(transportList);
        } else {
            ToastHelper.showToastInfo("文件下载失败，请重试");
        }
    }

    /**
     * 开始下载资料
     */
    public void startArcDownload(Context context, ArrayList<ArcSummaryBean> transportList) {
        // transport_type 1 marks archive items here, 2 uploads and 3 ready-made download tasks.
        if (service == null) {
            Intent intent = new Intent(context, TransportService.class);
            intent.putExtra("transport_type", 1);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("transport_list", transportList);
            intent.putExtras(bundle);
            context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
            return;
        }
        if (serviceBound) {
            // Duplicates are filtered only on this bound path; a list sent through the bind intent
            // is not checked here.
            removeDuplicateArcs(transportList);
            // If every item was already queued, nothing is sent to the service.
            if (transportList.isEmpty()) {
                return;
            }
            service.startArcDownload(transportList);
        } else {
            ToastHelper.showToastInfo("文件下载失败，请重试");
        }
    }

    /**
     * 开始上传任务
     */
    public void startUpload(Context context, ArrayList<TransferTask> list) {
        if (service == null) {
            Intent intent = new Intent(context, TransportService.class);
            intent.putExtra("transport_type", 2);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("transport_list", list);
            intent.putExtras(bundle);
            context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
            return;
        }
        if (serviceBound) {
            service.addUploadTasks(list);
        } else {
            ToastHelper.showToastInfo("文件上传失败，请重试");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // Assumes the binder is TransportService's own TransportBinder, so the service object can
        // be called directly in this process.
        service = ((TransportService.TransportBinder) iBinder).getService();
        serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service connection is lost unexpectedly, not after
        // unbindService, which is why exit() clears service itself.
        service = null;
        serviceBound = false;
    }

    /**
     * 去除重复的下载任务，并且提示消息
     */
    private void removeDuplicateArcs(ArrayList<ArcSummaryBean> transportList) {
        // Checks against the service's live queue, not the stored downloads list.
        List<TransferTask> downloads = service.getDownloadQueue();
        Iterator<ArcSummaryBean> iterator = transportList.iterator();
        while (iterator.hasNext()) {
            ArcSummaryBean arc = iterator.next();
            for (TransferTask task : downloads) {
                if (arc.id == task.arcId) {
                    // The iterator's remove is used so the list can shrink during the loop. break
                    // ends the inner search, so each duplicate item is removed once and gives one
                    // toast.
                    iterator.remove();
                    ToastHelper.showToastText(task.fileName + " 任务正在进行中，请不要重复下载");
                    break;
                }
            }
        }
    }

    /**
     * 取消指定任务
     */
    public void cancelTask(long taskId) {
        // The service is told to cancel only when it exists, but the list entry, database row and
        // local file are removed either way.
        if (service != null) {
            // 从下载队列中去除
            service.cancelDownload(taskId);
        }
        // 从下载列表中去除
        deleteDownloadById(taskId);
    }

    /**
     * 下载列表中添加新任务
     */
    public void addDownload(TransferTask task) {
        // Appended at the end, where load()'s ascending order puts the newest task.
        downloads.add(task);
        dao.insert(task);
    }

    /**
     * 更新下载列表中的任务
     */
    public void removeDownload(TransferTask task) {
        // Nothing is removed despite the name: the matching task is swapped in memory, and its row
        // is updated even when no list entry matched.
        replaceTask(task, downloads);
        dao.update(task);
    }

    /**
     * 用task替换列表中相同id的任务
     */
    private void replaceTask(TransferTask task, List<TransferTask> list) {
        int index = -1;
        // The loop runs to the end, so if ids repeat, the last match is the one replaced.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == task.getId()) {
                index = i;
            }
        }
        if (index != -1) {
            list.remove(index);
            list.add(index, task);
        }
    }

    /**
     * 删除下载任务
     */
    public void deleteDownloadTask(TransferTask task) {
        // Deletes the stored object with the matching id, not the argument, stops at the first
        // match, and leaves the local file in place.
        Iterator<TransferTask> iterator = downloads.iterator();
        while (iterator.hasNext()) {
            TransferTask next = iterator.next();
            if (next.id == task.id) {
                dao.delete(next);
                iterator.remove();
                return;
            }
        }
    }

    /**
     * 删除下载任务及其本地文件
     */
    public void deleteDownloadById(long taskId) {
        Iterator<TransferTask> iterator = downloads.iterator();
        while (iterator.hasNext()) {
            TransferTask next = iterator.next();
            if (next.id == taskId) {
                dao.delete(next);
                File file = new File(next.getFilePath());
                // The parent path is read before the delete so the empty-folder cleanup can start
                // from the file's folder.
                String parentPath = file.getParent();
                if (file.exists()) {
                    file.delete();
                }
                if (parentPath != null) {
                    deleteEmptyDir(parentPath);
                }
                iterator.remove();
                return;
            }
        }
    }

    /**
     * 删除空的上级目录，递归操作
     */
    private void deleteEmptyDir(String parentPath) {
        // Example: with downloadDir /d/YzDownload/acc and a deleted file
        // /d/YzDownload/acc/a/b/f.pdf, b is removed if empty, then a if empty, and the climb stops
        // at acc.
        if (parentPath.equals(downloadDir)) { // 到下载目录停止
            return;
        }
        // The separator is appended so that a sibling such as /d/YzDownload/acc2 does not match
        // the prefix /d/YzDownload/acc; folders outside downloadDir are never touched.
        if (downloadDir == null || !parentPath.startsWith(downloadDir + File.separator)) {
            return;
        }
        File file = new File(parentPath);
        String parent = file.getParent();
        // listFiles returns null for a path that is not a readable directory, and that case is
        // also treated as empty. Recursion ends at the first non-empty folder or at any folder
        // outside downloadDir.
        if (file.listFiles() == null || file.listFiles().length <= 0) {
            // File.delete removes a directory only when it is empty.
            file.delete();
            if (parent != null) {
                deleteEmptyDir(parent);
            }
        }
    }

    /**
     * Returns null whenever the service is not bound.
     */
    public TransferTask getCurrentTask() {
        if (service != null && serviceBound) {
            return service.getCurrentDownload();
        }
        return null;
    }

    public List<TransferTask> getDownloads() {
        return downloads;
    }

    /**
     * 资料转下载任务
     */
    public static ArrayList<TransferTask> arcsToTasks(List<ArcSummaryBean> arcs) {
        return convertArcs(arcs, null);
    }

    /**
     * 资料转下载任务，可指定本地路径
     *
     * @param arcs     资料对象
     * @param filePath 本地路径
     * @return ArrayList<TransferTask>
     */
    public static ArrayList<TransferTask> convertArcs(List<ArcSummaryBean> arcs, String filePath) {
        // Items that arcToTask rejects are skipped, so the result can be shorter than the input.
        ArrayList<TransferTask> tasks = new ArrayList<>(arcs.size());
        for (ArcSummaryBean arc : arcs) {
            TransferTask transferTask = arcToTask(arc, filePath);
            if (transferTask != null) {
                tasks.add(transferTask);
            }
        }
        return tasks;
    }

    /**
     * 资料转为下载任务，不能下载时返回null
     */
    public static TransferTask arcToTask(ArcSummaryBean arc, String filePath) {
        // Returns null for these two field values, so callers must allow for a null result.
        if (arc.atype == 0 || arc.privType == 1) {
            return null;
        }
        TransferTask task = new TransferTask();
        // Type 1 makes the id start with the digit 1, which keeps download ids apart from upload
        // ids, which start with 2.
        task.setId(generateTaskId(1, String.valueOf(arc.id)));
        task.setCreatedTime(System.currentTimeMillis());
        task.setTransType(1);
        // New tasks start in state 4, one of the two states that load() and resetDownloads move
        // back to 2.
        task.setTransState(4);
        task.setFileName(arc.title);
        task.setFileSize(arc.asize);
        task.setArcId(arc.id);
        // When filePath is null, the task's path is left unset.
        if (filePath != null) {
            task.setFilePath(filePath);
        }
        return task;
    }

    /**
     * 生成任务id：类型 + (时间戳后4位 + id后5位 + 477以内随机数)的后8位
     */
    private static int generateTaskId(int typeId, String id) {
        // Example: time ending 1234, id 987654321 and random 42 give "12345432142", whose last 8
        // digits "45432142" get the prefix 1, making 145432142. The id must have at least five
        // characters, or substring throws. A one-digit type plus 8 digits always fits in an int.
        String timeCode = String.valueOf(System.currentTimeMillis());
        String taskIdStr = timeCode.substring(timeCode.length() - 4) + id
                .substring(id.length() - 5) + new Random().nextInt(477);
        // 后8位
        String tail = taskIdStr.substring(taskIdStr.length() - 8);
        return Integer.parseInt(typeId + tail);
    }

    /**
     * 下载列表中状态为3或4的任务改为状态2并保存
     */
    public void resetDownloads() {
        // Same reset as resetInterrupted, but only for downloads and only for the current
        // in-memory list.
        for (TransferTask transferTask : downloads) {
            int transState = transferTask.transState;
            if (transState == 3
                    || transState == 4) {
                transferTask.setTransState(2);
                dao.update(transferTask);
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    //////////////////////////////// 文档上传开始 /////////////////////////////////////////////

    /**
     * 选中的文件转为上传任务
     */
    public static ArrayList<TransferTask> filesToTasks(ArrayList<FileItem> files, String parentId
            , String repeatArcId) {
        // Every file becomes a task, with no filtering, and all tasks share the same parentId and
        // repeatArcId.
        ArrayList<TransferTask> tasks = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            FileItem file = files.get(i);
            TransferTask task = createTask(file.getPath(), file.getName(), file.getSize(),
                    parentId, repeatArcId);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * 相册选中的图片转为上传任务
     */
    public static ArrayList<TransferTask> photosToTasks(List<PhotoInfo> photos,
                                                        String parentId, String repeatArcId) {
        ArrayList<TransferTask> tasks = new ArrayList<>(photos.size());
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            // The file name is built from the image id with a .jpg extension, not taken from the
            // photo's own file name.
            TransferTask task = createTask(photo.getAbsolutePath(),
                    photo.getImageId() + ".jpg",
                    photo.getSize(), parentId, repeatArcId);
            tasks.add(task);
        }
        return tasks;
    }


    /**
     * 生成上传任务
     *
     * @param filePath    文件本地路径
     * @param fileName    文件名
     * @param fileSize    文件大小
     * @param parentId    父级id，为空时记为-1
     * @param repeatArcId 为空或"0"时不设置
     */
    public static TransferTask createTask(String filePath, String fileName,
                                          long fileSize, String parentId, String repeatArcId) {
        // 固定种子的随机数
        Random seedRandom = new Random(47L);
        // A freshly seeded Random returns the same nextInt(47) value on every call, so uniqueSeed
        // changes only with the path length and the clock.
        String timeCode = String.valueOf(System.currentTimeMillis());
        // Example: a path of length 25 at a time ending 123456789 gives "225123456789" followed by
        // the fixed random value; generateTaskId then uses its last five digits.
        String uniqueSeed = "2" + String.valueOf(filePath.length()) +
                timeCode.substring(timeCode.length() - 9) +
                seedRandom.nextInt(47); // 用于生成任务id的种子
        TransferTask task = new TransferTask();
        task.setId(generateTaskId(2, uniqueSeed));
        task.setCreatedTime(System.currentTimeMillis());
        task.setTransType(2);
        task.setTransState(4);
        task.setFileName(fileName);
        task.setFilePath(filePath);
        task.setFileSize(fileSize);
        // The seed is all digits, at most about 15 of them, so it parses into a long and also
        // serves as the upload's arcId.
        task.setArcId(Long.parseLong(uniqueSeed)); // Long类型
        if (parentId != null && !parentId.isEmpty()) {
            // A non-empty parentId must be numeric, or Long.parseLong throws
            // NumberFormatException.
            task.setParentId(Long.parseLong(parentId));
        } else {
            task.setParentId(-1L);
        }
        // The null check must come first; "0" and blank or whitespace-only values leave the task
        // id unset.
        if (repeatArcId != null && !repeatArcId.equals("0") && !repeatArcId
                .trim().isEmpty()) {
            task.setTaskId(repeatArcId);
        }
        return task;
    }

    /**
     * 上传列表加入上传任务
     */
    public void addUpload(TransferTask task) {
        // Inserted at the front to keep load()'s newest-first order for uploads.
        uploads.add(0, task);
        dao.insert(task);
    }

    /**
     * 删除上传任务
     */
    public void removeUpload(TransferTask task) {
        long taskId = task.getId();
        int transState = task.getTransState();

        // 状态为3或4时取消服务中的任务
        if ((transState == 3
                || transState == 4) && service != null) {
            // Tasks in states 3 or 4 are first cancelled in the service; the list and database
            // cleanup below runs in every state.
            service.cancelUpload(taskId);
        }
        int position = -1;
        for (int i = 0; i < uploads.size(); i++) {
            TransferTask transferTask = uploads.get(i);
            if (transferTask.getId() == taskId) {
                position = i;
            }
        }
        // An unknown id changes neither the list nor the database.
        if (position < 0) {
            return;
        }
        // The stored object at that position is deleted, not the argument, in case they are
        // different instances.
        dao.delete(uploads.get(position));
        uploads.remove(position);
    }

    /**
     * 更新上传列表中的任务
     */
    public void updateUpload(TransferTask transferTask) {
        // Unlike removeDownload, the database is updated only when a matching entry exists; with
        // repeated ids, the last match is replaced.
        int position = -1;
        for (int i = 0; i < uploads.size(); i++) {
            TransferTask upload = uploads.get(i);
            if (upload.getId() == transferTask.getId()) {
                position = i;
            }
        }
        if (position < 0) {
            return;
        }
        uploads.remove(position);
        uploads.add(position, transferTask);
        dao.update(transferTask);
    }

    /**
     * 上传的任务列表
     */
    public List<TransferTask> getUploads() {
        return uploads;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * 确保下载目录存在
     */
    public void ensureDownloadDir() {
        // Needs load() to have set downloadDir first.
        File downloadFile = new File(downloadDir);
        if (!downloadFile.exists()) {
            // mkdirs also creates any missing parent directories.
            downloadFile.mkdirs();
        }
    }


    /**
     * 清空所有任务
     */
    public void clearTasks() {
        // Only the in-memory lists are cleared; database rows remain, and the next load() brings
        // them back.
        downloads.clear();
        uploads.clear();
    }


    /**
     * 解除服务绑定
     */
    public void exit(Context context) {
        Log.e("handleActionExit", "unBindService ");
        // 下载列表中状态为3或4的任务改为状态2
        resetDownloads();
        if (service != null) {
            context.getApplicationContext().unbindService(this);
            // Cleared here because a normal unbind does not trigger onServiceDisconnected, so the
            // next start call binds again.
            service = null;
        }
    }


    // 进度监听器
    public interface ProgressListener {
        /**
         * Receives each value passed to notifyProgress.
         */
        void onProgress(long progress);
    }

    // 进度通知
    public void notifyProgress(long progress) {
        // Iterates the live listener list, so a listener must not register or unregister from
        // inside onProgress, or the loop throws ConcurrentModificationException.
        for (ProgressListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

}
