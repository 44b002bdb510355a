/*
 * Single callback through which a presenter hands one task summary to its view.
 */
package com.lp.dds.listplus.ui.message.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

public interface TaskSummaryView extends BaseView {

    void showTaskSummary(TaskSummaryBean info);
}
