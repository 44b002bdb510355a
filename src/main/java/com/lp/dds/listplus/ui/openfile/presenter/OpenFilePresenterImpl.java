/*
 * Implements the open-file presenter. Files are downloaded into an OpenFileCache folder under the
 * app's external cache directory, progress is throttled onto the main thread, and a finished file
 * goes to an external viewer through an ACTION_VIEW intent. Before downloading or deleting in that
 * folder, caller-supplied names are checked with isInCacheDir, so a name that resolves outside the
 * folder is refused. The opened flag, set once a file is found cached or finishes downloading,
 * stops pending progress updates and keeps cancelDownload from deleting the file. Opening and the
 * external cache cleanup each run on an AsyncTask.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lp.dds.listplus.model.arc.ArcDownloadModel;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.DownloadListener;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.MimeUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;

import uikit.common.util.file.FileUtil;
import uikit.common.util.storage.StorageUtil;

public class OpenFilePresenterImpl implements OpenFileContract.Presenter {

    private ArcDownloadModel fileModel;

    private OpenFileContract.View view;

    private File cacheDir;
    private Context context;

    /**
     * Gate for the progress throttle. It is cleared when an update is scheduled and set again when
     * that update runs.
     */
    private boolean progressEnabled = true;

    private boolean opened;

    public OpenFilePresenterImpl(OpenFileContract.View v) {
        view = v;
        init();
    }

    /**
     * bindView runs first so the view knows its presenter, and the context it returns is then used
     * to locate the cache folder.
     */
    private void init() {
        view.bindView(this);
        context = view.getContext();
        fileModel = new ArcDownloadModel();
        cacheDir = new File(context.getExternalCacheDir(), "OpenFileCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symlinks. The trailing
     * separator keeps a sibling such as OpenFileCache2/x out, and excludes cacheDir itself.
     * Example: with cacheDir /c/OpenFileCache, the name "../a.doc" resolves to /c/a.doc and fails.
     * An IOException counts as outside.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = cacheDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void checkCache(String fileName) {
        File file = new File(cacheDir, fileName);
        // opened is set so that a later cancelDownload keeps this cached file.
        if (isInCacheDir(file) && file.exists()) {
            opened = true;
            view.onFileCached();
        }
    }

    @Override
    public void downloadFile(final String fileName, long fileId, String url, boolean isFromIM, int type) {
        view.showLoading();
        // IM files are keyed by name and other files by id. Both the key and fileName must resolve
        // inside the cache; otherwise loading is hidden and nothing is downloaded.
        String downloadKey = (isFromIM ? fileName : String.valueOf(fileId));
        final File cache = new File(cacheDir, downloadKey);
        if (!isInCacheDir(cache) || !isInCacheDir(new File(cacheDir, fileName))) {
            view.hideLoading();
            return;
        }
        DownloadListener callback = new DownloadListener() {

            @Override
            public void onProgress(final float progress, final long total, int requestId) {
                // 限制进度刷新频率，每 75ms 最多刷新一次
                if (progressEnabled) {
                    progressEnabled = false;
                    // Each accepted progress event schedules one Runnable on the main looper, 75
                    // ms later. Events that arrive while one is pending are dropped, so events
                    // every 10 ms yield about one update per 75 ms, each showing the value
                    // captured when it was scheduled.
                    new Handler(view.getContext().getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Once a file is opened, the pending update is skipped and
                            // progressEnabled stays false, so no further progress is shown.
                            if (opened) {
                                return;
                            }
                            view.updateProgress(Math.abs(progress), total);
                            progressEnabled = true;
                        }
                    }, 75L);
                }
            }

            @Override
            public void onError(Call call, Exception e, int requestId) {
                view.showMessage(e.getMessage());
                view.hideLoading();
                // On failure the partial file named by fileName is removed.
                deleteFile(new File(cacheDir, fileName));
            }

            @Override
            public void onSuccess(File file, int requestId) {
                opened = true;
                view.hideLoading();
                view.showDownloaded(file, fileName);
            }
        };

        // Both branches pass the cache folder and fileName. IM downloads use the given url, and
        // the others use fileId and type.
        if (isFromIM) {
            fileModel.downloadFile(callback, cacheDir.getPath(), fileName, url);
        } else {
            fileModel.downloadArcs(callback, cacheDir.getPath(), fileName, fileId, type);
        }
    }

    @Override
    public void checkDownloadState(long fileId) {
        // Maps the authority check to view states. 200 with true calls showAvailable. 200 with
        // false, or code 403, calls showUnavailable. Any other code calls showErrorCode(code), and
        // a transport failure calls showErrorCode(100).
        fileModel.checkAuthority(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                view.showErrorCode(100);
            }

            @Override
            public void onResponse(String response, int requestId) {
                Gson gson = new GsonBuilder().create();
                Result result = gson.fromJson(response, Result.class);
                boolean canDownload = result.result;
                if (result.code == 200) {
                    if (!canDownload) {
                        view.showUnavailable();
                    } else {
                        view.showAvailable();
                    }
                } else {
                    if (result.code == 403) {
                        view.showUnavailable();
                    } else {
                        view.showErrorCode(result.code);
                    }
                }
            }
        }, fileId);
    }

    private void deleteFile(File file) {
        if (file.exists()) file.delete();
    }

    @Override
    public void openFile(File downloadedFile, String fileName) {
        FileOpener opener = new FileOpener(this);
        // A null file becomes an empty path. That path fails the exists() check in openWithViewer,
        // which then falls back to fileName inside the cache.
        String filePath = (downloadedFile != null ? downloadedFile.getPath() : "");
        opener.execute(filePath, fileName);
    }

    /**
     * Holds the presenter only weakly. The returned string, non-null only when a launch is
     * withheld, reaches showError on the main thread.
     */
    private static class FileOpener extends AsyncTask<String, Void, String> {

        private WeakReference<OpenFilePresenterImpl> presenterRef;

        @Override
        protected String doInBackground(String... params) {
            return openWithViewer(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showError(s);
        }

        FileOpener(OpenFilePresenterImpl p) {
            presenterRef = new WeakReference<>(p);
        }

        protected String openWithViewer(String... filePaths) {
            OpenFilePresenterImpl presenter = presenterRef.get();
            String errorMsg;
            File cache = new File(filePaths[0]);
            if (!cache.exists()) {
                cache = new File(presenter.cacheDir, filePaths[1]);
            }
            Intent fileIntent;
            // From Android N on, file URIs cannot be shared with other apps, so a FileProvider
            // content URI is used with read permission granted and the MIME type taken from the
            // content resolver. Older versions use a file URI with a type derived from fileName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(presenter.context,
                        presenter.context.getApplicationContext().getPackageName() + ".provider",
                        cache);
                fileIntent = new Intent(Intent.ACTION_VIEW);
                fileIntent.setDataAndType(contentUri, presenter.context.getContentResolver().getType(contentUri));
                fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                errorMsg = launchIntent(fileIntent);
            } else {
                String ext = MimeUtils.getMimeType(filePaths[1]);
                fileIntent = new Intent(Intent.ACTION_VIEW);
                fileIntent.setDataAndType(Uri.fromFile(cache), ext);
                fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                errorMsg = launchIntent(fileIntent);
            }
            return errorMsg;
        }

        // 默认打开方式为 QQ 时不启动，返回其包名
        private String launchIntent(Intent intent) {
            OpenFilePresenterImpl presenter = presenterRef.get();
            // resolveActivity finds the default handler. If none resolves, nothing is started,
            // null is returned and no error is shown.
            ComponentName component = intent.resolveActivity(presenter.context.getPackageManager());
            if (component != null && component.getPackageName().equals("com.tencent.mobileqq")) {
                return component.getPackageName();
            } else if (component != null) {
                presenter.context.startActivity(intent);
            }
            return null;
        }

        protected void showError(String s) {
            OpenFilePresenterImpl presenter = presenterRef.get();
            // Null or empty results are ignored, so only a withheld launch reaches showOpenError.
            if (!TextUtils.isEmpty(s)) presenter.view.showOpenError(s);
        }
    }

    @Override
    public void cancelDownload(String fileName) {
        // The model's download is cancelled first. The partial file is then removed only if
        // nothing has been opened yet and fileName resolves inside the cache.
        fileModel.cancel();
        if (!opened && !TextUtils.isEmpty(fileName)) {
            File file = new File(cacheDir, fileName);
            if (isInCacheDir(file) && file.exists()) file.delete();
        }
    }

    @Override
    public void deleteCached(long fileId, String fileName) {
        // Deletes the app's own cached copy, then clears the external viewer's copies in the
        // background, keyed by fileId and fileName.
        File cache = new File(cacheDir, fileName);
        if (isInCacheDir(cache) && cache.exists()) {
            cache.delete();
        }
        cleanExternalCache(fileId, fileName);
    }

    private void cleanExternalCache(long fileId, String fileName) {
        new CacheCleaner().execute(String.valueOf(fileId), fileName);
    }

    // 清理 WPS 留在外部存储中的下载缓存
    private static class CacheCleaner extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return cleanDownloadDir(params);
        }

        protected Void cleanDownloadDir(String... params) {
            // Runs only when external storage is mounted. plainExt keeps an extension that
            // contains a path separator out of the built file names.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                String ext = FileUtil.getExtension(params[1]);
                boolean plainExt = ext == null || (!ext.contains("/") && !ext.contains(File.separator));
                // From N on, the viewer's whole download folder is deleted, plus a hidden file
                // named after the extension. Before N, only the single file named fileId.ext is
                // deleted. For example, with fileId 42 and extension docx, that name is 42.docx.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StorageUtil.deleteDir(new File(root + "/Android/data/cn.wps.moffice_eng/.cache/KingsoftOffice/file/download"));
                    if (plainExt) {
                        new File(root + "/Android/data/cn.wps.moffice_eng/." + ext).delete();
                    }
                } else if (plainExt) {
                    File wpsCacheDir = new File(root + "/Android/data/cn.wps.moffice_eng/.cache/KingsoftOffice/file/download/"
                            + params[0] + "." + ext);
                    wpsCacheDir.delete();
                }
            }
            return null;
        }

    }
}
