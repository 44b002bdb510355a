/*
 * Binds an AccountPageView to the base presenter; it issues no requests and has no methods beyond
 * its constructor.
 */
package com.lp.dds.listplus.ui.project.accounting.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.project.accounting.view.AccountPageView;

public class ReimbursePresenter extends BasePresenter<AccountPageView> {

    private boolean firstLoad = true;

    public ReimbursePresenter(Context context) {
        super(context);
    }

}
