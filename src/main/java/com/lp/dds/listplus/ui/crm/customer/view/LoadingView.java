package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Minimal view contract with only a showLoading callback beyond BaseView.
 */
public interface LoadingView extends BaseView {
    void showLoading();
}
