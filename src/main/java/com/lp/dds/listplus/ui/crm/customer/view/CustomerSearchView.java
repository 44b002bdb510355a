/*
 * Customer search screen contract that declares nothing beyond CustomerListView's callbacks.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

public interface CustomerSearchView extends CustomerListView {
    //此处可定义子fagment独有接口
}
