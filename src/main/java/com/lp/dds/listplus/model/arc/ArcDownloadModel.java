/*
 * Starts document downloads and document permission checks, each call building one request and
 * executing it at once. The download methods first tell the listener where the result goes, then
 * run the request with that listener. arcHandle is shared by downloadArcs and checkAuthority, so
 * the later call replaces the earlier handle; downloadFile keeps its own handle, and cancel()
 * stops whichever exist. checkArcAuthority keeps its request in a local, so cancel() cannot reach
 * it.
 */
package com.lp.dds.listplus.model.arc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.DownloadListener;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.DownloadRequest;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ArcDownloadModel {
    private RequestHandle arcHandle;
    private RequestHandle downloadHandle;

    /**
     * Type 1 sends a DownloadRequest with the id as a URL parameter and no proxyUserToken; any
     * other type sends an HttpRequest with the account token. Either way arcIds carries one id,
     * e.g. 42 becomes "42".
     */
    public void downloadArcs(DownloadListener listener, String result, String path, long id, int type) {
        listener.setDestination(result, path);
        if (type == 1) {
            arcHandle = new DownloadRequest("http://api.server.example/tc/spaceService/downloadFileBatchUnlimitGet", listener);
            arcHandle.addUrlParam("arcIds", String.valueOf(id));
        } else {
            arcHandle = new HttpRequest("http://api.server.example/tc/spaceService/downloadFileBatch", listener);
            arcHandle.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
            arcHandle.addParam("arcIds", String.valueOf(id));
        }
        arcHandle.execute();
    }

    public void downloadFile(DownloadListener listener, String result, String path, String source) {
        listener.setDestination(result, path);
        //下载文件
        downloadHandle = new DownloadRequest(source, listener);
        downloadHandle.execute();
    }

    public void checkAuthority(ResultCallback2 callback, long id) {
        // The id goes into a one-element String array, so the body is a list even for a single
        // document.
        String Id = JsonUtils.toJsonArray(new String[]{String.valueOf(id)});
        //按类型判断文档权限
        arcHandle = new HttpRequest("http://api.server.example/tc/taskAuthorityService/isAuthorityByType", Id, callback);
        arcHandle.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // auType 1 here and 4 in checkArcAuthority are the values each method sends to the same
        // endpoint; the two methods also build the id list differently.
        arcHandle.addParam("auType", String.valueOf(1));
        arcHandle.execute();
    }

    public void checkArcAuthority(ArcSummaryBean bean, ResultCallback2 callback) {
        List<ArcSummaryBean> sums = new ArrayList<>();
        sums.add(bean);
        HttpRequest authority = new HttpRequest("http://api.server.example/tc/taskAuthorityService/isAuthorityByType", toArcIdJson(sums), callback);
        authority.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        authority.addParam("auType", String.valueOf(4));
        authority.execute();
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

    public void cancel() {
        // A handle stays null until its method has run once, hence the checks.
        if (arcHandle != null) {
            arcHandle.cancel();
        }
        if (downloadHandle != null) {
            downloadHandle.cancel();
        }
    }

}
