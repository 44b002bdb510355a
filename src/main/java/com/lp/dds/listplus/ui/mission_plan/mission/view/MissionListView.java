/*
 * Declares a show and an append callback for each of two lists: tasks as a CopyOnWriteArrayList of
 * TaskBO, and files as a plain List of ArcSummaryBean.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MissionListView extends BaseView {

	void showTaskList(CopyOnWriteArrayList<TaskBO> tasks);

	void appendTaskList(CopyOnWriteArrayList<TaskBO> tasks);

	void showFileList(List<ArcSummaryBean> arcs);

	void appendFileList(List<ArcSummaryBean> data);
}
