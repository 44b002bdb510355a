/*
 * Declares callbacks that update an attachment by message id with an ArcSummaryBean or with an
 * UploadAttachmentInfo.AttachmentStatus plus a message. Others remove one by id or take lists of
 * ArcSummaryBean, a status int, a ScheduleItemBean or a MissionSummary.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.os.Handler;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;

import java.util.List;

public interface ShowMissionView extends BaseView {

	void updateArc(long messageId, ArcSummaryBean summaryBean);

	void showSummary(MissionSummary data);

	void updateAttachmentStatus(long messageId, UploadAttachmentInfo.AttachmentStatus status, String msg);

	void removeAttachment(long id);

	void showAllAttachments(List<ArcSummaryBean> arcs);

	void showAllActions(List<ArcSummaryBean> arcs);

	void filterMembers(List<ArcSummaryBean> arcs);

	void updateStatus(int nextState);

	void showScheduleItem(ScheduleItemBean parseObject);

	void updateSummary(MissionSummary data);

	/**
	 * The only method here that returns a value: an implementer supplies an android.os.Handler
	 * that callers can post work to.
	 */
	Handler getMainHandler();
}
