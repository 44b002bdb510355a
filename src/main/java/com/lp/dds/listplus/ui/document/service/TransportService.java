/*
 * Runs file transfers as a bound Android service that keeps one download queue and one upload
 * queue and works through each one task at a time. A binding intent's extras choose arc download,
 * ready download tasks or upload tasks, and clients can also reach the service through the binder.
 * The head of each queue becomes the current task and its request is started. Listener callbacks
 * report progress through the TransferBroadcaster and record state in TransferManager, then drop
 * the head and schedule the next start 500 ms later. Arc lists containing atype 0 entries are
 * first expanded, through a server tree request and a background AsyncTask, into per-file download
 * tasks with unique local folder names.
 */
package com.lp.dds.listplus.ui.document.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.DownloadRequest;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.network.request.UploadRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.okhttpUrils.DownloadListener;
import com.lp.dds.listplus.network.okhttpUrils.utils.ResponseDataException;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.NotificationUtils;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.TransferBroadcaster;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import uikit.common.util.file.FileUtil;

public class TransportService extends Service {
    /**
     * Handed to every binding client; its getService gives the live service instance.
     */
    private TransportBinder binder = new TransportBinder();
    private TransferBroadcaster transportRecorder;
    /**
     * Handle of the active download request; replaced by each startDownloadRequest and cancelled
     * by cancelDownload and onDestroy.
     */
    private RequestHandle downloadCall;
    private UploadRequest uploadCall;
    /**
     * Pending and active downloads; the head stays here while it is currentDownload and is removed
     * only when it finishes, fails or is cancelled.
     */
    private ArrayList<TransferTask> downloadQueue = new ArrayList<>();
    private ArrayList<TransferTask> uploadQueue = new ArrayList<>();
    private TransferTask currentDownload;
    private TransferTask currentUpload;
    /**
     * True from the moment a request is executed until it finishes, fails or is cancelled;
     * startNextDownload does nothing while it is set, and callbacks arriving while it is false are
     * ignored.
     */
    private boolean downloading;
    private boolean uploading;
    private Handler handler;
    /**
     * Throttle flag shared by the download and upload progress callbacks: it is cleared on each
     * report and set again 500 ms later, so reports other than those at progress 1.0 go out at
     * most once per half second across both queues.
     */
    private boolean canReportProgress = true;
    /**
     * Last progress fraction reported by either queue, used to derive speed; it is not reset
     * between tasks.
     */
    private float lastProgress;
    /**
     * Root download directory taken from TransferManager in onCreate; relative task paths are
     * resolved under it.
     */
    private String cachePath;
    /**
     * Set when any upload in the current batch fails so the all-done toast is skipped; cleared
     * once the upload queue empties.
     */
    private boolean uploadFailed;
    /**
     * Same role for downloads, read and cleared in onDownloadFinished.
     */
    private boolean downloadFailed;

    public class TransportBinder extends Binder {
        public TransportService getService() {
            return TransportService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TransportService", "onCreated");
        if (transportRecorder == null) transportRecorder = new TransferBroadcaster(this);

        cachePath = TransferManager.getInstance().getDownloadDir();
        // Created in onCreate, which runs on the main thread, so every delayed restart and
        // throttle reset posted here runs on that thread.
        handler = new Handler();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Extras are read on each bind call that carries them: transport_type 1, also the default,
        // takes ArcSummaryBean items through startArcDownload, 3 takes ready TransferTask items
        // for download, and 2 takes TransferTask items for upload; any other value only returns
        // the binder.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            int type = intent.getIntExtra("transport_type", 1);
            ArrayList<TransferTask> taskList = null;
            switch (type) {
                case 1:
                    ArrayList<ArcSummaryBean> arcList = bundle.getParcelableArrayList("transport_list");
                    startArcDownload(arcList);
                    break;
                case 3:
                    taskList = bundle.getParcelableArrayList("transport_list");
                    addDownloadTasks(taskList);
                    break;
                case 2:
                    taskList = bundle.getParcelableArrayList("transport_list");
                    addUploadTasks(taskList);
                    break;
            }
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pending delayed starts and throttle resets are dropped first so none of them runs
        // against the nulled queues below.
        handler.removeCallbacksAndMessages(null);
        if (downloadCall != null) downloadCall.cancel();
        if (uploadCall != null) uploadCall.cancel();
        downloading = false;
        currentDownload = null;
        downloadCall = null;
        // Queues are nulled rather than cleared; FolderCollectTask.finishCollect checks
        // downloadQueue for null to tell that the service has gone.
        downloadQueue = null;
        uploading = false;
        currentUpload = null;
        uploadCall = null;
        uploadQueue = null;
        transportRecorder = null;
        super.onDestroy();
    }

