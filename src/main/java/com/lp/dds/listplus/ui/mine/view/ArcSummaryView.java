/*
 * View contract that receives ArcSummaryBean lists to display and a notice when guide pages fail
 * to load.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public interface ArcSummaryView extends BaseView {
    void showArcSummaries(List<ArcSummaryBean> arcSummaries);

    void onGuidePagesFailed();
}
