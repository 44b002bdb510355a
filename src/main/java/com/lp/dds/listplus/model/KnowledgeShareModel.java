/*
 * Builds and starts two account-scoped HTTP requests, one for the knowledge-share endpoint and one
 * for the member-invitation endpoint, each tagged with the current account id as proxyUserToken.
 * linkShare first turns the selected items into a JSON array of their id values through
 * toIdJsonArray, then passes that string to the request along with its query parameters.
 * addMemberInvitation sends parameters only. Neither method returns the request, so the callback
 * is the caller's only handle on it.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;

import java.util.List;

public class KnowledgeShareModel extends ContextHolder {

    public KnowledgeShareModel(Context context) {
        super(context);
    }


    public void linkShare(List<ArcSummaryBean> data, int myType, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/KnowledgeShareService/linkShare", toIdJsonArray(data), callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // isPas is derived from myType: 1 gives "1", and any other value gives "0". shareType
        // still carries the raw myType, so a myType of 2 sends isPas=0 and shareType=2.
        if (myType == 1) {
            request.addParam("isPas", "1");
        } else {
            request.addParam("isPas", "0");
        }
        request.addParam("shareType", String.valueOf(myType));
        // Unlike addMemberInvitation, this request overrides the connect timeout, with a value of
        // 3000.
        request.setConnectTimeout(3000l);
        request.execute();
    }


    public void addMemberInvitation(String taskId, int requestType, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskDepartmentService/addMemberInvitation", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("urlType", String.valueOf(requestType));
        request.execute();
    }

    /**
     * Serializes only the id field of each item, in list order, so two items give a two-element
     * array. An empty list yields [] and a null list fails in the loop.
     */
    private String toIdJsonArray(List<ArcSummaryBean> data) {
        JsonArray array = new JsonArray();
        for (ArcSummaryBean item : data) {
            array.add(item.id);
        }
        return new GsonBuilder().create().toJson(array);
    }

}