    //下载文件夹，解析结构
    public void startArcDownload(ArrayList<ArcSummaryBean> arcList) {
        // collectArcIds returns null when no entry has atype 0, so the list converts straight to
        // tasks. Otherwise TransferManager stays paused until the tree fetch and folder collection
        // end, and each exit path of those steps lifts the pause.
        JsonArray jsonArray = collectArcIds(arcList);
        if (jsonArray == null) {
            addDownloadTasks(TransferManager.arcsToTasks(arcList));
        } else {
            TransferManager.getInstance().setPaused(true);
            fetchArcTree(jsonArray);
        }
    }

    private void fetchArcTree(JsonArray jsonArray) {
        // Sends the ids as a JSON array body with the proxyUserToken parameter. Only a code 200
        // response moves on to folder collection; network errors and other codes show a toast and
        // lift the pause.
        String requestStr = JsonUtils.getGson().toJson(jsonArray);
        HttpRequest request = new HttpRequest("http://services.app.example/tc/knowledgeService/getArcTreeByArcId", requestStr, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int taskId) {
                ToastHelper.showToastText("获取下载文件失败，请检查网络链接");
                TransferManager.getInstance().setPaused(false);
            }

            @Override
            public void onResponse(String response, int taskId) {
                ResultNormal<List<ArcSummaryBean>> resultNormal = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                });
                if (resultNormal.getCode() == 200) {
                    prepareFolderDownload(resultNormal.getData());
                } else {
                    ToastHelper.showToastInfo(resultNormal.getMessage());
                    TransferManager.getInstance().setPaused(false);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    private void prepareFolderDownload(List<ArcSummaryBean> itemList) {
        // Folder expansion runs off the main thread because it walks the whole tree and checks the
        // file system for each folder.
        new FolderCollectTask(this).execute(new List[]{itemList});
    }

    /**
     * Builds TransferTask lists from a fetched arc tree in doInBackground and hands them to the
     * service in onPostExecute. The service is held weakly so the running task does not keep it in
     * memory, and each step checks whether it is still there.
     */
    private static class FolderCollectTask extends AsyncTask {

        /**
         * Filled on the background thread, then read and cleared in onPostExecute.
         */
        private List<TransferTask> resultList = new ArrayList<>();
        private WeakReference<Context> contextRef;

        FolderCollectTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Object doInBackground(Object[] arg) {
            return collectItems((List<ArcSummaryBean>[]) arg);
        }

        protected Void collectItems(List<ArcSummaryBean>[] itemListArgs) {
            // Top-level items are converted with no folder, then collectSubItems adds each nested
            // level under a folder path built from the titles, starting from the R.string.empty
            // resource text as prefix.
            List<ArcSummaryBean> arcList = itemListArgs[0];
            TransportService service = (TransportService) contextRef.get();
            if (service == null) return null;
            resultList.addAll(TransferManager.convertArcs(arcList, null));
            String old = service.getString(R.string.empty);
            collectSubItems(arcList, old);
            return null;
        }

        /**
         * Depth-first: for each item with a subList, the title becomes a single path segment
         * appended to the parent path and made unique on disk. Its children are then converted
         * under that folder and recursed into with a trailing slash. For example, a child titled
         * a/b under the parent path Docs/ gives Docs/a_b, or Docs/a_b(1) if that directory already
         * exists.
         */
        private void collectSubItems(List<ArcSummaryBean> arcList, String old) {
            String newFolderName;
            String uniqueName;
            for (ArcSummaryBean arc : arcList) {
                if (arc.subList != null) {
                    newFolderName = old + localFileName(arc.title);
                    uniqueName = uniqueFolderName(newFolderName, 0, newFolderName);
                    resultList.addAll(TransferManager.convertArcs(arc.subList, uniqueName));
                    collectSubItems(arc.subList, uniqueName + "/");
                }
            }
        }

        /**
         * Appends (1), (2) and so on to the original name until no such entry exists in the
         * download directory; the suffix always goes onto fileName, never onto the last name
         * tried. Example: with Docs and Docs(1) present, Docs is tried, then Docs(1), then
         * Docs(2), which is returned.
         */
        private String uniqueFolderName(String baseName, int index, String fileName) {
            if (new File(TransferManager.getInstance().getDownloadDir() + "/" + baseName).exists()) {
                return uniqueFolderName(fileName + "(" + (++index) + ")", index, fileName);
            }
            return baseName;
        }

        protected void finishCollect(Void aVoid) {
            TransportService service = (TransportService) contextRef.get();
            // The pause is lifted before the service check, so it is released even when the
            // service has been destroyed.
            TransferManager.getInstance().setPaused(false);
            if (service == null || service.downloadQueue == null) return;
            // An empty result means the tree held nothing to convert, so a toast is shown instead
            // of calling addDownloadTasks, which reads the first task.
            if (resultList.isEmpty()) {
                ToastHelper.showToastInfo("无法下载空文件夹");
            } else {
                // A copy is passed so that clearing resultList does not empty the list that was
                // just queued.
                service.addDownloadTasks(new ArrayList<>(resultList));
                resultList.clear();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            finishCollect((Void) o);
        }
    }


    private JsonArray collectArcIds(ArrayList<ArcSummaryBean> arcList) {
        JsonArray jsonArray = new JsonArray();
        boolean has = false;
        // Every id is added whatever its type, but the array is returned only if some entry has
        // atype 0. For example, types 1, 0, 1 return all three ids, while types 1, 1 return null.
        for (ArcSummaryBean arc : arcList) {
            if (arc.atype == 0) has = true;
            jsonArray.add(arc.id);
        }
        return has ? jsonArray : null;

    }

    public void addDownloadTasks(ArrayList<TransferTask> taskList) {
        // Without write storage permission nothing is queued and no request starts.
        if (!PermissionHelper.hasPermissions(MyApplication.getInstance(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            ToastHelper.showToastText("无文件存储权限，请到设置中开启");
            return;
        }
        // The broadcaster is told to reset only when a new batch begins on an empty queue.
        if (downloadQueue.isEmpty()) transportRecorder.sendDownloadReset();
        enqueueDownloads(taskList);
        // Precondition: taskList has at least one entry, because the toast names the first task
        // and adds a suffix when there are more.
        String moreSuffix = taskList.size() > 1 ? "（等） " : " ";
        ToastHelper.showToastMessage(taskList.get(0).fileName + moreSuffix + "已添加到任务中，可在文件助手中查看");
        // Does nothing while a download is already running; the new tasks wait behind it.
        startNextDownload();
    }

    private void enqueueDownloads(ArrayList<TransferTask> taskList) {
        for (TransferTask task : taskList) {
            downloadQueue.add(task);
            TransferManager.getInstance().addDownload(task);
        }
    }

    public void startNextDownload() {
        if (!downloading) {
            if (!downloadQueue.isEmpty()) {
                // The head stays in downloadQueue while active. It is marked with state 3, removed
                // from TransferManager's download records and passed by id to sendDownloadCanceled
                // before the request is built.
                currentDownload = downloadQueue.get(0);
                currentDownload.setTransState(3);
                TransferManager.getInstance().removeDownload(currentDownload);
                transportRecorder.sendDownloadCanceled(currentDownload.id);
                downloadFile(String.valueOf(currentDownload.getArcId()), currentDownload.getFilePath(), currentDownload.getFileName());
            }
        }
    }

    private void downloadFile(String arcId, String path, final String fileName) {
        DownloadListener callBack = new DownloadListener() {

            @Override
            public void onProgress(float progress, long totalBytes, int taskId) {
                // By operator precedence this passes when a report is due for the active task, or
                // at progress 1.0 whatever the throttle, the downloading flag or the id, as long
                // as some task is current.
                if (currentDownload != null && (canReportProgress && downloading && taskId == currentDownload.id || progress == 1.0)) {
                    canReportProgress = false;
                    long speed = 0;
                    if (progress > 0) {
                        // Speed assumes the 500 ms report interval, so the bytes for the progress
                        // change are doubled. Example: 10,000,000 total bytes going from 0.25 to
                        // 0.30 gives 10,000,000 * 0.05 / 0.5 = 1,000,000 bytes per second. A
                        // negative result, as when a new task starts below the last fraction, is
                        // sent as 0.
                        speed = (long) (totalBytes * (progress - lastProgress) / 0.5);
                        lastProgress = progress;
                    }
                    // The progress fraction is sent as a whole percent, with negatives clamped to
                    // 0.
                    transportRecorder.sendDownloadProgress(currentDownload.id, progress < 0 ? 0 : (int) (progress * 100), speed < 0 ? 0 : speed);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canReportProgress = true;
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(Call call, Exception e, int taskId) {
                // Errors from a cancelled request, or from any request other than the current one,
                // are ignored.
                if (currentDownload == null || !downloading || taskId != currentDownload.id) return;

                String name = " 下载任务失败！请检查网络连接";
                // A ResponseDataException with code 500 switches the toast to the permission
                // message; every other error uses the network message.
                if (e instanceof ResponseDataException) {
                    int code = ((ResponseDataException) e).getCode();
                    if (code == 500) {
                        name = " 下载任务失败！无文件操作权限";
                    }
                }
                ToastHelper.showToastText(currentDownload.fileName + name);
                currentDownload.setTransState(2);
                TransferManager.getInstance().removeDownload(currentDownload);
                transportRecorder.sendDownloadError(e.getMessage(), currentDownload.id);
                // Marks the batch as failed so onDownloadFinished skips the all-done toast.
                downloadFailed = true;
                onDownloadFinished();
            }

            @Override
            public void onResponse(File file, int taskId) {
                // State 2 is set by onError and cancelDownload, so a file arriving after either of
                // them is not treated as complete.
                if (currentDownload == null || currentDownload.getTransState() == 2 || !downloading || taskId != currentDownload.id)
                    return;
                onDownloadComplete(file);
            }
        };
        // No path means cachePath is the destination. A path containing cachePath is a full file
        // path, and its parent folder is used; anything else is a folder under cachePath. Example
        // with cachePath /sdcard/dl: /sdcard/dl/a/b.txt gives /sdcard/dl/a, and Docs(1) gives
        // /sdcard/dl/Docs(1).
        String localName = localFileName(fileName);
        String destDir = cachePath;
        if (path != null) {
            if (path.contains(cachePath)) {
                destDir = new File(path).getParent();
            } else {
                destDir += "/" + path;
            }
        }
        // Type 4 takes the JSON-body branch of startDownloadRequest, and the task id becomes the
        // request id that the callbacks compare against.
        startDownloadRequest(callBack, destDir, localName, arcId, 4, (int) currentDownload.id);
    }

    private static String localFileName(String name) {
        if (name == null) return null;
        // Turns a title into one path segment: both slash kinds become underscores, so a/b becomes
        // a_b, and a name of . or .. becomes _. A null name passes through as null.
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals("..") || result.equals(".")) return "_";
        return result;
    }

    public void cancelDownload(long tid) {
        // For the active task, state 2 and downloading = false are set before the cancel so any
        // late callback is ignored; the next start is delayed 500 ms, as in onDownloadFinished.
        if (currentDownload != null && tid == currentDownload.id) {
            currentDownload.setTransState(2);
            downloading = false;
            downloadCall.cancel();
            downloadQueue.remove(currentDownload);
            currentDownload = null;
            if (!downloadQueue.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNextDownload();
                    }
                }, 500);
            }
        } else {
            // A waiting task is only taken off the queue; breaking right after the remove stops
            // the for-each loop from iterating over the changed list.
            for (TransferTask task : downloadQueue) {
                if (task.id == tid) {
                    downloadQueue.remove(task);
                    break;
                }
            }
        }
    }

    private void onDownloadComplete(File file) {
        // The completion time is set first because the broadcast sends it; the finished task is
        // then deleted from TransferManager's download records.
        currentDownload.setCompletedTime(System.currentTimeMillis());
        currentDownload.setTransState(1);
        TransferManager.getInstance().deleteDownloadTask(currentDownload);
        transportRecorder.sendDownloadComplete(currentDownload.id, file, currentDownload.completedTime);
        onDownloadFinished();
    }

    private void onDownloadFinished() {
        downloading = false;
        // Shared end step for success and error. It clears the running state and drops the head,
        // then either ends the batch, showing the done toast only if nothing failed and resetting
        // the flag, or starts the next task after 500 ms.
        downloadQueue.remove(currentDownload);
        currentDownload = null;
        if (downloadQueue.isEmpty()) {
            if (!downloadFailed) ToastHelper.showToastMessage("下载任务已完成");
            downloadFailed = false;
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextDownload();
                }
            }, 500);
        }
    }

