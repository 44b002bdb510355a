/*
 * Marker view type that adds no methods to BaseView.
 */
package com.lp.dds.listplus.ui.contact.view;

import com.lp.dds.listplus.base.BaseView;

public interface ContactSubView extends BaseView {
}
