package com.lp.dds.listplus.ui.crm.customer.view;

/**
 * Extends the customer list contract with a single showEnd callback.
 */
public interface CustomerTagListView extends CustomerListView {
    void showEnd();
}