    public void startDownloadRequest(DownloadListener downloadListener, String targetDir, String fileName, String param, int type, int taskId) {
        // Splits the name at its last dot for renaming: report.pdf gives report, while a name with
        // no dot, or one ending in a dot, is kept whole as the base.
        String formatName = FileUtil.getExtension(fileName);
        int index = fileName.lastIndexOf('.');
        String name;
        if (index > -1 && index < fileName.length() - 1) {
            name = fileName.substring(0, index);
        } else {
            name = fileName;
        }
        // Must run before the request is built, because it sets the listener's save location and
        // the current task's file path; currentDownload therefore has to be set.
        downloadWithUniqueName(downloadListener, targetDir, fileName, name, formatName, 1);
        // Type 1 sends the id as a URL parameter to the batch download endpoint; any other type
        // posts a one-element JSON string array with the proxyUserToken parameter.
        if (type == 1) {
            downloadCall = new DownloadRequest("http://services.app.example/tc/spaceService/downloadFileBatchUnlimitGet", downloadListener);
            downloadCall.addUrlParam("arcIds", param);
        } else {
            String request = JsonUtils.toJson(new String[]{param});
            downloadCall = new HttpRequest("http://services.app.example/tc/spaceService/downloadFileBatch", request, downloadListener);
            downloadCall.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        }
        downloadCall.setRequestId(taskId);
        downloadCall.execute();
        // Set only after execute; startNextDownload and the callbacks read it.
        downloading = true;
    }

