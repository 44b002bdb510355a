/*
 * Loads the expense data of one task for an AccountView: the record list, the task itself and a
 * per-category summary. Each loader builds an HttpRequest for a service URL, adds the current
 * account id as proxyUserToken plus the taskId, executes it and keeps it in the inherited requests
 * list. Success callbacks parse the JSON and call the view only when code is 200, the result flag
 * is true and view is non-null; any other success response is dropped with no message. The three
 * loaders share no state and may be called in any order.
 */
package com.lp.dds.listplus.ui.project.accounting.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountSummary2;
import com.lp.dds.listplus.ui.project.accounting.view.AccountView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.LinkedList;

import okhttp3.Call;

/**
 * 费用记录列表
 */
public class AccountingPresenter extends BasePresenter<AccountView> {

    private boolean isFirstLoad = true;
    private LinkedList<ArcFolderPage> documents = new LinkedList<>();

    public AccountingPresenter(Context context) {
        super(context);
    }


    /**
     * 获取费用记录
     */
    public void loadAccountRecords(String taskId) {
        // Fetches the expense records of taskId and passes the parsed list to showAccountRecords;
        // taskId is not checked here before the request is built.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAccountService/listAccountRecord",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every failure, including a cancelled call, shows the same load-failed
                        // message whenever view is non-null.
                        if (view != null) {
                            view.showMessage("加载失败了");
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {

                        // parseNormalResult maps data to an AccountRecordBean, whose getList
                        // supplies the records handed to the view.
                        ResultNormal<AccountRecordBean> result = JsonUtils.parseNormalResult(response, AccountRecordBean.class);
                        if (result.code == 200 && result.result && view != null) {
                            view.showAccountRecords(result.data.getList());
                        }

                    }
                });
        // The account id is read from the application instance each time a request is built, not
        // cached in the presenter.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        // Added only after execute, so the list holds requests that have already been started.
        requests.add(request);
    }


    /**
     * 加载项目任务
     *
     * @param taskId 请求项目任务的参数
     */
    public void loadTaskDetail(String taskId) {

        // Rejects null, empty and whitespace-only ids such as "  " with a toast and returns before
        // any request is built.
        if (taskId == null || taskId.trim().isEmpty()) {
            ToastHelper.showToastInfo("项目相关信息获取失败");
            return;
        }

        HttpRequest request = new HttpRequest("http://services.example/tc/taskService/findTaskBOById",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A cancelled call stays silent here, so cancelling this request produces
                        // no load-failed message.
                        if (!call.isCanceled() && view != null) {
                            view.showMessage("加载失败了");
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        // The anonymous TypeToken subclass keeps the generic type Result<TaskBO>,
                        // so data is parsed as a TaskBO and not a generic map.
                        Result<TaskBO> taskDetailResult = JsonUtils.parseResult(response,
                                new TypeToken<Result<TaskBO>>() {
                                });
                        if (taskDetailResult.code == 200 && taskDetailResult.result && view != null) {
                            view.showTask(taskDetailResult.data);
                        }
                    }
                });
        request.addParam("taskId", taskId);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }


    /**
     * 获取科目分类汇总
     */
    public void loadRecordOutline(String taskId) {
        // Requests the per-category totals of taskId; the parsed AccountSummary2 goes to
        // showAccountSummary.
        HttpRequest request = new HttpRequest("http://services.example/tc/taskAccountService/getAccountRecordOutline", new ResultCallback2() {
            @Override
            public void onSuccess(String response, int id) {
                Result<AccountSummary2> result = JsonUtils.parseResult(response,
                        new TypeToken<Result<AccountSummary2>>() {
                        });

                if (result.code == 200 && result.result && view != null) {
                    view.showAccountSummary(result.data);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) {
                    view.showMessage("加载失败了");
                }
            }
        });

        request.addParam("taskId", taskId);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();

        requests.add(request);

    }


}
