/*
 * Binds CustomerListPresenter's customer paging and filter loading to a CustomerListSubView and
 * adds nothing.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;

import com.lp.dds.listplus.ui.crm.customer.view.CustomerListSubView;

public class CustomerPagePresenter extends CustomerListPresenter<CustomerListSubView> {

    public CustomerPagePresenter(Context context) {
        super(context);
    }

}
