/*
 * Queues download and upload jobs and runs each queue one item at a time, reporting progress
 * through a ProgressNotifier and task records in DocumentManager. Clients bind to it with a list
 * in the intent, or call its public methods through the binder. When a download selection includes
 * a folder, the service first fetches the folder tree from the server, then FileCollector flattens
 * it on a background thread into FileItems with unique local folder names. Each queue keeps its
 * current item at index 0 until it finishes, fails or is cancelled, and the next item starts 500
 * ms later through the main-thread handler. Progress throttling state is shared by both queues.
 */
package com.lp.dds.listplus.document.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.document.mode.FileItem;
import com.lp.dds.listplus.network.http.FileDownloadCallback;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.http.exception.HttpException;
import com.lp.dds.listplus.network.request.BaseRequest;
import com.lp.dds.listplus.network.request.FileDownloader;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.MultipartRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.NotifyStatusChecker;
import com.lp.dds.listplus.util.PermissionUtils;
import com.lp.dds.listplus.util.ProgressNotifier;
import com.lp.dds.listplus.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import uikit.common.util.file.FileUtil;

public class TransportService extends Service {

    private TransportBinder binder = new TransportBinder();

    /**
     * 下载相关属性
     */
    private ArrayList<FileItem> downloadQueue = new ArrayList<>();
    /**
     * Head of downloadQueue while its transfer runs; it stays in the queue until
     * onDownloadFinished or cancelDownload removes it.
     */
    private FileItem currentDownload;
    /**
     * Typed as BaseRequest because it holds either a FileDownloader (GET) or an HttpRequest
     * (POST), depending on the request type.
     */
    private BaseRequest downloadCall;
    /**
     * True from request start until finish, failure or cancel; callbacks that arrive while it is
     * false are ignored.
     */
    private boolean downloading;
    /**
     * Set by any failure in the current batch and cleared only when the queue empties, so one
     * failure suppresses the final success toast.
     */
    private boolean downloadFailed;

    /**
     * 上传相关属性
     */
    private ArrayList<FileItem> uploadQueue = new ArrayList<>();
    /**
     * Upload counterparts of the download fields; they follow the same lifecycle and rules.
     */
    private FileItem currentUpload;
    private boolean uploading;
    private boolean uploadFailed;
    private MultipartRequest uploadCall;

    /**
     * 通用属性
     */
    private String cacheDir;
    private ProgressNotifier progressNotifier;
    /**
     * Created in onCreate on the main thread, so every delayed runnable below, including throttle
     * resets and next-item starts, runs there.
     */
    private Handler handler;

    /**
     * 上次计算速度时的进度值
     */
    private float lastProgress;
    /**
     * Shared by the download and upload progress callbacks: once either one reports, both are
     * silenced until the 500 ms reset runs.
     */
    private boolean canReportProgress = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TransportService", "onCreated");
        if (progressNotifier == null) {
            progressNotifier = new ProgressNotifier(this);
        }
        cacheDir = DocumentManager.getInstance().getCacheDir();
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The type extra defaults to 1, so an intent carrying only the list is treated as
        // folder-aware download of ArcSummaryBean items; 2 uploads FileItems and 3 downloads
        // FileItems directly.
        if (intent != null && intent.hasExtra("transport_list")) {
            switch (intent.getIntExtra("transport_type", 1)) {
                case 1:
                    downloadArcs(intent.<ArcSummaryBean>getParcelableArrayListExtra("transport_list"));
                    break;
                case 2:
                    enqueueUpload(intent.<FileItem>getParcelableArrayListExtra("transport_list"));
                    break;
                case 3:
                    enqueueDownload(intent.<FileItem>getParcelableArrayListExtra("transport_list"));
                    break;
                default:
                    break;
            }
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // State is cleared and the queues are set to null. Requests already in flight are
        // cancelled and pending handler callbacks are removed.
        downloading = false;
        currentDownload = null;
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        downloadCall = null;
        downloadQueue = null;

        uploading = false;
        currentUpload = null;
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        uploadCall = null;
        uploadQueue = null;

        // Without this, a pending startNext runnable could run after the queues above were set to
        // null.
        handler.removeCallbacksAndMessages(null);
        progressNotifier = null;
        super.onDestroy();
    }

