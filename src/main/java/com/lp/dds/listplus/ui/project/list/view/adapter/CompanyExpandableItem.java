/*
 * Wraps a TaskSummaryBean as a top-level company row. Item type 0 selects the
 * projects_company_item layout in CompanyProjectsAdapter, and level 0 marks the outermost level
 * for the library's expand and collapse.
 */
package com.lp.dds.listplus.ui.project.list.view.adapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

public class CompanyExpandableItem extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
    private TaskSummaryBean summary;

    public CompanyExpandableItem(TaskSummaryBean summary) {
        this.summary = summary;
    }

    public TaskSummaryBean getSummary() {
        return summary;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
