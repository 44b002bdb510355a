/*
 * Declares view callbacks to show or append TaskBO lists along with a hasMark flag, or to show an
 * empty state.
 */
package com.lp.dds.listplus.ui.contact.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.List;

public interface TaskListView extends BaseView {
    void showTasks(List<TaskBO> tasks, boolean hasMark);

    void appendTasks(List<TaskBO> tasks, boolean hasMark);

    void showEmptyView();
}
