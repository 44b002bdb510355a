/*
 * Wraps the schedule item web service: each public method builds an HttpRequest or UploadRequest
 * for one endpoint, attaches parameters and hands back the request so the caller can keep hold of
 * it. Every method except findArcSummarys attaches the current account id as proxyUserToken. Where
 * an endpoint takes a body, the private helpers at the bottom turn beans or lists into a JSON
 * array or object string. All HttpRequest methods call execute before returning, with the caller's
 * callback receiving the response, while uploadLocalArc returns its upload unstarted.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.UploadRequest;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * @use: 项目日程
 */
public class ScheduleItemApi extends ContextHolder{

    public ScheduleItemApi(Context context) {
        super(context);
    }

    /**
     * @use 修改项目日程
     * @type 请求JSON数据的请求
     */
    public HttpRequest updateItem(ScheduleItemBean item, ResultCallback2 callback) {
        // The whole bean is serialized with the shared Gson from JsonUtils and sent as the body,
        // so every field Gson maps reaches the server, not only the changed ones.
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/update", toItemJson(item), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    public HttpRequest updateItemStatus(ScheduleItemBean item, int status, ResultCallback2 callback) {
        // This writes the new status into the caller's own bean before sending, so the local
        // object already shows the new status even if the request fails.
        item.status = status;
        return updateItem(item, callback);
    }

    /**
     * @use: 查询项目日程
     */
    public HttpRequest findItem(String id, ResultCallback2 callback) {

        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/findBo", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);

        request.execute();
        return request;
    }

    /**
     * @use: 删除项目日程
     */
    public HttpRequest deleteItem(String id, ResultCallback2 callback) {

        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/delete", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);

        request.execute();
        return request;
    }

    /**
     * @use: 复制项目日程
     */
    public HttpRequest copyItem(String id, String scheduleId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/copy", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        // The scheduleId argument is sent under the name summaryId.
        request.addParam("summaryId", scheduleId);

        request.execute();
        return request;
    }

    /**
     * @use: 添加项目日程任务项
     * @param descript 任务项描述
     * @param users    用户ID
     * @param callback
     */
    public HttpRequest estimateItem(String id, String descript, Collection<String> users,
                                    ResultCallback2 callback) {
        // The user ids go in the body as a JSON array of strings, while the item id and the
        // description travel as parameters.
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/estimateItem", toStringsJson(users),
            callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        // The description is URL-encoded before being added, like every free-text field in these
        // calls.
        request.addParam("descript", UrlEncoder.encode(descript));

        request.execute();
        return request;
    }

    /**
     * @use: 查询action列表
     */
    public HttpRequest findActionList(String id, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/findActionList", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);

        request.execute();
        return request;
    }

    /**
     * @param actionId 任务项ID
     * @param descript 任务项描述
     * @param MapBo    删除keys和关联模块keys
     * @param callback
     * @use: 更新任务项, 添加附件，删除附件，关联
     */
    public HttpRequest updateActionItem(String actionId, String descript, List<MissionSummary.MissionAction.MapBo> MapBo,
                                        ResultCallback2 callback) {
        // Only the key field of each MapBo is sent, as a JSON array; other MapBo fields are
        // dropped.
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/updateActionItem",
            toActionKeysJson(MapBo), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("actionId", actionId);
        request.addParam("descript", UrlEncoder.encode(descript));
        request.execute();
        return request;
    }

    public HttpRequest uploadOnlineArc(String id, boolean autoName, List<ArcSummaryBean> bos,
                                       ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/uploadOnlineArc", toArcIdsJson(bos),
            callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        // The boolean becomes the text "true" or "false" under the name autoRename.
        request.addParam("autoRename", String.valueOf(autoName));
        request.execute();
        return request;
    }

    /**
     *
     * @param id
     * @param isFolder 是否为文件夹
     * @param autoName 重命名
     * @param file
     * @param callback
     * @return
     */
    public UploadRequest uploadLocalArc(String id, boolean isFolder, boolean autoName, File file,
                                        ResultCallback2 callback) {
        // Unlike the other methods, this one does not call execute, so the returned upload only
        // starts when the caller runs it.
        UploadRequest request = new UploadRequest("http://services.worksuite.example/tc/schedule/itemService/uploadLocalArc", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", id);
        request.addParam("isFolder", String.valueOf(isFolder));
        request.addParam("autoRename", String.valueOf(autoName));
        // The multipart part is named "file" and carries the local file name from File.getName.
        request.addFile("file", file.getName(), file);
        return request;
    }

    /**
     * @use: 查询文档（网盘）列表
     * @param totalTaskId 项目ID
     */
    public HttpRequest findArcSummarys(String totalTaskId, ResultCallback2 callback) {

        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/knowledgeService/findArcSummarys", callback);
        // Both category and folderId are fixed to the literal "14", and this call sends no
        // proxyUserToken.
        request.addParam("category", "14");
        request.addParam("folderId", "14");
        request.addParam("taskId", totalTaskId);
        request.execute();
        return request;
    }

    /**
     * @use: 查询所有关联项
     */
    public HttpRequest findMySummaryList(String scheduleItemId, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/summaryService/findMySummaryList", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());

        // The schedule item id is sent as resourceId.
        request.addParam("resourceId", scheduleItemId);

        request.execute();
        return request;
    }

    public HttpRequest deleteItemArc(UploadAttachmentInfo attachInfo, ResultCallback2 callback) {
        // The single attachment id is wrapped in a one-element JSON array, as the endpoint takes a
        // list body.
        HttpRequest httpRequest = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/deleteItemArc", toAttachmentIdJson(attachInfo), callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
        return httpRequest;
    }

    /**
     * @use: 新建项目日程
     */
    public HttpRequest addItem(ResultCallback2 callback) {
        // Only the account token is sent, so the new item's content is not set by this call.
        HttpRequest request = new HttpRequest("http://services.worksuite.example/tc/schedule/itemService/add", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    /******************************************************************************
     * 本地函数
     *****************************************************************************/

    private String toItemJson(ScheduleItemBean bo) {
        return JsonUtils.getGson().toJson(bo);
    }

    private String toArcIdsJson(List<ArcSummaryBean> arcSummaryBos) {
        JsonArray array = new JsonArray();
        // A null list is allowed and yields the empty array "[]"; ids keep the list's order.
        if (arcSummaryBos != null) {
            for (ArcSummaryBean obj : arcSummaryBos) {
                // Only each bean's id goes into the array, so arcs with the same id appear twice.
                array.add(obj.id);
            }
        }
        return new Gson().toJson(array);
    }

    private String toStringsJson(Collection<String> keys) {
        JsonArray array = new JsonArray();
        // Null or empty input gives "[]"; for a Set the order follows its iteration order.
        if (keys != null) {
            for (String obj : keys) {
                array.add(obj);
            }
        }
        return new Gson().toJson(array);
    }

    private String toActionKeysJson(List<MissionSummary.MissionAction.MapBo> keys) {
        JsonArray array = new JsonArray();
        if (keys != null) {
            for (MissionSummary.MissionAction.MapBo obj : keys) {
                // Only the key of each MapBo is collected; a null list gives "[]".
                array.add(obj.key);
            }
        }
        return new Gson().toJson(array);
    }

    private String toAttachmentIdJson(UploadAttachmentInfo attach) {
        JsonArray array = new JsonArray();
        // The attachment must be non-null, since its id is read without a check.
        array.add(attach.getAttachmentId());
        return new Gson().toJson(array);
    }
}