    /**
     * 下载文件夹
     */
    public void downloadArcs(ArrayList<ArcSummaryBean> arcList) {

        JsonArray arcIds = collectArcIds(arcList);

        // A non-null result means at least one folder was selected. The busy flag stays set until
        // the fetch fails or FileCollector finishes.
        if (arcIds != null) {
            // 拉取文件树，然后扫描存储结构
            DocumentManager.getInstance().setBusy(true);
            fetchArcTree(arcIds);
        } else {
            // 没有文件夹，直接加入下载队列
            enqueueDownload(DocumentManager.buildFileItems(arcList));
        }
    }

    private void fetchArcTree(JsonArray arcIds) {
        String json = JsonUtil.getGson().toJson(arcIds);
        // Posts the selected ids as a JSON array along with the account token; the response lists
        // the same items with their folder contents nested in subList.
        HttpRequest httpRequest = new HttpRequest("http://services.app.example/tc/knowledgeService/getArcTreeByArcId", json, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showInfo("获取下载文件失败，请检查网络链接");
                DocumentManager.getInstance().setBusy(false);
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ArcSummaryBean>> resultNormal = JsonUtil.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                });

                // Only code 200 proceeds to scanning. Any other code shows the server message and
                // clears the busy flag here, since nothing later will clear it.
                if (resultNormal.getCode() == 200) {
                    scanArcFolders(resultNormal.getData());
                } else {
                    ToastUtils.showError(resultNormal.getMessage());
                    DocumentManager.getInstance().setBusy(false);
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        httpRequest.execute();
    }

    /**
     * 扫描文件夹结构，本地已存在同名文件夹时，添加序号用以区分，例如：
     * Android(1)
     * Android(2)
     */
    private void scanArcFolders(List<ArcSummaryBean> arcList) {
        FileCollector collector = new FileCollector(this);
        collector.execute(arcList);
    }

    /**
     * Runs the tree walk and local file-existence checks on a worker thread; onPostExecute hands
     * the result back on the main thread.
     */
    private static class FileCollector extends AsyncTask<List<ArcSummaryBean>, Void, Void> {

        private List<FileItem> files = new ArrayList<>();
        /**
         * Held weakly so a pending task does not keep a destroyed service reachable; both steps
         * return early if it has been collected.
         */
        private WeakReference<Context> serviceRef;

        FileCollector(Context context) {
            serviceRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(List<ArcSummaryBean>... params) {
            return collectFiles(params);
        }

        /**
         * Top-level items get a null folder path; folder contents are added afterward by the
         * recursive walk, starting from a prefix taken from a string resource.
         */
        protected Void collectFiles(List<ArcSummaryBean>... params) {
            TransportService service = (TransportService) serviceRef.get();
            if (service == null) {
                return null;
            }
            files.addAll(DocumentManager.buildFileItems(params[0], null));
            collectFolder(params[0], service.getString(R.string.empty));
            return null;
        }

        private void collectFolder(List<ArcSummaryBean> subList, String parentPath) {
            for (ArcSummaryBean child : subList) {
                // A non-null subList marks a folder; items without one are treated as files and
                // are not recursed into.
                if (child.subList != null) {
                    // 子文件夹，递归收集文件
                    String subFolder = parentPath + child.title;
                    // Each folder level is made unique against the cache directory before its
                    // children are built, so nested paths use the renamed parent, e.g.
                    // "Docs(1)/Sub".
                    subFolder = uniqueName(subFolder, 0, subFolder);
                    files.addAll(DocumentManager.buildFileItems(child.subList, subFolder));
                    // 递归调用
                    collectFolder(child.subList, subFolder + "/");
                }
            }
        }

        /**
         * Recurses until no file exists at the candidate path. If "Android" exists, it tries
         * "Android(1)", then "Android(2)", always numbering the original baseName, never the
         * previous candidate.
         */
        private String uniqueName(String uncheck, int index, String baseName) {
            File file = new File(DocumentManager.getInstance().getCacheDir() + "/" + uncheck);
            if (file.exists()) {
                uncheck = uniqueName(baseName + "(" + ++index + ")", index, baseName);
            }
            return uncheck;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishCollect(aVoid);
        }

        protected void finishCollect(Void aVoid) {
            TransportService service = (TransportService) serviceRef.get();
            // The busy flag is cleared before the early returns, so it is reset even when the
            // service is gone.
            DocumentManager.getInstance().setBusy(false);
            // A null queue means onDestroy already ran, so nothing is enqueued.
            if (service == null || service.downloadQueue == null) {
                return;
            }
            if (files.isEmpty()) {
                ToastUtils.showError("无法下载空文件夹");
            } else {
                // Passes a copy, so the clear below cannot empty the list handed to the service.
                service.enqueueDownload(new ArrayList<>(files));
                files.clear();
            }
        }
    }

