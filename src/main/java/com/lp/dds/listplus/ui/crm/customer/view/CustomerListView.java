/*
 * Callbacks a customer list screen receives: clients for a first load, clients to append for more,
 * search results, and person filter options.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;

import java.util.List;

public interface CustomerListView extends BaseView {
    /** 显示加载的客户列表 */
    void showClients(List<ClientInfo> result);

    /** 显示加载更多客户列表 */
    void showMoreClients(List<ClientInfo> result);

    /**
     * Receives the client list for a search result.
     */
    void showSearchClients(List<ClientInfo> result);

    /** 显示筛选结果 */
    void showPersonFilters(List<PersonFilterInfo> filters);
}
