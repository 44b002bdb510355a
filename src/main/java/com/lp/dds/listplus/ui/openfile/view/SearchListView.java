/*
 * Display contract for a search list: a presenter delivers initial, refreshed or appended results,
 * hides the empty view, and reports search errors or warnings.
 */
package com.lp.dds.listplus.ui.openfile.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public interface SearchListView extends BaseView {
    void showList(List<ArcSummaryBean> data);

    void hideEmptyView();

    void showRefreshList(List<ArcSummaryBean> data);

    void showMoreList(List<ArcSummaryBean> data);

    void showSearchError(String msg);

    void showWarning(String msg);
}
