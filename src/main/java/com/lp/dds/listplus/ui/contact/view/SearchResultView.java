/*
 * Declares the view callbacks for search results. Task and friend lists arrive together with the
 * keyword they matched, which lets rows highlight it, and showEmptyView covers no results.
 */
package com.lp.dds.listplus.ui.contact.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.List;

public interface SearchResultView extends BaseView {

    void showTaskResults(String keyword, List<TaskBO> tasks);

    void showFriendResults(String keyword, List<SearchFriendBean> friends);

    void showEmptyView();
}
