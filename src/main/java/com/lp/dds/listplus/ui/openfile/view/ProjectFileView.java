/*
 * Display contract for project files: a presenter signals loading, then delivers a project list,
 * further pages or search results with their keyword, and reports errors, warnings and messages
 * separately.
 */
package com.lp.dds.listplus.ui.openfile.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * 项目文件
 */
public interface ProjectFileView extends BaseView {

    void onLoading();

    void showSearchResult(List<ArcSummaryBean> data, String keyword);

    void showProjectList(List<ArcSummaryBean> data);

    void showProjectMore(List<ArcSummaryBean> data);

    void showProjectError(String message);

    void showProjectWarning(String message);

    void showProjectMessage(String message);
}
