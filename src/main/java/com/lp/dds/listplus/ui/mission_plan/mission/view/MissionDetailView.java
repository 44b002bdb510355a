/*
 * Declares view callbacks that receive a MissionSummary, an attachment list of ArcSummaryBean, a
 * list of or a single MissionSummary.MissionAction, an int next status, and a no-argument deletion
 * notice.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;

import java.util.List;

public interface MissionDetailView extends BaseView {
	void showSummary(MissionSummary summary);

	void showAllAttachments(List<ArcSummaryBean> attachments);

	void showAllActions(List<MissionSummary.MissionAction> actions);

	void updateStatus(int nextStatus);

	void addAction(MissionSummary.MissionAction action);

	void onMissionDeleted();
}
