/*
 * Declares two view callbacks beyond BaseView: one takes a MissionSummary, the other a list of
 * ScheduleItemBean.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;

import java.util.List;

public interface MissionScheduleView extends BaseView{
	void showSummary(MissionSummary summary);
	void showSchedule(List<ScheduleItemBean> actions);
}
