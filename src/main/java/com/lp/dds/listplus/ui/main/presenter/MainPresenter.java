/*
 * Presenter for the main view; it passes null to its BasePresenter constructor and adds nothing
 * else.
 */
package com.lp.dds.listplus.ui.main.presenter;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.main.view.MainView;

public class MainPresenter extends BasePresenter<MainView> {

    protected MainPresenter() {
        super(null);
    }
}
