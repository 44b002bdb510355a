/*
 * Wraps a TaskBO as a project row. Item type 1 makes CompanyProjectsAdapter bind it with the
 * projects_item layout.
 */
package com.lp.dds.listplus.ui.project.list.view.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lp.dds.listplus.network.entity.result.TaskBO;

public class TaskItem implements MultiItemEntity {
    private TaskBO task;

    public TaskItem(TaskBO task) {
        this.task = task;
    }

    public TaskBO getTask() {
        return task;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
