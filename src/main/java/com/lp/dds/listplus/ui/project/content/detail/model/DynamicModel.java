/*
 * Sends one page request for a task's process records to the task service, using the current
 * account as the proxy token, and hands the reply to the caller's callback.
 */
package com.lp.dds.listplus.ui.project.content.detail.model;

import android.content.Context;
import android.text.TextUtils;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;

public class DynamicModel {
    private Context context;

    public DynamicModel(Context context) {
        this.context = context;
    }

    public void findTaskProcess(String taskId, int start, String pid, ResultCallback2 callback) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskService/findTaskProcess", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("start", String.valueOf(start));
        // The page size is fixed at 20, and DynamicPresenter uses the same 20 when it decides
        // whether more pages remain.
        request.addParam("pageSize", String.valueOf(20));
        // pid is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(pid)) {
            request.addParam("pid", pid);
        }
        request.execute();
    }

}