    /**
     * Every id is added, files included, because the tree request covers the whole selection; only
     * the presence of an atype 0 entry decides whether the list is returned.
     */
    private JsonArray collectArcIds(ArrayList<ArcSummaryBean> arcList) {
        JsonArray result = new JsonArray();
        boolean hasFolder = false;
        for (ArcSummaryBean arcBean : arcList) {
            if (arcBean.atype == 0) {
                hasFolder = true;
            }
            result.add(arcBean.id);
        }
        return hasFolder ? result : null;
    }

    public void enqueueDownload(ArrayList<FileItem> downloadList) {
        // Without storage permission, nothing is queued and no task records are created.
        if (!PermissionUtils.hasPermissions(MyAppliaction.getInstance(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            ToastUtils.showInfo("无文件存储权限，请到设置中开启");
            return;
        }

        // Checked before adding, so the queue notification appears only when a new batch starts
        // from idle.
        if (downloadQueue.isEmpty()) {
            progressNotifier.showQueue();
        }
        addToDownloadQueue(downloadList);
        // Expects a non-empty list because the toast names its first item; with two or more items,
        // a suffix marks the name as one of several.
        String filesSuffix = downloadList.size() > 1 ? "（等） " : " ";
        ToastUtils.showSuccess(downloadList.get(0).name + filesSuffix + "已添加到任务中，可在文件助手中查看");
        // Does nothing if a download is already running; the new items wait their turn.
        startNextDownload();
    }

    private void addToDownloadQueue(ArrayList<FileItem> downloadList) {
        for (FileItem fileItem : downloadList) {
            // Each item is recorded in DocumentManager as it is queued, so the task list shows
            // waiting items as well.
            downloadQueue.add(fileItem);
            DocumentManager.getInstance().addDownloadTask(fileItem);
        }
    }

    public void startNextDownload() {
        // This guard keeps at most one download in flight; it is re-entered after each finish
        // through a delayed post.
        if (downloading || downloadQueue.isEmpty()) {
            return;
        }

        // The item stays at index 0 during the transfer; status 3 is written to its task record
        // before the request starts.
        currentDownload = downloadQueue.get(0);
        currentDownload.setStatus(3);
        DocumentManager.getInstance().updateDownloadTask(currentDownload);
        progressNotifier.showDownloadStart(currentDownload.id);
        startDownload(String.valueOf(currentDownload.getArcId()), currentDownload.getPath(), currentDownload.getName());
    }

    private void startDownload(String arcIds, String relativePath, String name) {
        FileDownloadCallback downloadCallback = new FileDownloadCallback() {

            @Override
            public void inProgress(float progress, long total, int taskId) {
                // A progress of exactly 1f bypasses the throttle and the task-id check, so the
                // final 100% update is reported even inside the 500 ms window.
                if (currentDownload != null && ((canReportProgress && downloading && taskId == currentDownload.id) || progress == 1f)) {
                    canReportProgress = false;
                    // 下载速度：两次更新之间增加的字节数/0.5秒
                    float increment = progress - lastProgress;
                    long speed = 0;
                    if (progress > 0) {
                        // Assumes the 500 ms spacing set by the throttle: from 0.20 to 0.30 of a
                        // 1,000,000-byte file, (0.1 × 1,000,000) / 0.5 = 200,000 bytes per second.
                        // lastProgress is not cleared between files, so a drop such as 0.9 to 0.1
                        // gives a negative value, which is clamped to 0 below. A negative progress
                        // is shown as 0%.
                        speed = (long) (increment * total / 0.5);
                        lastProgress = progress;
                    }
                    progressNotifier.updateDownloadProgress(currentDownload.id, progress < 0 ? 0 : (int) (100 * progress), speed < 0 ? 0 : speed);
                    // 限制每秒更新2次
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canReportProgress = true;
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(Call call, Exception ex, int taskId) {
                // Errors after a cancel or finish, or for another task id, are dropped so they
                // cannot mark the wrong item as failed.
                if (currentDownload == null || !downloading) {
                    return;
                }
                if (taskId == currentDownload.id) {
                    String suffix = " 下载任务失败！";
                    // An HttpException with code 500 is reported as missing file permission; any
                    // other error is reported as a network problem.
                    if (ex instanceof HttpException && ((HttpException) ex).getCode() == 500) {
                        suffix += "无文件操作权限";
                    } else {
                        suffix += "请检查网络连接";
                    }
                    ToastUtils.showInfo(currentDownload.name + suffix);
                    currentDownload.setStatus(2);
                    DocumentManager.getInstance().updateDownloadTask(currentDownload);
                    progressNotifier.showDownloadError(ex.getMessage(), currentDownload.id);
                    downloadFailed = true;
                    onDownloadFinished();
                }
            }

            @Override
            public void onResponse(File file, int taskId) {
                // Status 2 means the item already failed or was cancelled; a late success response
                // must not mark it complete.
                if (currentDownload == null || currentDownload.getStatus() == 2 || !downloading) {
                    // 已经取消下载或下载失败，跳过后续处理
                    return;
                }
                if (taskId == currentDownload.id) {
                    onDownloadComplete(file);
                }
            }
        };

        // A path that already contains cacheDir is taken as a full file path and the "/name" part
        // is removed, e.g. "/cache/A/b.txt" with name "b.txt" becomes "/cache/A". Any other path
        // is appended to cacheDir, and a null path saves directly into it.
        String saveDir = cacheDir;
        if (relativePath != null) {
            if (relativePath.contains(cacheDir)) {
                saveDir = relativePath.replace("/" + name, "");
            } else {
                saveDir = saveDir + "/" + relativePath;
            }
        }
        // The resolved location must stay under the cache directory; for example, a relative path
        // containing ".." that leads outside it fails the item the same way a network error would.
        if (!isInsideCacheDir(new File(saveDir, name))) {
            ToastUtils.showInfo(currentDownload.name + " 下载任务失败！");
            currentDownload.setStatus(2);
            DocumentManager.getInstance().updateDownloadTask(currentDownload);
            progressNotifier.showDownloadError("下载任务失败", currentDownload.id);
            downloadFailed = true;
            onDownloadFinished();
            return;
        }
        // Request type 4 takes the POST branch in downloadUniqueFile.
        downloadUniqueFile(downloadCallback, saveDir, name, arcIds, 4, (int) currentDownload.id);
    }

    private boolean isInsideCacheDir(File file) {
        try {
            String base = new File(cacheDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Compares canonical paths and requires a trailing separator on the base, so a sibling
            // directory such as "cache2" does not pass as being inside "cache".
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 取消下载任务，若指定id的任务正在下载，则停止下载并继续下一任务，否则将其从下载队列中移除
     *
     * @param id 下载任务Id
     */
    public void cancelDownload(long id) {
        // A queued item is removed only from the queue; its status and task record are left
        // unchanged.
        if (currentDownload == null || id != currentDownload.id) {
            for (FileItem item : downloadQueue) {
                if (item.id == id) {
                    // Returns right after removing, so the for-each loop never continues over a
                    // modified list, and only the first matching id is removed.
                    downloadQueue.remove(item);
                    return;
                }
            }
        } else {
            currentDownload.setStatus(2);
            // Cleared before cancel(), so any callback the cancel triggers is ignored by the
            // guards above.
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
        }
    }

    private void onDownloadComplete(File file) {
        currentDownload.setFinishTime(System.currentTimeMillis());
        currentDownload.setStatus(1);
        // The completion time and status 1 are set before the record is finalized, so
        // DocumentManager stores them.
        DocumentManager.getInstance().finishDownloadTask(currentDownload);
        progressNotifier.showDownloadDone(currentDownload.id, file, currentDownload.savePath);
        onDownloadFinished();
    }

    private void onDownloadFinished() {
        downloading = false;
        // The finished item is removed before the reference is dropped; the next item then moves
        // to index 0.
        downloadQueue.remove(currentDownload);
        currentDownload = null;
        // The success toast appears only if the whole batch ran without a failure; the flag then
        // resets for the next batch.
        if (downloadQueue.isEmpty()) {
            // 下载队列已清空
            if (!downloadFailed) {
                ToastUtils.showSuccess("下载任务已完成");
            }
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

    /**
     * 下载文件到指定目录，本地存在重名文件时自动添加序号
     *
     * @param callback    文件下载回调
     * @param savePath    保存目录
     * @param fileName    保存文件名
     * @param arcIds      文件Id
     * @param requestType 请求方式，1为GET请求
     * @param taskId      用做tag的Id
     */
    public void downloadUniqueFile(FileDownloadCallback callback, String savePath, String fileName, String arcIds, int requestType, int taskId) {
        String suffix = FileUtil.getExtension(fileName);
        // The extension from FileUtil is reattached only to the numbered names built in
        // downloadFile.
        int dotIndex = fileName.lastIndexOf('.');
        // A dot at index 0 or as the last character still splits or keeps the name as written.
        // "file." keeps the whole string, so the numbered names become "file.(1)" and so on.
        String name = dotIndex > -1 && dotIndex < fileName.length() - 1 ? fileName.substring(0, dotIndex) : fileName;
        // Sets the callback's destination to the first free name before the request is built, so
        // the file never overwrites an existing one.
        downloadFile(callback, savePath, fileName, name, suffix, 1);
        // Records the directory with the name as requested, not the numbered name that may have
        // been chosen.
        currentDownload.setRemotePath(savePath + "/" + fileName);
        // 1 sends the ids as a GET query parameter; any other value posts them as JSON with the
        // account token.
        if (requestType == 1) {
            downloadCall = new FileDownloader("http://services.app.example/tc/spaceService/downloadFileBatchUnlimitGet", callback);
            downloadCall.addQueryParam("arcIds", arcIds);
        } else {
            String json = JsonUtil.toJson(arcIds);
            downloadCall = new HttpRequest("http://services.app.example/tc/spaceService/downloadFileBatch", json, callback);
            downloadCall.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        }
        // The tag is the id the callbacks receive as taskId and compare with currentDownload.id.
        downloadCall.setTag(taskId);
        downloadCall.execute();
        downloading = true;
    }

    /**
     * 避免文件名重复
     */
    private void downloadFile(FileDownloadCallback callback, String savePath, String fileName, String name, String suffix, int index) {
        // 根据路径+文件名，检查本地文件是否存在重名，存在的话继续递归检查
        File file = new File(savePath, fileName);
        // If "a.txt" exists, it tries "a(1).txt", then "a(2).txt", and so on, each time from the
        // base name and suffix, not the previous candidate.
        if (file.exists()) {
            fileName = name + "(" + index + ")" + (TextUtils.isEmpty(suffix) ? "" : "." + suffix);
            downloadFile(callback, savePath, fileName, name, suffix, index + 1);
        } else {
            // 设置保存位置
            callback.setDestination(savePath, fileName);
        }
    }

    public FileItem getCurrentDownload() {
        return currentDownload;
    }

    /**
     * Returns the live queue, including the current item at index 0, not a copy.
     */
    public ArrayList<FileItem> getDownloadQueue() {
        return downloadQueue;
    }

    /**
     * Unlike downloads, there is no permission check here; the same rule of one item at a time
     * applies.
     */
    public void enqueueUpload(ArrayList<FileItem> uploadList) {
        addToUploadQueue(uploadList);
        String filesSuffix = uploadList.size() > 1 ? "（等） " : " ";
        ToastUtils.showInfo(uploadList.get(0).name + filesSuffix + "已添加到上传任务中，可在文件助手中查看");
        startNextUpload();
    }

    private void addToUploadQueue(ArrayList<FileItem> uploadList) {
        for (FileItem fileItem : uploadList) {
            uploadQueue.add(fileItem);
            DocumentManager.getInstance().addUploadTask(fileItem);
        }
    }

    private void startNextUpload() {
        // Keeps at most one upload in flight; the next one is started only through
        // onUploadFinished or cancelUpload.
        if (uploading || uploadQueue.isEmpty()) {
            return;
        }

        currentUpload = uploadQueue.get(0);
        currentUpload.setStatus(3);
        DocumentManager.getInstance().updateUploadTask(currentUpload);
        progressNotifier.showUploadStart(currentUpload.id);
        startUpload(currentUpload);
    }

    private void startUpload(FileItem uploadItem) {
        ResultCallback resultCallback = new ResultCallback() {

            @Override
            public void inProgress(float progress, long total, int taskId) {
                // Uses the same throttle and half-second speed formula as the download callback,
                // with a negative rate clamped to 0 before reporting.
                if (currentUpload != null && ((canReportProgress && uploading && taskId == currentUpload.id) || progress == 1f)) {
                    canReportProgress = false;
                    // 上传速度：两次更新之间增加的字节数/0.5秒
                    float increment = progress - lastProgress;
                    long speed = 0, remain;
                    if (progress > 0) {
                        remain = (long) (increment * total / 0.5);
                        lastProgress = progress;
                        speed = remain >= 0 ? remain : 0;
                    }
                    int intProgress = progress < 0 ? 0 : (int) (100 * progress);
                    progressNotifier.updateUploadProgress(currentUpload.id, intProgress, speed);
                    // 限制每秒更新2次
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canReportProgress = true;
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(Call call, Exception ex, int id) {
                if (currentUpload == null || !uploading) {
                    return;
                }
                if (id == currentUpload.id) {
                    onUploadFailed(ex.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (currentUpload == null || currentUpload.getStatus() == 2 || !uploading) {
                    return;
                }
                if (id == currentUpload.id) {
                    // Only the first element of the result list is read as the server record of
                    // the uploaded file.
                    ResultNormal<List<ArcSummaryBean>> resultNormal = JsonUtil.getGson().fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                    }.getType());
                    if (resultNormal.getCode() == 200) {
                        ArcSummaryBean upload = resultNormal.getData().get(0);
                        onUploadResult(upload);
                    } else {
                        onUploadFailed(resultNormal.getMessage());
                    }
                }
            }
        };

        // A non-null task id sends the file to the task upload endpoint along with that id;
        // otherwise it goes to the general upload endpoint.
        if (uploadItem.getTaskId() != null) {
            // 任务文件
            uploadCall = createUploadTask(resultCallback, uploadItem);
        } else {
            uploadCall = new MultipartRequest("http://services.app.example/tc/knowledgeService/uploadSaveFile", resultCallback);
            uploadCall.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
            // A negative parent id is not sent at all, so the parentId field is left out of the
            // request.
            if (uploadItem.getParentId() >= 0) {
                uploadCall.addParam("parentId", String.valueOf(uploadItem.getParentId()));
            }
        }
        uploadCall.addFile("file", uploadItem.getName(), new File(uploadItem.getPath()));
        uploadCall.setTag((int) uploadItem.getId());
        uploadCall.execute();

        uploading = true;
    }

    private MultipartRequest createUploadTask(ResultCallback resultCallback, FileItem uploadItem) {
        MultipartRequest uploadRequest = new MultipartRequest("http://services.app.example/tc/taskService/uploadTaskArc", resultCallback);
        uploadRequest.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        if (uploadItem.getParentId() >= 0) {
            uploadRequest.addParam("parentId", String.valueOf(uploadItem.getParentId()));
        }
        if (uploadItem.getTaskId() != null) {
            uploadRequest.addParam("taskId", String.valueOf(uploadItem.getTaskId()));
        }
        return uploadRequest;
    }

    /**
     * Status 2 also makes any later response for this item be ignored in onResponse.
     */
    private void onUploadFailed(String error) {
        currentUpload.setStatus(2);
        DocumentManager.getInstance().updateUploadTask(currentUpload);
        progressNotifier.showUploadError(error, currentUpload.id);
        ToastUtils.showError(currentUpload.getName() + "上传失败");
        uploadFailed = true;
        onUploadFinished();
    }

    private void onUploadResult(ArcSummaryBean upload) {
        currentUpload.setFinishTime(System.currentTimeMillis());
        // When the server reports an existing file with the same name, the item takes the server's
        // id and resource, gets status 7 and triggers the rename notification instead of the
        // normal done notice.
        if (upload.exists) {
            currentUpload.setExists(true);
            currentUpload.setArcId(upload.id);
            currentUpload.setResource(upload.resource);
            currentUpload.setStatus(7);
            DocumentManager.getInstance().updateUploadTask(currentUpload);
            progressNotifier.showUploadExists(currentUpload.id, currentUpload.savePath, currentUpload.fileName, currentUpload.resourceId);
            notifyRename(upload.title);
        } else {
            currentUpload.setStatus(1);
            DocumentManager.getInstance().updateUploadTask(currentUpload);
            progressNotifier.showUploadDone(currentUpload.id, currentUpload.savePath);
        }
        onUploadFinished();
    }

    /**
     * 取消上传任务，若指定id的任务正在上传，则停止上传并继续下一任务，否则将其从上传队列中移除
     *
     * @param id 上传任务Id
     */
    public void cancelUpload(long id) {
        // Same rules as cancelDownload: a queued item is only removed, while the current item is
        // stopped and the next one starts after 500 ms.
        if (currentUpload == null || id != currentUpload.id) {
            for (FileItem item : uploadQueue) {
                if (item.id == id) {
                    uploadQueue.remove(item);
                    return;
                }
            }
        } else {
            currentUpload.setStatus(2);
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
        }
    }

    /**
     * Shows the duplicate-name notification only if DocumentManager has not already shown one.
     */
    private void notifyRename(String title) {
        if (!DocumentManager.getInstance().isNotified()) {
            NotifyStatusChecker.showNotification(this, getString(R.string.notify_repeat), title + " 重名，点击查看并替换");
        }
    }

    /**
     * currentUpload is still needed here for its parent id, so it is cleared only after the group
     * check below.
     */
    private void onUploadFinished() {
        uploading = false;
        uploadQueue.remove(currentUpload);
        if (uploadQueue.isEmpty()) {
            // 上传队列已清空
            if (!uploadFailed) {
                ToastUtils.showSuccess("上传任务已完成");
            }
            uploadFailed = false;
            // When the queue empties, the upload task group for the last item's parent is removed.
            DocumentManager.getInstance().removeUploadTask(currentUpload.getParentId());
            currentUpload = null;
        } else {
            // A group is closed when the next item belongs to another parent: with parent ids [5,
            // 5, 8], finishing the first 5 keeps the group, and finishing the second removes group
            // 5.
            if (uploadQueue.get(0).getParentId() != currentUpload.getParentId()) {
                DocumentManager.getInstance().removeUploadTask(currentUpload.getParentId());
            }
            currentUpload = null;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextUpload();
                }
            }, 500);
        }
    }


    /**
     * Gives same-process clients the service instance itself, so they call its public methods
     * directly.
     */
    public class TransportBinder extends Binder {

        public TransportService getService() {
            return TransportService.this;
        }
    }
}
