/*
 * A bound service that checks the server for a newer client version, downloads the package and
 * starts the system installer. A client binds through LocalBinder, sets its callbacks and calls
 * checkVersion, which stores the reply in versionInfo. startDownload must come after that, because
 * it reads versionInfo.location. It sets the shared updating flag, starts the download to external
 * storage, posts a foreground notification and starts ProgressThread. That thread polls the shared
 * progress field every second to update the notification until updating is cleared or progress
 * reaches 100. installApk hands a file to the installer only when its package name and signatures
 * match the running app.
 */
package com.lp.dds.listplus.main.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.callback.FileDownloadCallback;
import com.lp.dds.listplus.network.callback.response.ResultCallback;
import com.lp.dds.listplus.network.request.FileDownloader;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.network.entity.result.ClientVersionBean;
import com.lp.dds.listplus.network.entity.result.Result;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;

public class VersionUpdateService extends Service {

    /**
     * May be null. Every use is null-checked, and onDestroy clears it.
     */
    private UpdateCallback updateCallback;

    // 下载相关
    private NotificationManager notificationManager;
    /**
     * Built in showDownloadNotification and reused by ProgressThread for each progress refresh.
     */
    private Notification.Builder notificationBuilder;
    /**
     * The same id is used for startForeground and for notify, so each refresh replaces the
     * foreground notification instead of adding another.
     */
    private final int notificationId = 100;
    private ProgressThread progressThread;
    /**
     * Whole percent, 0 to 100. The download callback writes it and ProgressThread reads it.
     */
    private int progress;
    /**
     * volatile because ProgressThread polls it from its own thread. Clearing it on error,
     * completion, destroy or through setUpdating ends that loop.
     */
    private volatile boolean updating;

    private DownloadListener progressListener;

