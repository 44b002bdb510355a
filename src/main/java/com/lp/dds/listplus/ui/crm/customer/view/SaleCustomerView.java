/*
 * Single-callback contract that hands a screen one sale customer's details to display.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;

public interface SaleCustomerView extends BaseView {
    /**
     * 将客户详细信息展示到视图
     */
    void showSaleCustomer(SaleCustomerBean saleCustomerBean);
}
