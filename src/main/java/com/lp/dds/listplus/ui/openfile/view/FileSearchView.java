/*
 * Callbacks a search presenter uses to deliver results for a keyword: either a page to append, or
 * a first list together with its total count.
 */
package com.lp.dds.listplus.ui.openfile.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * 文件搜索
 */
public interface FileSearchView extends BaseView {
    void showSearchPreview(String key, List<ArcSummaryBean> data);

    void showSearchCount(String key, List<ArcSummaryBean> data, int count);
}
