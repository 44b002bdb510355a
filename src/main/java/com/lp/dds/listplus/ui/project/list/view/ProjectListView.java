package com.lp.dds.listplus.ui.project.list.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.project.list.ProjectTaskInfo;

import java.util.List;

/**
 * The company projects list: companies with their first projects, further pages of companies and
 * further projects of one company.
 */
public interface ProjectListView extends BaseView {
    void showProjects(List<ProjectTaskInfo> projects);

    void appendProjects(List<ProjectTaskInfo> projects);

    void showProjectTasks(List<TaskBO> tasks, TaskSummaryBean summary, boolean hasMore);

    void showLoadError();
}