    private void downloadWithUniqueName(DownloadListener downloadListener, String targetDir, String fileName, String name, String formatName, int index) {
        File download = new File(targetDir, fileName);
        // Tries name(1), name(2) and so on, adding the extension back when there is one, until no
        // file of that name exists in targetDir. Example: with report.pdf and report(1).pdf
        // present, the file is saved as report(2).pdf.
        if (download.exists()) {
            downloadWithUniqueName(downloadListener, targetDir, name + "(" + index + ")" + (formatName.isEmpty() ? "" : "." + formatName), name, formatName, ++index);
        } else {
            downloadListener.setSaveLocation(targetDir, fileName);
            currentDownload.setFilePath(targetDir + "/" + fileName);
        }
    }

    public TransferTask getCurrentDownload() {
        return currentDownload;
    }

    /**
     * Returns the live list, not a copy; it is null after onDestroy.
     */
    public ArrayList<TransferTask> getDownloadQueue() {
        return downloadQueue;
    }

    public void addUploadTasks(ArrayList<TransferTask> taskList) {
        // Unlike addDownloadTasks there is no permission check or reset broadcast here, but the
        // list must still be non-empty for the toast.
        enqueueUploads(taskList);
        String moreSuffix = taskList.size() > 1 ? "（等） " : " ";
        ToastHelper.showToastText(taskList.get(0).fileName + moreSuffix + "已添加到上传任务中，可在文件助手中查看");
        startNextUpload();
    }

