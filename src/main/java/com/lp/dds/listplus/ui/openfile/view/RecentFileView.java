/*
 * Display contract for recently opened files: a presenter delivers the first list, appends further
 * pages, or reports that there is nothing to show.
 */
package com.lp.dds.listplus.ui.openfile.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * 最近打开列表
 */
public interface RecentFileView extends BaseView {

    void showRecent(List<ArcSummaryBean> data);

    void showMore(List<ArcSummaryBean> data);

    void onEmpty();
}
