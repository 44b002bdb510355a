/*
 * Shows short toasts through ToastUtils and shows a loading dialog. The variants that take a
 * resource id resolve the string with the application context from MyApplication.
 */
package com.lp.dds.listplus.util;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.LoadingDialog;

public class ToastHelper {
    public static void showToast(Context ctx, String tip) {
        ToastUtils.showShort(tip);
    }

    /**
     * Returns the dialog already showing, so the caller holds it and is the one to dismiss it.
     */
    public static LoadingDialog showLoadingDialog(Context ctx, String message, boolean cancelable) {
        LoadingDialog loadingDialog = new LoadingDialog(ctx, cancelable, R.style.LoginProgress);
        loadingDialog.setMessage(message);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void showToastText(String tip) {
        ToastUtils.showShort(tip);
    }

    public static void showToastRes(int resId) {
        // Using the application context lets callers without a Context show a resource string.
        Context appCtx = MyApplication.getInstance().getApplicationContext();
        ToastUtils.showShort(appCtx.getString(resId));
    }

    public static void showToastMessage(String message) {
        ToastUtils.showShort(message);
    }

    public static void showToastMessageRes(int resId) {
        Context appCtx = MyApplication.getInstance().getApplicationContext();
        ToastUtils.showShort(appCtx.getString(resId));
    }

    public static void showToastInfo(String message) {
        ToastUtils.showShort(message);
    }

    public static void showToastInfoRes(int resId) {
        Context appCtx = MyApplication.getInstance().getApplicationContext();
        ToastUtils.showShort(appCtx.getString(resId));
    }
}
