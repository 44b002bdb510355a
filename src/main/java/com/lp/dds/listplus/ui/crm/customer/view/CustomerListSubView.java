/*
 * Customer list sub-screen contract that adds nothing to CustomerListView's callbacks.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

public interface CustomerListSubView extends CustomerListView {
    //此处可定义子fagment独有接口
}
