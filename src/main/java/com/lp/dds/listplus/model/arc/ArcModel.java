/*
 * Builds and executes the document-list requests: listing, searching, folder lookups, creating,
 * renaming, deleting, moving, copying and overwriting documents, plus a local cache of the user's
 * list. Each request method creates an HttpRequest, adds the account's proxyUserToken and any
 * paging or sort parameters, and executes it immediately, so results arrive through the caller's
 * ResultCallback2. Methods that act on several documents turn the ArcSummaryBean list into a JSON
 * body through the private helpers at the end. loadArcList and loadTaskArcTree keep their request
 * in the shared field, while the FileModel methods return theirs so the caller holds a handle.
 */
package com.lp.dds.listplus.model.arc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档列表model
 */
public class ArcModel implements FileModel {
    /**
     * Holds only the latest request from loadArcList or loadTaskArcTree; each call replaces it.
     */
    private HttpRequest request;

    /**
     * Used only by the cache methods, for CacheUtils and for the main looper.
     */
    private Context context;

    public ArcModel(Context context) {
        this.context = context;
    }


    /**
     * mustType picks the order. 400 sorts by title, 402 by asize, and any other value by newest
     * createDate first; the last two also send isFolderPriority false, while 400 leaves it unset.
     * beginNum is the start offset of a 30-item page, e.g. 60 asks for items after the first two
     * pages.
     */
    public void loadArcList(int mustType, int beginNum, ResultCallback2 callback) {
        //我的文档加载顶层
        request = new HttpRequest("http://api.server.example/tc/knowledgeService/showArcList", callback);
        //我的文档加载顶层显示排序
        if (mustType == 400) {
            request.addParam("sortFields", "title");
        } else if (mustType == 402) {
            request.addParam("sortFields", "asize");
            request.addParam("isFolderPriority", "false");
        } else {
            request.addParam("sortFields", "createDate desc");
            request.addParam("isFolderPriority", "false");
        }
        //我的文档加载顶层:目录 type = 1
        request.addParam("parentId", "1");
        request.addParam("start", String.valueOf(beginNum));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    /**
     * queryKey is sent as taskId and teamId as parentId; pageCount fills start, the same offset
     * parameter loadArcList fills from beginNum.
     */
    public void loadTaskArcTree(String queryKey, String teamId, int pageCount, ResultCallback2 callback) {
        //任务加载文件夹
        request = new HttpRequest("http://api.server.example/tc/taskService/findTaskArcTreeByParent", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", queryKey);
        request.addParam("parentId", teamId);
        request.addParam("start", String.valueOf(pageCount));
        request.addParam("pageSize", String.valueOf(30));
        request.execute();
    }

    @Override
    public HttpRequest buildArcSearch(String queryKey, int minorState, ResultCallback2 callback, String owner) {
        // Filters on AppState.getAccount() as ownerId, while the token still comes from
        // MyApplication; minorState is the start offset of a 30-item page.
        HttpRequest search = new HttpRequest("http://api.server.example/tc/knowledgeService/findArcSummarys", callback);
        //title 空格需要encode
        search.addParam("category", "1");
        search.addParam("title", UrlEncoder.encode(queryKey));
        search.addParam("ownerId", AppState.getAccount());
        search.addParam("sortFields", "createDate desc");
        search.addParam("isFolderPriority", "false");
        search.addParam("start", String.valueOf(minorState));
        search.addParam("pageSize", String.valueOf(30));
        search.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        search.execute();
        return search;
    }

    @Override
    public HttpRequest queryArcSearch(String queryKey, int minorState, ResultCallback2 callback, String owner) {
        // Delegates unchanged, so query and build both execute the request; calling both sends it
        // twice.
        return buildArcSearch(queryKey, minorState, callback, owner);
    }


    @Override
    public HttpRequest buildFolderIds(String queryKey, int sceneState, List<ArcSummaryBean> sums, ResultCallback2 callback) {
        HttpRequest folder;
        // The body is a JSON array of the beans' ids; a null list yields "[]".
        String json = toArcIdJson(sums);
        folder = new HttpRequest("http://api.server.example/tc/knowledgeService/findFolderIdByParentId", json, callback);
        folder.addParam("sortFields", "createDate desc");
        folder.addParam("start", String.valueOf(sceneState));
        folder.addParam("pageSize", String.valueOf(30));
        folder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        folder.execute();
        return folder;
    }

    @Override
    public HttpRequest queryFolderIds(String queryKey, int sceneState, List<ArcSummaryBean> sums, ResultCallback2 callback) {
        return buildFolderIds(queryKey, sceneState, sums, callback);
    }

    @Override
    public HttpRequest buildFolderIdsWithParent(String queryKey, String additionKey, int sceneState, String parent, List<ArcSummaryBean> ids, ResultCallback2 callback) {
        HttpRequest folder;
        String json = toArcIdJson(ids);
        folder = new HttpRequest("http://api.server.example/tc/knowledgeService/findFolderIdByParentId", json, callback);
        // additionKey is the parent sent; the rest matches buildFolderIds.
        folder.addParam("parentId", additionKey);
        folder.addParam("sortFields", "createDate desc");
        folder.addParam("start", String.valueOf(sceneState));
        folder.addParam("pageSize", String.valueOf(30));
        folder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        folder.execute();
        return folder;
    }

    @Override
    public HttpRequest queryFolderIdsWithParent(String queryKey, String additionKey, int sceneState, String parent, List<ArcSummaryBean> ids, ResultCallback2 callback) {
        return buildFolderIdsWithParent(queryKey, additionKey, sceneState, parent, ids, callback);
    }

    @Override
    public HttpRequest buildArcTree(String queryKey, String parentUserId, int beginNum, int sortType, ResultCallback2 callback) {
        HttpRequest search;
        //加载树节点文档列表
        search = new HttpRequest("http://api.server.example/tc/knowledgeService/showArcList", callback);
        // queryKey is the folder whose children are listed. sortType 400 lists by title with
        // folders first; any other value lists newest first without folder priority.
        search.addParam("parentId", queryKey);
        if (sortType == 400) {
            search.addParam("sortFields", "title");
            search.addParam("isFolderPriority", "true");
        } else {
            search.addParam("sortFields", "createDate desc");
            search.addParam("isFolderPriority", "false");
        }
        search.addParam("start", String.valueOf(beginNum));
        search.addParam("pageSize", String.valueOf(30));
        search.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        search.execute();
        return search;
    }

    @Override
    public HttpRequest queryArcTree(String queryKey, String parentUserId, int beginNum, int sortType, ResultCallback2 callback) {
        return buildArcTree(queryKey, parentUserId, beginNum, sortType, callback);
    }

    @Override
    public HttpRequest addArc(String title, String recourse, String arcType, ResultCallback2 callback) {
        //添加文档文件
        HttpRequest addFolder = new HttpRequest("http://api.server.example/tc/knowledgeService/addArc", callback);
        addFolder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The title argument is sent as parentId, and arcType, URL-encoded, as the new entry's
        // title; ownerType is a fixed value.
        addFolder.addParam("parentId", title);
        addFolder.addParam("title", UrlEncoder.encode(arcType));
        addFolder.addParam("ownerType", String.valueOf(10000003));
        addFolder.execute();
        return addFolder;
    }

    @Override
    public HttpRequest deleteArcs(List<ArcSummaryBean> sums, ResultCallback2 callback) {
        String json = toArcIdJson(sums);
        HttpRequest delete = new HttpRequest("http://api.server.example/tc/knowledgeService/deleteArcById", json, callback);
        delete.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        delete.execute();
        return delete;
    }


    @Override
    public HttpRequest updateArcTitle(String arcId, String title, String type, String ownerId, int sceneState, ResultCallback2 callback) {
        //更改文档文件夹的名字
        HttpRequest changeFolder = new HttpRequest("http://api.server.example/tc/knowledgeService/updateArcTitle", callback);
        changeFolder.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // A non-empty ownerId is appended after a dot, e.g. type "report" and ownerId "pdf" give
        // "report.pdf" before encoding; otherwise type alone becomes the title.
        if (!TextUtils.isEmpty(ownerId)) {
            changeFolder.addParam("title", UrlEncoder.encode(type + "." + ownerId));

        } else {
            changeFolder.addParam("title", UrlEncoder.encode(type));
        }
        changeFolder.addParam("arcId", arcId);
        changeFolder.execute();
        return changeFolder;
    }


    @Override
    public HttpRequest moveArcFile(String userId, String memberId, List<ArcSummaryBean> sums, ResultCallback2 callback) {
        String json = toArcIdJson(sums);
        HttpRequest move = new HttpRequest("http://api.server.example/tc/knowledgeService/arcMoveFile", json, callback);
        move.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // userId is the target folder; the ids being moved travel in the JSON body.
        move.addParam("parentId", userId);
        move.execute();
        return move;
    }

    @Override
    public HttpRequest copyArc(String targetArc, List<ArcSummaryBean> sums, ResultCallback2 callback) {
        //复制文件
        String json = toArcIdJson(sums);
        HttpRequest copy = new HttpRequest("http://api.server.example/tc/taskService/copyArc", json, callback);
        copy.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // Unlike the other bulk methods, this one goes to the taskService path and names the
        // destination targetFolder.
        copy.addParam("targetFolder", targetArc);
        copy.execute();
        return copy;
    }

    @Override
    public HttpRequest moveArcSums(List<ArcSummaryBean> sums, ResultCallback2 callback) {
        // Pairs each bean's id with its oldId by index, e.g. beans (5, old 9) and (6, old 10) give
        // {"ids":["5","6"],"oldIds":["9","10"]}. arcIdStrings and oldIdStrings iterate the list
        // directly, so a null list throws NullPointerException here, unlike toArcIdJson.
        String json = buildIdsJson(arcIdStrings(sums), oldIdStrings(sums));
        //移动文件
        HttpRequest copy = new HttpRequest("http://api.server.example/tc/knowledgeService/moveArcSums", json, callback);
        copy.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        copy.execute();
        return copy;
    }

    @Override
    public HttpRequest overrideArcs(List<ArcSummaryBean> sums, ResultCallback2 callback) {

        // Sends each bean's id in arcIds and its resource in spaceFileIds, index-aligned; a null
        // list fails in arcIdStrings before the request is built.
        HttpRequest override = new HttpRequest("http://api.server.example/tc/knowledgeService/overridArc", buildArcAndSpaceIdsJson(arcIdStrings(sums), resourceStrings(sums)), callback);
        override.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        override.execute();
        return override;
    }


    /**
     * A null list drops its key instead of writing an empty array; both arrays keep list order, so
     * index i in one matches index i in the other.
     */
    private String buildIdsJson(List<String> ids, List<String> oldId) {
        JsonObject json = new JsonObject();
        if (ids != null) {
            JsonArray arrays = new JsonArray();
            for (String id : ids) {
                arrays.add(id);
            }
            json.add("ids", arrays);
        }
        if (oldId != null) {
            JsonArray arrays = new JsonArray();
            for (String id : oldId) {
                arrays.add(id);
            }
            json.add("oldIds", arrays);
        }
        Gson gson = new GsonBuilder().create();
        return gson.toJson(json);
    }


    /**
     * Same layout as buildIdsJson, with the keys arcIds and spaceFileIds.
     */
    private String buildArcAndSpaceIdsJson(List<String> ids, List<String> oldId) {
        JsonObject json = new JsonObject();
        if (ids != null) {
            JsonArray arrays = new JsonArray();
            for (String id : ids) {
                arrays.add(id);
            }
            json.add("arcIds", arrays);
        }
        if (oldId != null) {
            JsonArray arrays = new JsonArray();
            for (String id : oldId) {
                arrays.add(id);
            }
            json.add("spaceFileIds", arrays);
        }
        Gson gson = new GsonBuilder().create();
        return gson.toJson(json);
    }


    private String toArcIdJson(List<ArcSummaryBean> arcs) {
        JsonArray arrays = new JsonArray();
        if (arcs != null) {
            for (ArcSummaryBean summary : arcs) {
                arrays.add(summary.id);
            }
        }
        Gson gson = new GsonBuilder().create();
        return gson.toJson(arrays);
    }

    private List<String> arcIdStrings(List<ArcSummaryBean> arcs) {
        List<String> ids = new ArrayList<>();
        for (ArcSummaryBean summary : arcs) {
            // String.valueOf turns each id into text, so the JSON arrays built from these lists
            // hold strings.
            ids.add(String.valueOf(summary.id));
        }
        return ids;
    }

    private List<String> resourceStrings(List<ArcSummaryBean> arcs) {
        List<String> ids = new ArrayList<>();
        for (ArcSummaryBean summary : arcs) {
            // resource is what overrideArcs sends as spaceFileIds.
            ids.add(String.valueOf(summary.resource));
        }
        return ids;
    }

    private List<String> oldIdStrings(List<ArcSummaryBean> arcs) {
        List<String> ids = new ArrayList<>();
        for (ArcSummaryBean summary : arcs) {
            ids.add(String.valueOf(summary.oldId));
        }
        return ids;
    }

    public void loadCache(DataCallback<List<ArcSummaryBean>> callback) {
        // The anonymous TypeToken subclass keeps the List<ArcSummaryBean> element type at runtime
        // for Gson, and the Handler is bound to the context's main looper. The key must match the
        // one saveCache writes.
        CacheUtils.load(context, new TypeToken<List<ArcSummaryBean>>() {
        }, "key_document_cache_my", new Handler(context.getMainLooper()), callback);
    }

    public void saveCache(List<ArcSummaryBean> list) {
        // Overwrites the entry that loadCache reads under the same key.
        CacheUtils.save("key_document_cache_my", list, context);
    }
}
