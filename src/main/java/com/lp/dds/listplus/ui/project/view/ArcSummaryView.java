/*
 * Declares two BaseView callbacks, each taking a list of ArcSummaryBean, through which arc
 * summaries reach the view.
 */
package com.lp.dds.listplus.ui.project.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public interface ArcSummaryView extends BaseView {

    void showArcSummaries(List<ArcSummaryBean> arcSummaries);

    void appendArcSummaries(List<ArcSummaryBean> arcSummaries);
}
