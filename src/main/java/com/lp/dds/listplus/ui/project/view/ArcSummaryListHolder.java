/*
 * Holds a list of ArcSummaryBean values given at construction and returns that same reference from
 * its getter, without copying it.
 */
package com.lp.dds.listplus.ui.project.view;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public class ArcSummaryListHolder {

    private List<ArcSummaryBean> arcSummaries;

    public ArcSummaryListHolder(List<ArcSummaryBean> arcSummaries) {
        this.arcSummaries = arcSummaries;
    }

    public List<ArcSummaryBean> getArcSummaries() {
        return arcSummaries;
    }

}
