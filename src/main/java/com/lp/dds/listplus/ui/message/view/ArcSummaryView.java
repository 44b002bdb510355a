/*
 * Callbacks for a screen that lists arc summaries: show an empty state, replace the whole list, or
 * add entries through two separate add methods.
 */
package com.lp.dds.listplus.ui.message.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.ArrayList;
import java.util.List;

public interface ArcSummaryView extends BaseView {

    void showEmptyState();

    void showArcSummaries(ArrayList<ArcSummaryBean> data);

    void appendArcSummaries(List<ArcSummaryBean> collect);

    void showMoreArcSummaries(List<ArcSummaryBean> collect);
}
