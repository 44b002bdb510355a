/*
 * View contract that receives search results together with the name that was searched for.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;

import java.util.List;

public interface FriendSearchView extends BaseView {
    void showSearchResults(String searchName, List<SearchFriendBean> friends);
}
