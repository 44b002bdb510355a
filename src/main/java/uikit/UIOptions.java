package uikit;

import android.content.Context;

/**
 * Options of the UI kit: the directory it keeps its files in (the app's external cache directory
 * unless one is given).
 */
public class UIOptions {
    public final String appCacheDir;

    public UIOptions(Context context, String appCacheDir) {
        if (appCacheDir == null && context.getExternalCacheDir() != null) {
            appCacheDir = context.getExternalCacheDir().getAbsolutePath();
        }
        this.appCacheDir = appCacheDir;
    }
}
