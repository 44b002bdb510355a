/*
 * Customer list view that also reports a finished bulk operation by its action code.
 */
package com.lp.dds.listplus.ui.crm.publicdisk;

import com.lp.dds.listplus.ui.crm.customer.view.CustomerListView;

public interface PublicDiskView extends CustomerListView {

    void showOperationSuccess(int action);
}
