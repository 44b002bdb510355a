/*
 * Fragment counterpart of the MVP activity base: onCreate builds the optional status parameters
 * and the presenter, onCreateView attaches the presenter before inflation, and onDestroyView
 * detaches it after the base class has unbound views. Because attach and detach follow the view, a
 * fragment whose view is rebuilt is attached again each time. The BaseView methods map onto the
 * inherited status views as in the activity: loading for reloadData, the empty-data view for
 * showErrorState, and the retry or network-error view for showEmptyState.
 */
package com.lp.dds.listplus.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.model.ButtonItem;
import com.lp.dds.listplus.base.model.LabelItem;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.Locale;

/**
 * attach P层及管理View视图
 */

public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends BaseFragment implements BaseView {
    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建实体类
        actionParams = createActionParams();
        titleParams = createTitleParams();
        menuParams = createMenuParams();
        //创建P层
        presenter = createPresenter();
    }

    protected abstract T createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //绑定View层
        if (presenter != null) {
            // The cast to V is unchecked, so the subclass must implement the presenter's view
            // type.
            presenter.attachView((V) this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Detaching also cancels the presenter's recorded requests and clears its view and
            // context.
            presenter.detachView();
        }
    }

    /**
     * 维护状态视图所需参数，并配置相关参数
     */
    protected PopupItem actionParams;
    protected LabelItem titleParams;
    protected ButtonItem menuParams;

    protected PopupItem createActionParams() {
        return null;
    }

    protected LabelItem createTitleParams() {
        return null;
    }

    protected ButtonItem createMenuParams() {
        return null;
    }

    private LoadingDialog loadingDialog;
    /**
     * When false, reloadData and onRefreshRequested do nothing.
     */
    protected boolean retryEnabled = true;

    @Override
    public void reloadData() {
        if (retryEnabled) {
            if (titleParams != null) {
                // A positive resId shows an image with the text, otherwise text only; loadState
                // becomes 4.
                showStatus(titleParams.resId, titleParams.text);
            } else {
                // The cast selects the (int, String) overload over the listener one.
                showStatus(0, (String) null);
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        if (retryEnabled) {
            dismissStatus();
        }
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Only the newest dialog is kept in loadingDialog, so dismissLoading closes that one.
        loadingDialog = ToastHelper.showLoadingDialog(getActivity(), loadingMsg, false);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showEmptyState(View.OnClickListener listener) {
        if (menuParams != null) {
            // textResId serves as the retry view's image id; with no menuParams, 0 gives the
            // network-error view.
            showStatus(menuParams.textResId, menuParams.clickListener);
        } else {
            showStatus(0, listener);
        }
    }

    @Override
    public void showErrorState(View.OnClickListener listener) {
        if (actionParams != null) {
            showStatus(actionParams.iconRes, actionParams.label, actionParams.hint, actionParams.clickListener);
        } else {
            showStatus(0, "", "", listener);
        }
    }

    @Override
    public void showToast(String info) {
        ToastHelper.showToastInfo(info);
    }

    @Override
    public void showSuccess(String message) {
        ToastHelper.showToastMessage(
                String.format(Locale.getDefault(), getString(R.string.operate_success), message));
    }

    @Override
    public void showNetworkError(String error) {
        ToastHelper.showToastInfo(
                String.format(Locale.getDefault(), getString(R.string.operate_fail_by_net), error));
    }

    @Override
    public void dismissStatus() {
        hideStatus();
    }
}
