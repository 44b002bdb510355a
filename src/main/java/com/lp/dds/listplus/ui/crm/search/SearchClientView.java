/*
 * Adds one callback to BaseView that delivers a search's matching clients together with the
 * keyword that was searched.
 */
package com.lp.dds.listplus.ui.crm.search;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ClientInfo;

import java.util.List;

public interface SearchClientView extends BaseView {
    void showSearchResult(List<ClientInfo> clients, String keyword);
}
