/*
 * Marker view type for the public-disk sub-list; it adds nothing to the customer list view.
 */
package com.lp.dds.listplus.ui.crm.publicdisk;

import com.lp.dds.listplus.ui.crm.customer.view.CustomerListView;

public interface PublicDiskSubView extends CustomerListView {

}
