/*
 * Gives presenter-based fragments no-op defaults (a null presenter, no loading view, layout id 0,
 * empty network callbacks) and toast helpers. Subclasses override the parts they need.
 */
package com.lp.dds.listplus.base;

import android.os.Bundle;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.main.view.HomeFragment;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.Locale;

public class BasePresenterFragment<V,T extends BasePresenter<V>> extends BaseMvpFragment<V,T>  {
    /**
     * Held for subclasses; set externally through setListener and not read in this class.
     */
    protected HomeFragment listener;

    public void setListener(HomeFragment listener) {
        this.listener = listener;
    }

    @Override
    protected T createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle bundle) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void showToast(String message){
        ToastHelper.showToastInfo(message);
    }

    /**
     * Resolves key as a string resource and inserts it into the operate_fail_by_net template,
     * formatted with the default locale.
     */
    public void showFailToast(int key){
        String operateFailStr = getString(R.string.operate_fail_by_net);
        String dealWithStr = getString(key);
        ToastHelper.showToastInfo(String.format(Locale.getDefault(),operateFailStr,dealWithStr));
    }

    public void onNetworkConnected(){

    }

    public void onNetworkLost(){

    }
}
