/*
 * Callbacks a presenter uses to drive its screen: loading and status views, reload and refresh
 * requests, load outcomes, and toasts for success, information and network errors.
 */
package com.lp.dds.listplus.base;

import android.view.View;

public interface BaseView {
    void reloadData();

    void onRefreshRequested();

    void onDataLoaded();

    void onDataEmpty();

    void onLoadFailed();

    void showLoading(String loadingMsg);

    void dismissLoading();

    void showEmptyState(View.OnClickListener listener);

    void showErrorState(View.OnClickListener listener);

    void showToast(String info);

    void showNetworkError(String error);

    void dismissStatus();

    void showSuccess(String message);
}