    private void enqueueUploads(ArrayList<TransferTask> taskList) {
        for (TransferTask task : taskList) {
            uploadQueue.add(task);
            TransferManager.getInstance().addUpload(task);
        }
    }

    private void startNextUpload() {
        // Same head-stays-in-queue rule as downloads: state 3 is stored in TransferManager and
        // announced through sendUploadStarted.
        if (!uploading && !uploadQueue.isEmpty()) {
            currentUpload = uploadQueue.get(0);
            currentUpload.setTransState(3);
            TransferManager.getInstance().updateUpload(currentUpload);
            transportRecorder.sendUploadStarted(currentUpload.id);
            uploadFile(currentUpload);
        }
    }

    private void uploadFile(TransferTask task) {
        ResultCallback2 callBack = new ResultCallback2() {
            @Override
            public void onProgress(float progress, long totalBytes, int taskId) {
                // Same throttle and precedence as the download progress check. It shares
                // canReportProgress and lastProgress with that check, so a report from one queue
                // can hold back the other's for 500 ms.
                if (currentUpload != null && (canReportProgress && uploading && taskId == currentUpload.id || progress == 1.0)) {
                    canReportProgress = false;
                    long speed = 0;
                    if (progress > 0) {
                        speed = (long) (totalBytes * (progress - lastProgress) / 0.5);
                        lastProgress = progress;
                    }
                    int pro = progress < 0 ? 0 : (int) (progress * 100);
                    transportRecorder.sendUploadProgress(currentUpload.id, pro, speed < 0 ? 0 : speed);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canReportProgress = true;
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(Call call, Exception e, int taskId) {
                if (currentUpload == null || !uploading || taskId != currentUpload.id) return;

                onUploadFailed(e.getMessage());
            }

            @Override
            public void onResponse(String response, int taskId) {
                if (currentUpload == null || currentUpload.getTransState() == 2 || !uploading || taskId != currentUpload.id)
                    return;

                // Parses the body as a list of ArcSummaryBean. On code 200 the first element
                // describes the stored file; any other code is handled as a failure with the
                // server message.
                ResultNormal<List<ArcSummaryBean>> resultNormal = JsonUtils.getGson().fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                }.getType());
                if (resultNormal.getCode() == 200) {
                    ArcSummaryBean arc = resultNormal.getData().get(0);
                    onUploadSuccess(arc);
                } else {
                    onUploadFailed(resultNormal.getMessage());
                }
            }
        };

        // Tasks with a taskId go to the task upload endpoint and all others to the knowledge
        // upload endpoint; parentId is sent only when it is 0 or more.
        if (task.getTaskId() != null) {
            uploadCall = createTaskUpload(callBack, task);
        } else {
            uploadCall = new UploadRequest("http://services.app.example/tc/knowledgeService/uploadSaveFile", callBack);
            uploadCall.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
            if (task.getParentId() >= 0)
                uploadCall.addParam("parentId", String.valueOf(task.getParentId()));
        }
        // The file part uses the task's file name and reads from its local file path.
        uploadCall.addFile("file", task.getFileName(), new File(task.getFilePath()));
        // The task id, cast to int, becomes the request id that the callbacks compare with
        // currentUpload.id.
        uploadCall.setRequestId((int) task.getId());
        uploadCall.execute();
        uploading = true;
    }

