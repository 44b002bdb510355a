/*
 * Callback interface through which TaskPresenter delivers a saved task or an error message.
 */
package com.lp.dds.listplus.ui.project.create;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

public interface TaskSummaryView extends BaseView {

    void onTaskSummaryLoaded(TaskSummaryBean bean);
   void showError(String s);
}
