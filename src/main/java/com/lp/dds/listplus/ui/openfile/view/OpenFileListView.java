/*
 * Display contract for a paged file list: a presenter delivers the first page, further pages or
 * search results, signals that a refresh finished, and reports errors or plain messages.
 */
package com.lp.dds.listplus.ui.openfile.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * 打开文件列表
 */
public interface OpenFileListView extends BaseView {

    void onRefreshComplete();

    void showFirstPage(List<ArcSummaryBean> data);

    void showMorePage(List<ArcSummaryBean> data);

    void showSearchPage(List<ArcSummaryBean> data);

    void showError(String message);

    void showMessage(String message);
}
