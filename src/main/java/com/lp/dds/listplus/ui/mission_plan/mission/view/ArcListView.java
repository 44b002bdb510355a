package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * View contract for a paged list of arcs shown one folder at a time.
 */
public interface ArcListView extends BaseView {
    void showArcs(List<ArcSummaryBean> arcs);

    void appendArcs(List<ArcSummaryBean> arcs);
}
