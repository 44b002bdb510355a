/*
 * View contract that receives open and finished TaskBO lists through two separate methods.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.List;

public interface TaskView extends BaseView {
    void showTasks(List<TaskBO> taskBOs);

    void showFinishedTasks(List<TaskBO> taskBOs);
}
