/*
 * Sends the two requests for the trial-record screen. One fetches the user's trial records under
 * optional filters and passes a non-empty list to the view; the other sets a new approval state on
 * a set of trial ids and asks the view to reload on success. Both add the account id from
 * MyApplication as proxyUserToken, execute at once and then store the request in the inherited
 * requests list. The callbacks touch the view only while it is still present or attached.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

public class TrialRecordPresenter extends BasePresenter<TrialRecordView> {

    public TrialRecordPresenter(Context context) {
        super(context);
    }

    public void loadTrialRecords(String taskId, int tstate, String startDate, String endDate) {
        final String url = "https://services.approvals.example/tc/taskAccountService/listMyTrialRecord";
        HttpRequest request = new HttpRequest(url, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the view is first told the refresh is over and then shown
                // status 2, the same status an empty or non-200 response gets below, so errors and
                // empty results look alike.
                if (view != null) {
                    TrialRecordPresenter.this.view.onRefreshRequested();
                    TrialRecordPresenter.this.view.showStatus(true, 2, null);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    TrialRecordPresenter.this.view.onRefreshRequested();
                    Result<AccountListResult> result = JsonUtils.fromJson(response, new TypeToken<Result<AccountListResult>>() {
                    });
                    // A 200 code with an empty list still takes the else branch; result.data must
                    // be non-null whenever the code is 200.
                    if (result.code == 200 && !result.data.getList().isEmpty()) {
                        TrialRecordPresenter.this.view.showRecords(result.data.getList());
                    } else {
                        TrialRecordPresenter.this.view.showStatus(true, 2, null);
                    }
                }
            }
        });
        request.addParam("taskId", taskId);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // A tstate of 0 leaves that filter out, and a null date is not sent. With tstate 3,
        // startDate null and endDate set, the request carries taskId, proxyUserToken, tstate=3 and
        // endDate.
        if (tstate != 0) {
            request.addParam("tstate", String.valueOf(tstate));
        }
        if (startDate != null) {
            request.addParam("startDate", startDate);
        }
        if (endDate != null) {
            request.addParam("endDate", endDate);
        }
        request.execute();
        requests.add(request);
    }

    public void updateApprovalState(String taskAccountId, int tstate, Long... trialIds) {
        final String url = "https://services.approvals.example/tc/taskAccountService/updateApprovalTrialState";
        // Gson writes the varargs array as a JSON array, so ids 5 and 9 give [5,9], and a call
        // with no ids gives [], which is still sent.
        String str = JsonUtils.getGson().toJson(trialIds);
        final HttpRequest request = new HttpRequest(url, str, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showError("修改失败");
                }

            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    Result result = new Gson().fromJson(response, Result.class);
                    // Success needs both a 200 code and a true result flag; any other answer shows
                    // the server's message, which can be null.
                    if (result.getCode() == 200 && result.result) {
                        view.onReload();
                    } else {
                        view.showError(result.message);
                    }
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("tstate", String.valueOf(tstate));
        request.execute();
        requests.add(request);
    }
}
