/*
 * Declares two view callbacks, showArcs and showAllArcs, each handed a list of ArcSummaryBean, on
 * top of BaseView.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public interface MissionArcView extends BaseView {

	void showArcs(List<ArcSummaryBean> arcSummaryBeen);

	void showAllArcs(List<ArcSummaryBean> arcSummaryBeen);
}