    /**
     * Hands clients this very instance, so callers must run in the same process.
     */
    private LocalBinder binder = new LocalBinder();
    private ClientVersionBean versionInfo;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the client references so late download or check callbacks reach no one. Those
        // callbacks null-check before use.
        setProgressListener(null);
        setUpdateCallback(null);
        stopDownloadNotification();
        if (notificationManager != null) notificationManager.cancelAll();
        updating = false;
    }

    // 检查新版本
    public void checkVersion() {
        HttpRequest checkUpdateTask = new HttpRequest("http://services.company.example/tc/clientVersionService/findVersionByClientType", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("checkUpdateTask", "onError: " + e.getMessage());
                if (updateCallback != null) updateCallback.onCheckFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                // TypeToken keeps the generic type so data is parsed as ClientVersionBean. No code
                // check happens here: versionInfo takes whatever data holds, possibly null, and
                // onVersionChecked still fires.
                Result<ClientVersionBean> result = new Gson().fromJson(response, new
                        TypeToken<Result<ClientVersionBean>>() {}.getType());
                versionInfo = result.data;
                if (updateCallback != null) updateCallback.onVersionChecked();
            }
        });
        checkUpdateTask.withParam("clientType", "2").execute();
    }

    // 启动下载任务
    public void startDownload() {
        // Set before the request so getUpdating reports true at once and the ProgressThread loop
        // condition already holds when the thread starts.
        this.updating = true;
        if (progressListener != null) progressListener.onDownloadStart();

        FileDownloadCallback downloadCallback = new FileDownloadCallback() {
            @Override
            public void onProgress(float progress, long total, int id) {
                // Scaled by 100 and truncated to whole percent. For example, 0.375 becomes 37.
                VersionUpdateService.this.progress = (int) (progress * 100);

                if (progressListener != null) {
                    progressListener.onProgress(progress, total);
                }

                if (progress >= 100) notificationManager.cancelAll();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                updating = false;
                if (notificationManager != null) notificationManager.cancelAll();
                if (progressListener != null) progressListener.onDownloadFailed();
            }

            @Override
            public void onResponse(File response, int id) {
                updating = false;
                if (notificationManager != null) notificationManager.cancelAll();
                if (progressListener != null) progressListener.onDownloadComplete(response);
            }
        };
        // Saved as app_update.apk at the external storage root. A later download with the same
        // name reuses that path.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        downloadCallback.setSaveLocation(savePath, "app_update.apk");

        // The location comes from the version response; only its path is kept, so the account
        // token goes to the app's own server and not to whatever host the response names.
        FileDownloader task = new FileDownloader(RequestHandle.serverUrl(versionInfo.location), downloadCallback);
        task.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        task.execute();

        // Fetched once and kept. It has to be set before ProgressThread starts, since the thread
        // calls notify on it without a null check.
        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        showDownloadNotification();

        // A new thread starts on each startDownload call. It reads the fields set above.
        progressThread = new ProgressThread();
        progressThread.start();
    }

    // 安装应用
    public void installApk(File apkFile, Context context) {
        // Aborts with a log line unless the file is a package with this app's name, signed with
        // the same signatures.
        if (!isSignedAsInstalledApp(apkFile, context)) {
            Log.e("installApk", "package name or signature does not match the installed app");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));

            context.startActivity(intent);
        } else {
            Intent intent;
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    // 校验安装包的包名与签名是否与当前应用一致
    private boolean isSignedAsInstalledApp(File apkFile, Context context) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file can't be parsed as a package, and that
        // counts as a mismatch.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order. An installed app that reports no
            // signatures is rejected, even when both sides are empty.
            return installedInfo.signatures != null && installedInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 显示前台下载通知
    private void showDownloadNotification() {
        String title = getString(R.string.version_update_downloading);

        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.ic);
        notificationBuilder.setContentText(title);
        notificationBuilder.setTicker(title);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // The title starts at 0 percent. ProgressThread later rewrites it with the live value.
        notificationBuilder.setContentTitle(String.format(Locale.getDefault(),
                getString(R.string.version_update_notify_present), 0));
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setAutoCancel(true);
        // Ongoing, so the user can't swipe the notification away while the download runs.
        notificationBuilder.setOngoing(true);
        // build() exists from API 16. Older versions use getNotification().
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build() : notificationBuilder.getNotification();
        // Puts the service in the foreground for the download, under the id that ProgressThread
        // later reuses.
        startForeground(notificationId, notification);
    }

    private void stopDownloadNotification() {
        // true also removes the foreground notification.
        stopForeground(true);
    }

    // 通知刷新下载进度
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            // Runs while updating is true and progress is below 100, refreshing about once a
            // second. An interrupt is only logged, and the loop goes on.
            while (updating && progress < 100) {
                // 刷新进度
                notificationBuilder.setContentTitle(String.format(Locale.getDefault(),
                        getString(R.string.version_update_notify_present), progress));
                notificationBuilder.setProgress(100, progress, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } else {
                    notificationManager.notify(notificationId, notificationBuilder.getNotification());
                }

                // 每隔1s更新下载进度
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void setProgressListener(DownloadListener progressListener) {
        this.progressListener = progressListener;
    }

    public boolean getUpdating() {
        return updating;
    }

    /**
     * Lets the client clear the flag, which also makes ProgressThread stop after its current
     * sleep.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public ClientVersionBean getVersionInfo() {
        return versionInfo;
    }

    /**
     * Callbacks for checkVersion. onVersionChecked fires on any parsed reply, and the client then
     * reads getVersionInfo.
     */
    public interface UpdateCallback {
        void onVersionChecked();

        void onCheckFailed();
    }

    public interface DownloadListener {
        void onDownloadStart();

        /**
         * Gets the raw progress and total from the download callback, not the scaled percent kept
         * in the field.
         */
        void onProgress(float progress, long total);

        void onDownloadComplete(File response);

        void onDownloadFailed();
    }

    /**
     * Returned from onBind so a bound client can call getService and then use the public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public VersionUpdateService getService() {
            return VersionUpdateService.this;
        }
    }
}