    /**
     * Builds the task-endpoint request with proxyUserToken, plus parentId when it is 0 or more and
     * taskId when it is set; the caller adds the file and executes it.
     */
    private UploadRequest createTaskUpload(ResultCallback2 callBack, TransferTask task) {
        UploadRequest uploadRequest = new UploadRequest("http://services.app.example/tc/taskService/uploadTaskArc", callBack);
        uploadRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        if (task.getParentId() >= 0)
            uploadRequest.addParam("parentId", String.valueOf(task.getParentId()));
        if (task.getTaskId() != null)
            uploadRequest.addParam("taskId", String.valueOf(task.getTaskId()));
        return uploadRequest;
    }

    private void onUploadFailed(String message) {
        // State 2 is stored and broadcast with the message, and uploadFailed suppresses the
        // batch's done toast.
        currentUpload.setTransState(2);
        TransferManager.getInstance().updateUpload(currentUpload);
        transportRecorder.sendUploadError(message, currentUpload.id);
        ToastHelper.showToastInfo(currentUpload.getFileName() + "上传失败");
        uploadFailed = true;
        finishUpload();
    }

    private void onUploadSuccess(ArcSummaryBean arc) {
        currentUpload.setCompletedTime(System.currentTimeMillis());
        // When the server reports an existing file, the task keeps the existing arc id and
        // resource, takes state 7, is broadcast with those values and may raise a duplicate
        // notification. Otherwise it takes state 1.
        if (arc.exists) {
            currentUpload.setExist(true);
            currentUpload.setRepeatArcId(arc.id);
            currentUpload.setSpaceFileid(arc.resource);
            currentUpload.setTransState(7);
            TransferManager.getInstance().updateUpload(currentUpload);
            transportRecorder.sendUploadResult(currentUpload.id, currentUpload.completedTime, currentUpload.repeatArcId, currentUpload.spaceFileid);
            notifyRename(arc.title);
        } else {
            currentUpload.setTransState(1);
            TransferManager.getInstance().updateUpload(currentUpload);
            transportRecorder.sendUploadCompleted(currentUpload.id, currentUpload.completedTime);
        }
        finishUpload();
    }

