/*
 * Queries the findArcSummarys endpoint for one of two fixed folders, 17 or 18, sending the same
 * number as both category and folderId. Each method starts the request immediately and returns it.
 * Unlike the other models, these requests attach no proxyUserToken.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;

public class KnowledgeSummaryModel extends ContextHolder {

    public KnowledgeSummaryModel(Context context) {
        super(context);
    }

    public HttpRequest findArcSummaryCategory17(ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/knowledgeService/findArcSummarys", callback);
        request.addParam("category", "17");
        request.addParam("folderId", "17");
        request.execute();
        return request;
    }

    public HttpRequest findArcSummaryCategory18(ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/knowledgeService/findArcSummarys", callback);
        request.addParam("category", "18");
        request.addParam("folderId", "18");
        request.execute();
        return request;
    }
}
