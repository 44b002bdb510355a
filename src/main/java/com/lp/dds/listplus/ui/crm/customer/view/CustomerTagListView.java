package com.lp.dds.listplus.ui.crm.customer.view;

/**
 * Extends the customer list contract with a single onCustomersTransferred callback.
 */
public interface CustomerTagListView extends CustomerListView {
    void onCustomersTransferred();
}