    public void cancelUpload(long tid) {
        // Mirrors cancelDownload: state 2 and uploading = false come first so late callbacks are
        // dropped, then the next upload starts 500 ms later.
        if (currentUpload != null && tid == currentUpload.id) {
            currentUpload.setTransState(2);
            uploading = false;
            uploadCall.cancel();
            uploadQueue.remove(currentUpload);
            currentUpload = null;
            if (!uploadQueue.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNextUpload();
                    }
                }, 500);
            }
        } else {
            for (TransferTask task : uploadQueue) {
                if (task.id == tid) {
                    uploadQueue.remove(task);
                    break;
                }
            }
        }
    }

    private void notifyRename(String title) {
        // The duplicate notification appears only when TransferManager.getEnabled() returns false.
        if (!TransferManager.getInstance().getEnabled()) {
            String message = title + " 重名，点击查看并替换";
            NotificationUtils.showNotification(this, getString(R.string.notify_repeat), message);
        }
    }

    private void finishUpload() {
        uploading = false;
        // currentUpload is still read below, so it is nulled only after the parent checks.
        uploadQueue.remove(currentUpload);
        if (uploadQueue.isEmpty()) {
            if (!uploadFailed) ToastHelper.showToastMessage("上传任务已完成");
            uploadFailed = false;
            // TransferManager.notifyProgress runs once for each run of consecutive uploads that
            // share a parentId: when the queue empties, or when the next task's parent differs.
            // Example: parents 5, 5, 8 notify 5 after the second task and 8 after the third.
            TransferManager.getInstance().notifyProgress(currentUpload.getParentId());
            currentUpload = null;
        } else {
            if (uploadQueue.get(0).getParentId() != currentUpload.getParentId())
                TransferManager.getInstance().notifyProgress(currentUpload.getParentId());
            currentUpload = null;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextUpload();
                }
            }, 500);
        }
    }
}
