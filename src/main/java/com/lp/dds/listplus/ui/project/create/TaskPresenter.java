/*
 * Sends create and edit requests for a task and passes the parsed server result to the attached
 * TaskSummaryView. Each public method first builds a JSON body from its arguments with a builder
 * method. It then wraps the body in an HttpRequest with a callback, adds the account id as
 * proxyUserToken, executes the request and records it in the inherited requests collection. On a
 * network error the callbacks show a toast only while a view is attached. On a response, code 200
 * passes the task to onTaskSummaryLoaded and any other code goes to showError.
 */
package com.lp.dds.listplus.ui.project.create;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.requests.DiscussTeamBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.Date;

import okhttp3.Call;

public class TaskPresenter extends BasePresenter<TaskSummaryView> {
    public TaskPresenter(Context context) {
        super(context);
    }

    /**
     * 修改任务
     */
    public void updateTaskDynamic(String taskUUid, String projectDescription, String projectDetailDescription, int important, Date startTimestamp,
                                  Date endTimestamp, long department, long[] user) {
        // Arguments are remapped: projectDescription becomes the title, projectDetailDescription
        // the description, department the ownerId and user the participant list. taskUUid must
        // parse as a long and startTimestamp must be non-null, or the builder throws before any
        // request exists.
        String json = buildUpdateTaskJson(taskUUid, projectDescription, projectDetailDescription, important, startTimestamp, endTimestamp, department, user);
        HttpRequest request = new HttpRequest("https://api.tasks.example/tc/taskService/updateTaskDynamic", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // A fresh Gson decodes the response with a TypeToken, so the generic
                // TaskSummaryBean payload keeps its type despite erasure.
                Result<TaskSummaryBean> result = new Gson().fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {
                }.getType());
                if (result.code == 200) {
                    view.onTaskSummaryLoaded(result.getData());
                } else {
                    view.showError(context.getString(R.string.transfer_project_fail));
                }
            }
        });
        // Each name is sent as a repeated updateFields parameter, listing the nine fields that
        // buildUpdateTaskJson writes besides id.
        request.addMultiParam("updateFields", "title");
        request.addMultiParam("updateFields", "description");
        request.addMultiParam("updateFields", "important");
        request.addMultiParam("updateFields", "startDate");
        request.addMultiParam("updateFields", "endDate");
        request.addMultiParam("updateFields", "tcategory");
        request.addMultiParam("updateFields", "ownerType");
        request.addMultiParam("updateFields", "ownerId");
        request.addMultiParam("updateFields", "participant");
        // Every call carries the account id taken from MyApplication as proxyUserToken.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }


    /**
     * 新建或修改任务
     */
    public void addOrUpdateTask(String projectDescription, String projectDetailDescription, int important, Date startTimestamp, Date endTimestamp, long department, long org, long[] user) {
        // Unlike the update path, org selects the owner and department goes into parentId; this
        // request carries no updateFields.
        String json = buildDiscussTeamJson(projectDescription, projectDetailDescription, important, startTimestamp, endTimestamp, department, org, user);
        HttpRequest request = new HttpRequest("https://api.tasks.example/tc/taskService/addOrUpdateTask", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsed through JsonUtils; on a non-200 code the server's own message is shown.
                Result<TaskSummaryBean> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {
                });
                if (result.code == 200) {
                    view.onTaskSummaryLoaded(result.getData());
                } else {
                    view.showError(result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * 创建或修改任务json
     */
    protected String buildDiscussTeamJson(String projectDescription, String projectDetailDescription, int important, Date startTimestamp, Date endTimestamp, long department, long org, long[] user) {
        // Wraps the task fields in a SummaryBeanInfo inside a DiscussTeamBean, with the current
        // account as manager and tcategory as the string "0".
        DiscussTeamBean discussTeamBean = new DiscussTeamBean();
        DiscussTeamBean.SummaryBeanInfo summaryBeanInfo = new DiscussTeamBean.SummaryBeanInfo();
        summaryBeanInfo.setManager(AppState.getAccount());//经理人id
        summaryBeanInfo.setDescription(projectDetailDescription);
        summaryBeanInfo.setTitle(projectDescription);
        summaryBeanInfo.setTcategory(String.valueOf(0));
        summaryBeanInfo.setImportant(important);
        // Participants are set only when the array holds at least one id; otherwise the field is
        // left unset, unlike buildUpdateTaskJson, which falls back to the current account.
        if (user != null && user.length > 0) {
            summaryBeanInfo.setParticipant(user);
        }
        // Dates are formatted as year-month-day, a literal T, the time to milliseconds and a
        // numeric zone offset; startTimestamp must be non-null because getTime is called on it.
        summaryBeanInfo.setStartDate(uikit.common.util.sys.DateTimeUtils.format(startTimestamp.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        // A missing end date is sent as an empty string rather than left out.
        if (endTimestamp == null) {
            summaryBeanInfo.setEndDate("");
        } else {
            summaryBeanInfo.setEndDate(uikit.common.util.sys.DateTimeUtils.format(endTimestamp.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        }
        summaryBeanInfo.setParentId(department);
        // An org id above zero makes that org the owner with type 40010001. Zero or a negative
        // value gives type 10000003 with the current account as owner, and that account id must
        // parse as a long.
        if (org > 0) {
            summaryBeanInfo.setOwnerType(40010001);
            summaryBeanInfo.setOwnerId(org);
        } else {
            summaryBeanInfo.setOwnerType(10000003);
            summaryBeanInfo.setOwnerId(Long.parseLong(AppState.getAccount()));
        }
        discussTeamBean.setSummaryBean(summaryBeanInfo);
        return new GsonBuilder().create().toJson(discussTeamBean);
    }

    /**
     * 修改任务json
     */
    private String buildUpdateTaskJson(String taskUUid, String title, String description, int important, Date startTimestamp,
                                       Date endTimestamp, long ownerId, long[] participant) {
        TaskSummaryBean summaryBean = new TaskSummaryBean();
        // Long.parseLong throws NumberFormatException unless taskUUid is a decimal long.
        summaryBean.id = Long.parseLong(taskUUid);
        summaryBean.title = title;
        summaryBean.description = description;
        summaryBean.important = important;
        summaryBean.startDate = uikit.common.util.sys.DateTimeUtils.format(startTimestamp.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (endTimestamp == null) {
            summaryBean.endDate = "";
        } else {
            summaryBean.endDate = uikit.common.util.sys.DateTimeUtils.format(endTimestamp.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        }
        summaryBean.tcategory = 0;
        // Same owner rule as the create builder, keyed on ownerId: for example, ownerId 0 gives
        // type 10000003 with the current account as owner.
        if (ownerId > 0) {
            summaryBean.ownerType = 40010001;
            summaryBean.ownerId = ownerId;
        } else {
            summaryBean.ownerType = 10000003;
            summaryBean.ownerId = Long.parseLong(AppState.getAccount());
        }
        // A null or empty participant array becomes a one-element array holding the current
        // account id, so an update never sends an empty list.
        if (participant != null && participant.length > 0) {
            summaryBean.participant = participant;
        } else {
            summaryBean.participant = new long[]{Long.parseLong(AppState.getAccount())};
        }
        return new GsonBuilder().create().toJson(summaryBean);
    }


}
