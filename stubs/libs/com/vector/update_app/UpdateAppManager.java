/*
 * Stand-in for the unserved update_app library (com.vector.update_app): only the members that the
 * project's live code calls, written from those callers.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the update url through the app's HttpManager, lets the callback parse the reply, and on
 * request shows a dialog that downloads the new apk to the target path and opens it.
 */
public class UpdateAppManager {

    public interface ExceptionHandler {
        void onException(Exception e);
    }

    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;
    private final Map<String, String> params;
    private final boolean post;
    private final String targetPath;
    private final ExceptionHandler exceptionHandler;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
        params = builder.params;
        post = builder.post;
        targetPath = builder.targetPath;
        exceptionHandler = builder.exceptionHandler;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback reply = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate()) {
                        updateApp = bean;
                        callback.hasNewApp(bean, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    handle(e);
                    callback.noNewApp(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        try {
            if (post) {
                httpManager.asyncPost(updateUrl, params, reply);
            } else {
                httpManager.asyncGet(updateUrl, params, reply);
            }
        } catch (Exception e) {
            handle(e);
        }
    }

    /**
     * Asks whether to update; a forced update can't be put off.
     */
    public void showDialogFragment() {
        if (updateApp == null || activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.getNewVersion() + "版本？")
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download();
                    }
                });
        if (!updateApp.isConstraint()) {
            dialog.setNegativeButton("暂不升级", null);
        }
        dialog.show();
    }

    private void download() {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (!fileName.endsWith(".apk")) {
            fileName = fileName + ".apk";
        }
        httpManager.download(url, targetPath, fileName, new HttpManager.FileCallback() {
            // Progress is dropped here, so nothing shows while the apk downloads; the library
            // reports download progress in a notification.
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(install);
                } catch (Exception e) {
                    handle(e);
                }
            }

            @Override
            public void onBefore() {
            }
        });
    }

    private void handle(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;
        private Map<String, String> params = new HashMap<>();
        private boolean post;
        private String targetPath;
        private ExceptionHandler exceptionHandler;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * The dialog here has no header picture; the id is accepted and not drawn.
         */
        public Builder setTopPic(int topPic) {
            return this;
        }

        /**
         * The dialog here uses the platform theme; the colour is accepted and not applied.
         */
        public Builder setThemeColor(int themeColor) {
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            // Only null is rejected here; the library also throws for an empty update url, and
            // picks a download folder of its own when no target path was set.
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new NullPointerException("activity, httpManager and updateUrl must be set");
            }
            return new UpdateAppManager(this);
        }
    }
}
