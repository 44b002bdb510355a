/*
 * Drives the expense-review screen of an AccountListView: listing a task's expense records,
 * submitting chosen records for review and loading the task's approvers. Each call sends the
 * current account id as proxyUserToken and the taskId; the list and submit requests are kept in
 * the inherited requests list. Callbacks touch the view only while isViewAttached() returns true,
 * so responses arriving otherwise are ignored.
 */
package com.lp.dds.listplus.ui.project.accounting.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;
import com.lp.dds.listplus.ui.project.accounting.view.AccountListView;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

/**
 * 费用记录复审控制器
 */

public class TrialRecordPresenter extends BasePresenter<AccountListView> {

    public TrialRecordPresenter(Context context) {
        super(context);
    }

    /**
     * 获取费用记录，trialType 不为空时按记录类型筛选
     */

    public void loadTrialRecords(String taskId, String trialType) {
        // Uses the same record-list service as AccountingPresenter but adds an optional recordType
        // filter.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAccountService/listAccountRecord",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.showMessage("加载失败了");
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        if (isViewAttached()) {
                            ResultNormal<AccountRecordBean> result = JsonUtils.parseNormalResult(response, AccountRecordBean.class);
                            if (result.code == 200 && result.result) {
                                view.showAccountList(result.data.getList());
                            }
                        }
                    }
                });

        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // TextUtils.isEmpty is true for both null and "", so either leaves recordType out and the
        // full list is requested; " " is not empty and is sent as is.
        if (!TextUtils.isEmpty(trialType)) {
            request.addParam("recordType", trialType);
        }
        request.execute();

        requests.add(request);
    }

    /**
     * 提交费用记录复审
     *
     * @param accountRecordIDs 费用记录id数组
     */
    public void submitTrialRecord(String taskId, Long... accountRecordIDs) {
        // The loading indicator is shown before the request is built; each callback dismisses it,
        // but only while isViewAttached() is true.
        view.showLoading("提交中...");
        // The varargs ids are serialized to JSON and handed to the request together with the URL
        // and callback; with no ids the array is empty.
        String accountRecordsJson = JsonUtils.toJson(accountRecordIDs);
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAccountService/saveTrialRecord",
                accountRecordsJson, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {

                if (isViewAttached()) {
                    view.dismissLoading();
                    // Any transport failure reports the submission as failed, with false as the
                    // second argument.
                    view.showLoadResult("申请报销失败", false);
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                if (isViewAttached()) {
                    view.dismissLoading();
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, Result.class);
                    // Three outcomes: 200 with a true result refreshes the list; code 404 means no
                    // approver is configured and shows that notice with false; any other reply
                    // shows the server message with true.
                    if (result.getCode() == 200 && result.result) {
                        view.onRefreshComplete();
                    } else if (result.getCode() == 404) {
                        view.showLoadResult("暂未设置审批人，请联系公司负责人或管理员设置审批人", false);
                    } else {
                        view.showLoadResult(result.message, true);
                    }
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();

        requests.add(request);
    }


    /**
     * 加载审批人列表
     *
     * @param trialType 审批类型
     */
    public void loadTrialMembers(String trialType, String taskId) {

        // Loads the approvers of trialType for the task and forwards getTrialMemberList to
        // showApprovedList on a 200 with a true result.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskTeamService/listTaskTrialMember",
                new ResultCallback2() {
                    @Override
                    public void onSuccess(String response, int id) {
                        if (isViewAttached()) {
                            Result<ApprovedMembers> approvedMember = JsonUtils.parseResult(response,
                                    new TypeToken<Result<ApprovedMembers>>() {
                                    });
                            if (approvedMember.code == 200 && approvedMember.result) {
                                view.showApprovedList(approvedMember.getData().getTrialMemberList());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // String.valueOf on a null trialType sends the text "null" rather than leaving the
        // parameter out.
        request.addParam("trialType", String.valueOf(trialType));
        request.execute();
    }
}
