/*
 * Declares BaseView callbacks that deliver, for a project id, a CopyOnWriteArrayList of TaskBO or
 * ArcSummaryBean items; that list type lets a reader iterate while another thread modifies it.
 */
package com.lp.dds.listplus.ui.project.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ProjectTasksView extends BaseView {

    void showProjectTasks(String projectId,CopyOnWriteArrayList<TaskBO> taskList);
    void showProjectArcSummaries(String projectId,CopyOnWriteArrayList<ArcSummaryBean> taskList);
}
