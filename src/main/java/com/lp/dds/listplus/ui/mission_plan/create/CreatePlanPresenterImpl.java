/*
 * Sends add, update and lookup requests for a plan to a remote schedule service and passes each
 * outcome to the CreatePlanView. The constructor binds itself to the view, so building it is
 * enough to wire both sides. Add and update share one JSON body builder, and all three requests
 * carry the account id as the proxyUserToken parameter. Each callback first checks view.isActive
 * and drops the response if the screen is gone. Responses parse as Result<ScheduleSummaryBo>: code
 * 200 counts as success, and anything else passes the server message, which may be null, to the
 * view.
 */
package com.lp.dds.listplus.ui.mission_plan.create;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBo;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.ServiceRequest;
import com.lp.dds.listplus.ui.mission_plan.create.CreatePlanContract.CreatePlanView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import uikit.common.util.sys.DateTimeUtils;

import java.util.Calendar;

import okhttp3.Call;

public class CreatePlanPresenterImpl implements CreatePlanContract.CreatePlanPresenter {

    /**
     * The task id passed in by the activity, sent as resourceId in every body.
     */
    private String resourceId;
    private CreatePlanView view;
    private int projectType;

    /**
     * bindView is called last, after the fields are set, so the view receives a presenter that is
     * ready to use.
     */
    public CreatePlanPresenterImpl(CreatePlanView view, String resourceId, int projectType) {
        this.view = view;
        this.resourceId = resourceId;
        this.projectType = projectType;
        this.view.bindView(this);
    }

    @Override
    public void addPlan(String planName, long[] userIds, Calendar startDate, Calendar endDate) {
        // With a null planId the body has no "id" property, which marks the request as a new plan.
        String QueryParams = buildRequestBody(null, planName, userIds, startDate, endDate);
        ServiceRequest callback = new ServiceRequest("https://services.planner.example/tc/schedule/summaryService/add", QueryParams, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // True means the view is still alive. Both callbacks check it.
                if (view.isActive()) {
                    view.onAddFailed(null);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Returns before parsing, so a late response costs no JSON work and never touches
                // views.
                if (!view.isActive()) return;
                Result<ScheduleSummaryBo> result = JsonUtils.fromJson(response, new TypeToken<Result<ScheduleSummaryBo>>() {
                });
                if (result.code == 200) {
                    view.onAddSucceed(result.data);
                } else {
                    view.onAddFailed(result.message);
                }
            }
        });
        // Added after the body is built but before execute, which sends the request.
        callback.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        callback.execute();
    }

    @Override
    public void findPlan(String planId) {
        // Sends no JSON body; the plan is picked by the "id" parameter added below.
        ServiceRequest callback = new ServiceRequest("https://services.planner.example/tc/schedule/summaryService/findBo", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view.isActive()) {
                    // Unlike add and update, lookup errors are shown here as a toast rather than
                    // passed through a view callback.
                    ToastHelper.showToastInfo(view.getContext().getString(R.string.error_network));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!view.isActive()) return;
                Result<ScheduleSummaryBo> result = JsonUtils.fromJson(response, new TypeToken<Result<ScheduleSummaryBo>>() {
                });
                if (result.code == 200) {
                    // Only the inner summaryBean reaches the view, which fills the form from it.
                    view.showPlanDetail(result.data.summaryBean);
                } else {
                    ToastHelper.showToastInfo(result.message == null ? view.getContext().getString(R.string.error_network) : result.message);
                }
            }
        });
        callback.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        callback.addParam("id", planId);
        callback.execute();
    }

    @Override
    public void updatePlan(String planId, String planName, long[] userIds, Calendar startDate, Calendar endDate) {
        // A non-null planId puts "id" in the body, which names the plan to change.
        String QueryParams = buildRequestBody(planId, planName, userIds, startDate, endDate);
        ServiceRequest callback = new ServiceRequest("https://services.planner.example/tc/schedule/summaryService/update", QueryParams, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view.isActive()) {
                    view.onUpdateFailed(null);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                if (!view.isActive()) return;
                Result<ScheduleSummaryBo> result = JsonUtils.fromJson(response, new TypeToken<Result<ScheduleSummaryBo>>() {
                });
                if (result.code == 200) {
                    view.onUpdateSucceed(result.data);
                } else {
                    view.onUpdateFailed(result.message);
                }
            }
        });
        callback.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        callback.execute();
    }

    /**
     * Builds the add/update JSON in insertion order. For example, a null planId, name "Q", userIds
     * {7, 9} and a null endDate give title, resourceType, resourceId, startDate, manager and
     * participant [7, 9], with no id and no endDate keys.
     */
    private String buildRequestBody(String planId, String planName, long[] userIds, Calendar startDate, Calendar endDate) {
        JsonObject json = new JsonObject();
        if (planId != null) {
            json.addProperty("id", planId);
        }
        json.addProperty("title", planName);
        // projectType 5 selects one resource type code, and every other value selects the other.
        json.addProperty("resourceType", projectType == 5 ? "40010001" : "10010001");
        json.addProperty("resourceId", resourceId);
        // Uses the same pattern the activity uses to parse server dates, so a plan read back shows
        // the same day.
        json.addProperty("startDate", DateTimeUtils.formatDate(startDate.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        // A null end date leaves the key out entirely rather than sending null.
        if (endDate != null) {
            json.addProperty("endDate", DateTimeUtils.formatDate(endDate.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        }
        json.addProperty("manager", AppState.getAccount());

        JsonArray array = new JsonArray();
        // An empty userIds array still sends "participant" as an empty array.
        for (long uid : userIds) {
            array.add(uid);
        }
        json.add("participant", array);
        return JsonUtils.getGson().toJson(json);
    }
}
