/*
 * Holds static, process-wide state: the application context, the logged-in account, the status-bar
 * notification config and a timestamp. Each setter is a plain assignment, except that setAccount
 * also passes the account to the UI kit. reset clears only the account and the timestamp.
 */
package com.lp.dds.listplus;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * APP中的共享状态
 */

public class AppState {
    private static Context appContext;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;
    private static long timestamp;

    public static void reset() {
        account = null;
        timestamp = 0;
    }

    public static String getAccount() {
        // A null account is returned as an empty string, so callers can test it with
        // TextUtils.isEmpty without a separate null check.
        return account == null ? "" : account;
    }

    public static void setAccount(String account) {
        AppState.account = account;
        uikit.UIKit.setAccountId(account);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        AppState.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Keeps the application context instead of the argument, so passing an Activity here does
        // not leave that Activity held by a static field.
        AppState.appContext = context.getApplicationContext();
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long timestamp) {
        AppState.timestamp = timestamp;
    }
}
