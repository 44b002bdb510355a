/*
 * Sends one edit of a task's title, and optionally its description, to the task service and
 * reports the outcome to a ProjectStatusView. updateTask puts the JSON from buildTaskJson in the
 * request body and names the changed fields in updateFields list params. It then adds the account
 * token, executes the request and keeps it in the inherited requests list. The callback parses the
 * reply as Result<TaskSummaryBean> and calls onStatusSaved or onModifyFail. A network error only
 * shows a toast, and only while the view is attached.
 */
package com.lp.dds.listplus.ui.project.setting.member;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.setting.view.ProjectStatusView;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

public class ProjectEditPresenter extends BasePresenter<ProjectStatusView> {

    public ProjectEditPresenter(Context context) {
        super(context);
    }

    public void updateTask(String taskId, String taskTitle, String description) {
        String url = "https://api.tasks.example/tc/taskService/updateTaskDynamic";
        HttpRequest request = new HttpRequest(url, buildTaskJson(taskId, taskTitle, description), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ToastHelper.showToastInfo(context.getString(R.string.net_broken));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskSummaryBean> result = new Gson().fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {
                }.getType());
                // Only the code is checked here, not the result flag. Any other code just hides
                // the failure.
                if (result.code == 200) {
                    view.onStatusSaved();
                } else {
                    view.onModifyFail();
                }
            }
        });
        // The updateFields list tells the server which bean fields to apply. Title is always
        // listed, and description only when one was given, matching the fields buildTaskJson
        // filled in.
        request.addListParam("updateFields", "title");
        if (description != null) {
            request.addListParam("updateFields", "description");
        }
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Throws NumberFormatException when taskId is not a decimal long, and this happens before any
     * request is built or sent. A null description is never assigned, so the bean keeps its
     * default for that field.
     */
    private String buildTaskJson(String taskId, String taskTitle, String taskDesc) {
        TaskSummaryBean summaryBean = new TaskSummaryBean();
        summaryBean.id = Long.parseLong(taskId);
        summaryBean.title = taskTitle;
        if (taskDesc != null) {
            summaryBean.description = taskDesc;
        }
        return new GsonBuilder().create().toJson(summaryBean);
    }
}
