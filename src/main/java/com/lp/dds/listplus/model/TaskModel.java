/*
 * Requests one page of the current account's task list with subfolders included. It passes a fixed
 * JSON array of the strings 0, 4 and 5 alongside the URL.
 */
package com.lp.dds.listplus.model;

import android.content.Context;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.util.JsonUtils;

//任务相关
public class TaskModel extends ContextHolder {

    public TaskModel(Context context) {
        super(context);
    }


    public void findMyTaskList(int page, ResultCallback2 callback) {
        String methodParams = JsonUtils.toJsonArray("0", "4", "5");
        HttpRequest request = new HttpRequest("http://services.example/tc/taskService/findMyTaskList", methodParams, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("isFindSubfolder", "true");
        // page is zero-based and is turned into an offset of page*20, so page 2 sends start=40
        // with pageSize 20. The request is not returned.
        request.addParam("start", String.valueOf(page * 20));
        request.addParam("pageSize", String.valueOf(20));
        request.execute();
    }


}
