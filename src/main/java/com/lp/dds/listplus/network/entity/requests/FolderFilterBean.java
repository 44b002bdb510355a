/*
 * Carries one list of ArcSummaryBean entries, stored by reference through its only method, a
 * setter.
 */
package com.lp.dds.listplus.network.entity.requests;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * 文件夹筛选请求体
 */
public class FolderFilterBean {

    private List<ArcSummaryBean> tarArcIds;

    public void setTarArcIds(List<ArcSummaryBean> tarArcIds) {
        this.tarArcIds = tarArcIds;
    }
}
