/*
 * Builds the HTTP requests for a task's archive of files and folders. These cover folder listing,
 * browsing the archive tree, search, create, rename, delete, move, copy, overwrite and paging of
 * task objects. Each public method creates an HttpRequest for a fixed endpoint, adds query
 * parameters, calls build() and returns the request; the server's reply goes to the supplied
 * ResultCallback2. Operations on a selection turn the chosen ArcSummaryBean list into a JSON body
 * through the private helpers at the end. Every request carries proxyUserToken from the
 * application's account id, and each query* method passes its arguments unchanged to the matching
 * build* method.
 */
package com.lp.dds.listplus.model.arc;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.requests.FolderFilterBean;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;

import java.util.ArrayList;
import java.util.List;

public class ArcApiImpl implements FileModel {
    private Context context;

    public ArcApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public HttpRequest buildFolderIds(String taskId, int start, List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/findTaskFolderByParentId";

        // The body is the FolderFilterBean JSON built from the current selection, sent alongside
        // the query parameters.
        HttpRequest httpRequest = new HttpRequest(url, toFolderFilterJson(selectedList), callback);
        // This variant always lists the root level "0"; taskId is sent only when it is neither
        // null nor empty, so a blank taskId leaves the server unfiltered by task.
        httpRequest.addParam("parentId", "0");
        if (!TextUtils.isEmpty(taskId)) {
            httpRequest.addParam("taskId", taskId);
        }
        httpRequest.addParam("sortFields", "createDate desc");
        // start is an item offset passed through as given, not a page number; the page size is
        // fixed at 30.
        httpRequest.addParam("start", String.valueOf(start));
        httpRequest.addParam("pageSize", String.valueOf(30));
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest queryFolderIds(String taskId, int start, List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        // Same arguments, same request: kept separate so callers can use either name.
        return buildFolderIds(taskId, start, selectedList, callback);
    }

    @Override
    public HttpRequest buildFolderIdsWithParent(String taskId, String parentId, int start, String parentName, List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/findTaskFolderByParentId";
        HttpRequest httpRequest = new HttpRequest(url, toFolderFilterJson(selectedList), callback);
        // parentId must be non-null, since the equals check below would throw a
        // NullPointerException on null.
        httpRequest.addParam("parentId", parentId);
        httpRequest.addParam("sortFields", "createDate desc");
        // taskId is only sent for the root folder "0"; for a nested parent the parentId alone
        // selects the level.
        if (parentId.equals("0")) {
            httpRequest.addParam("taskId", taskId);
        }
        httpRequest.addParam("start", String.valueOf(start));
        httpRequest.addParam("pageSize", String.valueOf(30));
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest queryFolderIdsWithParent(String taskId, String parentId, int start, String parentName, List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        return buildFolderIdsWithParent(taskId, parentId, start, parentName, selectedList, callback);
    }

    @Override
    public HttpRequest buildArcTree(String parentId, String taskId, int start, int tabIndex, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/findTaskArcTreeByParent";
        // No JSON body here, unlike the folder listing; every filter travels as a query parameter.
        HttpRequest httpRequest = new HttpRequest(url, callback);
        httpRequest.addParam("parentId", parentId);
        // 400: by title, 402: by size, 403: by owner, otherwise by creation date
        if (tabIndex==400){
            // Only the title sort asks for folders first; the other three sorts mix folders and
            // files. Any tabIndex not listed, for example 401, falls to the creation-date branch.
            httpRequest.addParam("sortFields","title");
            httpRequest.addParam("isFolderPriority","true");
        }else if(tabIndex==402){
            httpRequest.addParam("sortFields","asize");
            httpRequest.addParam("isFolderPriority", "false");
        }else if (tabIndex==403){
            httpRequest.addParam("sortFields","ownerName desc");
            httpRequest.addParam("isFolderPriority", "false");
        }else {
            httpRequest.addParam("sortFields","createDate desc");
            httpRequest.addParam("isFolderPriority", "false");
        }
        // taskId is sent for every parentId here, unlike buildFolderIdsWithParent.
        httpRequest.addParam("taskId", taskId);
        httpRequest.addParam("start", String.valueOf(start));
        httpRequest.addParam("pageSize", String.valueOf(30));
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest queryArcTree(String parentId, String taskId, int start, int tabIndex, ResultCallback2 callback) {
        return buildArcTree(parentId, taskId, start, tabIndex, callback);
    }

    @Override
    public HttpRequest addArc(String parentId, String taskId, String folderName, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/addArcFolder";
        HttpRequest httpRequest = new HttpRequest(url, callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("parentId", parentId);
        httpRequest.addParam("taskId", taskId);
        // Only the user-typed folder name is URL-encoded; parentId and taskId are passed as they
        // are.
        httpRequest.addParam("folder", UrlEncoder.encode(folderName));
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest deleteArcs(List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/deleteTaskArc";
        // The body is a JSON array of the selected ids; a null or empty selection yields "[]".
        HttpRequest httpRequest = new HttpRequest(url, toArcIdJson(selectedList), callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest buildArcSearch(String mode, int start, ResultCallback2 callback, String taskId) {
        // Search always uses category "0", and the search text arrives in the parameter named
        // mode.
        String type = "0";
        String url = "https://services.tasks.example/tc/knowledgeService/findArcSummarys";
        HttpRequest httpRequest = new HttpRequest(url, callback);
        httpRequest.addParam("category", type);
        // The search text is URL-encoded because it is free user input.
        httpRequest.addParam("title", UrlEncoder.encode(mode));
        // ownerId comes from AppState, separately from the proxyUserToken taken from
        // MyApplication.
        httpRequest.addParam("ownerId", AppState.getAccount());
        httpRequest.addParam("sortFields", "createDate desc");
        httpRequest.addParam("isFolderPriority", "false");
        httpRequest.addParam("start", String.valueOf(start));
        httpRequest.addParam("pageSize", String.valueOf(30));
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", taskId);
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest queryArcSearch(String mode, int start, ResultCallback2 callback, String taskId) {
        return buildArcSearch(mode, start, callback, taskId);
    }

    @Override
    public HttpRequest updateArcTitle(String arcID, String parentID, String adjunctName, String ext, int start, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/updateTaskArcTitle";
        HttpRequest httpRequest = new HttpRequest(url, callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The extension is appended with a dot only when present: adjunctName "report" with ext
        // "pdf" sends "report.pdf", while a null or empty ext sends "report" alone, both
        // URL-encoded.
        if (!TextUtils.isEmpty(ext)) {
            httpRequest.addParam("title", UrlEncoder.encode(adjunctName + "." + ext));
        } else {
            httpRequest.addParam("title", UrlEncoder.encode(adjunctName));
        }
        httpRequest.addParam("arcId", arcID);
        httpRequest.addParam("parentId", parentID);
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest moveArcFile(String parentID, String taskID, List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/arcMoveFile";
        // The selected ids go in the body; the destination folder and task go as parameters.
        HttpRequest httpRequest = new HttpRequest(url, toArcIdJson(selectedList), callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("parentId", parentID);
        httpRequest.addParam("taskId", taskID);
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest moveArcSums(List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/moveArcSums";
        // arcIdStrings and oldIdStrings walk the same list in the same order, so the i-th id pairs
        // with the i-th oldId. A null selection throws a NullPointerException here, unlike
        // deleteArcs.
        HttpRequest httpRequest = new HttpRequest(url, toIdsJson(arcIdStrings(selectedList), oldIdStrings(selectedList)), callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest copyArc(String targetFolderId, List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/copyArc";
        HttpRequest httpRequest = new HttpRequest(url, toArcIdJson(selectedList), callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The destination is named targetFolder for this endpoint, not parentId as in moveArcFile.
        httpRequest.addParam("targetFolder", targetFolderId);
        httpRequest.build();
        return httpRequest;
    }

    @Override
    public HttpRequest overrideArcs(List<ArcSummaryBean> selectedList, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/overridTaskArc";
        // Each entry's id goes into arcIds and its resource value into spaceFileIds, position by
        // position; a null selection throws here as well.
        HttpRequest httpRequest = new HttpRequest(url, toArcAndSpaceIdsJson(arcIdStrings(selectedList), resourceStrings(selectedList)), callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.build();
        return httpRequest;
    }

    public HttpRequest buildTaskBosPage(int pageIndex, boolean isRecent, boolean isArchived, ResultCallback2 callback) {
        String url = "https://services.tasks.example/tc/taskService/findTaskBos";
        HttpRequest httpRequest = new HttpRequest(url, callback);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // pageIndex is 1-based and converted to an offset of 20 items per page: pageIndex 1 gives
        // start 0, pageIndex 3 gives start 40. A pageIndex of 0 would give a negative start.
        httpRequest.addParam("start", String.valueOf((pageIndex - 1) * 20));
        httpRequest.addParam("pageSize", String.valueOf(20));
        // The booleans are sent as the text "true" or "false".
        httpRequest.addParam("isGetRecentData", String.valueOf(isRecent));
        httpRequest.addParam("isArchived", String.valueOf(isArchived));
        httpRequest.build();
        return httpRequest;
    }
    /*辅助方法---------------------------------------------------------------------------------------------*/

    /**
     * 把文件id集合构建成JSonString/[id...]
     */
    private String toArcIdJson(List<ArcSummaryBean> selectedList) {
        // A null list is treated like an empty one, so the result is always at least "[]". Ids
        // keep the selection's order.
        JsonArray array = new JsonArray();
        if (selectedList != null) {
            for (ArcSummaryBean arc : selectedList) {
                array.add(arc.id);
            }
        }
        return new GsonBuilder().create().toJson(array);
    }


    /**
     * 创建JSON字符串
     */
    private String toFolderFilterJson(List<ArcSummaryBean> mSelectedList) {
        FolderFilterBean bean = new FolderFilterBean();
        bean.setTarArcIds(mSelectedList);
        // Serialization uses the shared Gson from JsonUtils, so the field names in the body follow
        // FolderFilterBean and that Gson's settings.
        return JsonUtils.getGson().toJson(bean);
    }

    /**
     * 创建JSON字符串
     */
    private String toIdsJson(List<String> arcIds, List<String> oldIds) {
        // A null list leaves its key out of the object entirely, while an empty list gives an
        // empty array. For example ids ["5"] and oldIds ["2"] give {"ids":["5"],"oldIds":["2"]}.
        JsonObject obj = new JsonObject();
        if (arcIds != null) {
            JsonArray array = new JsonArray();
            for (String id : arcIds)
                array.add(id);
            obj.add("ids", array);
        }
        if (oldIds != null) {
            JsonArray array = new JsonArray();
            for (String id : oldIds)
                array.add(id);
            obj.add("oldIds", array);
        }
        // A fresh default Gson is created here, whereas toArcAndSpaceIdsJson uses the shared
        // JsonUtils instance.
        return new GsonBuilder().create().toJson(obj);
    }

    /**
     * 创建JSON字符串
     * 用于：覆盖文件
     */
    private String toArcAndSpaceIdsJson(List<String> arcIds, List<String> spaceFileIds) {
        // Same shape rules as toIdsJson, with keys arcIds and spaceFileIds: a null list drops its
        // key.
        JsonObject obj = new JsonObject();
        if (arcIds != null) {
            JsonArray array = new JsonArray();
            for (String id : arcIds)
                array.add(id);
            obj.add("arcIds", array);
        }
        if (spaceFileIds != null) {
            JsonArray array = new JsonArray();
            for (String id : spaceFileIds)
                array.add(id);
            obj.add("spaceFileIds", array);
        }
        // The shared JsonUtils Gson writes this body, so its settings apply here as well.
        return JsonUtils.getGson().toJson(obj);
    }

    /* 依次将选中文件(夹)列表中的元素id转换成字符串并装入List<String>中!
     * */
    private List<String> arcIdStrings(List<ArcSummaryBean> selectedList) {
        // The selection must not be null, as the loop iterates it directly. The result keeps the
        // selection's order and size.
        List<String> idStrings = new ArrayList<>();
        for (ArcSummaryBean file : selectedList) {
            // String.valueOf turns each id into text. If id is a reference type and null, the
            // entry becomes the text "null" rather than failing.
            idStrings.add(String.valueOf(file.id));
        }
        return idStrings;
    }

    /* 依次将选中文件(夹)列表中的元素resource值转换成字符串并装入List<String>中!
     * */
    private List<String> resourceStrings(List<ArcSummaryBean> selectedList) {
        List<String> resourceStrings = new ArrayList<>();
        for (ArcSummaryBean file : selectedList) {
            // Same conversion and order as arcIdStrings, so each resource lines up with the id at
            // the same index.
            resourceStrings.add(String.valueOf(file.resource));
        }
        return resourceStrings;
    }

    /* 依次将选中文件(夹)列表中元素的oldId值转换成字符串并装入List<String>中!
     * */
    private List<String> oldIdStrings(List<ArcSummaryBean> selectedList) {
        List<String> folderIds = new ArrayList<>();
        for (ArcSummaryBean file : selectedList) {
            // Same conversion and order as arcIdStrings, so each oldId lines up with the id at the
            // same index in moveArcSums.
            folderIds.add(String.valueOf(file.oldId));
        }
        return folderIds;
    }
}
