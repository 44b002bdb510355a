/*
 * Single-callback contract that hands a screen one tag's detail to display.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TagInfo;

public interface TagView extends BaseView{
    //展示标签详情
    void showTagDetail(TagInfo info);
}
