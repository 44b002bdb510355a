/*
 * Holds a TaskSummaryBean and a position for a load-more row. Item type 2 maps to
 * projects_load_more, and a click there passes both values, plus the row's layout position, to
 * LoadMoreListener.
 */
package com.lp.dds.listplus.ui.project.list.view.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

public class LoadMoreItem implements MultiItemEntity {
    private TaskSummaryBean summary;
    private int position;

    public LoadMoreItem(TaskSummaryBean summary, int position) {
        this.summary = summary;
        this.position = position;
    }

    public TaskSummaryBean getSummary() {
        return summary;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
