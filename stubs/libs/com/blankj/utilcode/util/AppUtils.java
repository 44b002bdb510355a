/*
 * Stand-in for the unserved blankj utilcode library (com.blankj.utilcode.util): only the members
 * that the project's live code calls, written from those callers.
 */
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The versionCode of this app from the package manager, or -1 when it can't be read.
     */
    public static int getAppVersionCode() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), 0);
            return info == null ? -1 : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The versionName of this app from the package manager, or null when it can't be read.
     */
    public static String getAppVersionName() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), 0);
            return info == null ? null : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
