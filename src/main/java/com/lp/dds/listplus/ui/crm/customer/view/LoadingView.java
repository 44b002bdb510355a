package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Minimal view contract with only an onCustomersShared callback beyond BaseView.
 */
public interface LoadingView extends BaseView {
    void onCustomersShared();
}
