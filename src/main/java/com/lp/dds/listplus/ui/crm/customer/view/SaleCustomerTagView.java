/*
 * Callbacks for a sale customer screen that shows the customer's detail and a tag, and is told
 * when an order was submitted.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.entity.result.TagInfo;

public interface SaleCustomerTagView extends BaseView{
    void showSaleCustomerDetail(SaleCustomerBean customerBean);
    void showTag(TagInfo info);
    void onOrderSubmitted();

}
