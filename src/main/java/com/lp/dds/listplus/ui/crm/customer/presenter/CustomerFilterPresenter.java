/*
 * Reuses CustomerListPresenter's paging, search and filter loading unchanged, bound to a
 * CustomerSearchView.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;

import com.lp.dds.listplus.ui.crm.customer.view.CustomerSearchView;

public class CustomerFilterPresenter extends CustomerListPresenter<CustomerSearchView> {

    public CustomerFilterPresenter(Context context) {
        super(context);
    }
}
