package com.lp.dds.listplus.ui.main.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * The view side of MainPresenter: the quick-add menu of the home screen.
 */
public interface MainView extends BaseView {
}
