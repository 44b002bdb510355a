/*
 * Declares the document operations a list screen can request, each taking a ResultCallback2 and
 * returning the HttpRequest it sent. Listing, folder-id and search operations come in build/query
 * pairs; in ArcModel each query method simply calls its build twin, and both execute the request.
 * Bulk operations take ArcSummaryBean lists, from which ArcModel reads ids and, for some calls,
 * oldId or resource.
 */
package com.lp.dds.listplus.model.arc;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;

import java.util.List;

public interface FileModel {

    //加载文档列表
    HttpRequest buildArcSearch(String queryKey, int minorState, ResultCallback2 callback, String owner);

    HttpRequest queryArcSearch(String queryKey, int minorState, ResultCallback2 callback, String owner);

    //加载文档文件夹Ids
    HttpRequest buildFolderIds(String queryKey, int sceneState, List<ArcSummaryBean> sums, ResultCallback2 callback);

    HttpRequest queryFolderIds(String queryKey, int sceneState, List<ArcSummaryBean> sums, ResultCallback2 callback);

    /**
     * Like buildFolderIds with an extra parent key; ArcModel sends additionKey as parentId.
     */
    HttpRequest buildFolderIdsWithParent(String queryKey, String additionKey, int sceneState, String parent, List<ArcSummaryBean> ids, ResultCallback2 callback);

    HttpRequest queryFolderIdsWithParent(String queryKey, String additionKey, int sceneState, String parent, List<ArcSummaryBean> ids, ResultCallback2 callback);

    //文档加载列表
    HttpRequest buildArcTree(String queryKey, String parentUserId, int beginNum, int sortType, ResultCallback2 callback);

    HttpRequest queryArcTree(String queryKey, String parentUserId, int beginNum, int sortType, ResultCallback2 callback);

    //文档增加文件夹
    HttpRequest addArc(String title, String recourse, String arcType, ResultCallback2 callback);

    //文档批量删除
    HttpRequest deleteArcs(List<ArcSummaryBean> sums, ResultCallback2 callback);

    //文档，文件夹更改名字
    HttpRequest updateArcTitle(String arcId, String title, String type, String ownerId, int sceneState, ResultCallback2 callback);

    //移动文档
    HttpRequest moveArcFile(String userId, String memberId, List<ArcSummaryBean> sums, ResultCallback2 callback);

    //复制文档
    HttpRequest copyArc(String targetArc, List<ArcSummaryBean> sums, ResultCallback2 callback);

    //按新旧Id移动文档
    HttpRequest moveArcSums(List<ArcSummaryBean> sums, ResultCallback2 callback);

    /**
     * Overwrites existing documents; ArcModel pairs each bean's id with its resource.
     */
    HttpRequest overrideArcs(List<ArcSummaryBean> sums, ResultCallback2 callback);
}
