/*
 * Activity base for the presenter pattern: onCreate builds the presenter and three optional
 * parameter objects, attaches this activity to the presenter and only then calls initView, while
 * onDestroy detaches the presenter and closes any loading dialog. BaseView callbacks map onto the
 * inherited status views: reloadData shows the loading state, showErrorState the empty-data view,
 * showEmptyState the retry or network-error view, and dismissStatus hides them. Toolbar helpers
 * make the navigation icon hide the keyboard and then finish or run a callback after 200 ms.
 */
package com.lp.dds.listplus.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.model.ButtonItem;
import com.lp.dds.listplus.base.model.LabelItem;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.Locale;

/**
 * V names the view type the presenter expects; the subclass must implement it, because onCreate
 * casts this to V without a check.
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<? super V>>
        extends BaseAppCompatActivity implements BaseView {
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already set the layout and bound views, so createPresenter and the
        // create methods run with views available.
        super.onCreate(savedInstanceState);
        //创建P层
        presenter = createPresenter();
        //创建实体类
        actionParams = createActionParams();
        titleParams = createTitleParams();
        menuParams = createMenuParams();
        //绑定View层
        if (presenter != null) {
            // Attaching before initView lets initView start presenter calls that report back to
            // this activity.
            presenter.attachView((V) this);
        }
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    protected void onDestroy() {
        // Detaching cancels the presenter's recorded requests and clears its view and context
        // before the base class unbinds views.
        if (presenter != null) {
            presenter.detachView();
        }
        // Any loading dialog still showing is closed before the activity is torn down.
        dismissLoading();
        super.onDestroy();
    }

    /**
     * 维护状态视图所需的参数：
     * actionParams：showErrorState 使用的图片、文字、提示以及点击事件。
     * titleParams：reloadData 使用的图片及文字。
     * menuParams：showEmptyState 使用的图片及点击事件。
     * 子类可重写下面以create开头的方法配置相关参数。
     */
    protected PopupItem actionParams;
    protected LabelItem titleParams;
    protected ButtonItem menuParams;

    protected abstract T createPresenter();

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

    protected void setupToolbar(Toolbar toolbar, String titleStr, String editStr) {
        setupToolbarTitle(toolbar, titleStr);
        TextView editView = (TextView) toolbar.findViewById(R.id.tv_edit);
        // An empty or null editStr hides the right-hand text view instead of leaving it blank.
        if (!TextUtils.isEmpty(editStr)) {
            editView.setText(editStr);
        } else {
            editView.setVisibility(View.GONE);
        }
    }

    protected void setupBackNavigation(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(false);
                // finish is posted 200 ms after the request to hide the keyboard;
                // setupToolbarTitle installs the same listener.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
    }

    protected void setupToolbarAction(Toolbar toolbar, String titleStr, String editStr, final Runnable backAction) {
        setupToolbarWithBack(toolbar, titleStr, backAction);
        TextView editView = (TextView) toolbar.findViewById(R.id.tv_edit);
        editView.setText(editStr);
    }

    /**
     * With a null backAction the navigation icon finishes the activity, otherwise it runs
     * backAction; in both cases a click on the right-hand text view then posts rightAction to the
     * handler.
     */
    protected void setupToolbarActions(Toolbar toolbar, String titleStr,
                                       String editStr, final Runnable backAction, final Runnable rightAction) {
        if (backAction != null) {
            setupToolbarAction(toolbar, titleStr, editStr, backAction);
        } else {
            setupToolbar(toolbar, titleStr, editStr);
        }
        TextView editView = (TextView) toolbar.findViewById(R.id.tv_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler().post(rightAction);
            }
        });
    }

    protected void setupToolbarTitle(Toolbar toolbar, String titleStr) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(false);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });

        // An empty title leaves whatever text the layout gives tv_title.
        if (!TextUtils.isEmpty(titleStr)) {
            TextView titleView = (TextView) toolbar.findViewById(R.id.tv_title);
            titleView.setText(titleStr);
        }
    }

    protected void setupToolbarWithBack(Toolbar toolbar, String titleStr, final Runnable backAction) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(false);
                // backAction is posted instead of finish, so the activity stays open unless
                // backAction closes it.
                getHandler().postDelayed(backAction, 200);
            }
        });

        if (!TextUtils.isEmpty(titleStr)) {
            TextView titleView = (TextView) toolbar.findViewById(R.id.tv_title);
            titleView.setText(titleStr);
        }
    }

    @Override
    public void reloadData() {
        if (retryEnabled) {
            if (titleParams != null) {
                showStatus(titleParams.resId, titleParams.text);
            } else {
                // The cast picks the (int, String) overload, since a bare null would also match
                // the listener overload; with 0 the helper shows loading text with a null label.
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
    public void onLoadFailed() {
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Any dialog still showing is closed first, so only the newest one is held in
        // loadingDialog.
        dismissLoading();
        loadingDialog = ToastHelper.showLoadingDialog(this, loadingMsg, false);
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
            // menuParams.textResId is passed as the retry view's image id and its own listener
            // replaces the argument; the fallback 0 gives the network-error view, and both set
            // loadState to 2.
            showStatus(menuParams.textResId, menuParams.clickListener);
        } else {
            showStatus(0, listener);
        }
    }

    @Override
    public void showErrorState(View.OnClickListener listener) {
        if (actionParams != null) {
            // Goes to the empty-data view and sets loadState to 3; without actionParams it shows
            // icon 0 with an empty label and hint, plus the caller's listener.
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
    public void showNetworkError(String error) {
        // The error text is formatted into R.string.operate_fail_by_net using the default locale.
        ToastHelper.showToastInfo(
                String.format(Locale.getDefault(), getString(R.string.operate_fail_by_net), error));
    }

    @Override
    public void showSuccess(String message) {
        ToastHelper.showToastMessage(
                String.format(Locale.getDefault(), getString(R.string.operate_success), message));
    }

    @Override
    public void dismissStatus() {
        hideStatus();
    }
}
