/*
 * Marker view contract that adds no methods to BaseView.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;

public interface MineView extends BaseView {

}
