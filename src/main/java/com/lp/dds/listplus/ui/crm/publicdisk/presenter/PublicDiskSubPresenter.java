/*
 * Customer list presenter bound to the public-disk sub-list view, reusing the inherited behaviour
 * unchanged.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.presenter;

import android.content.Context;

import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerListPresenter;
import com.lp.dds.listplus.ui.crm.publicdisk.PublicDiskSubView;

public class PublicDiskSubPresenter extends CustomerListPresenter<PublicDiskSubView> {

    public PublicDiskSubPresenter(Context context) {
        super(context);
    }
}
