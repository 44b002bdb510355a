/*
 * Creates a task from a title and a list of member ids and reports the outcome to a
 * TaskSummaryView. createTask shows a loading message, posts the JSON body from buildTaskJson with
 * the user token as a parameter, then hides the loading and either shows the returned task summary
 * on code 200 or toasts the server's message.
 */
package com.lp.dds.listplus.ui.message.presenter;

import android.content.Context;

import com.google.gson.Gson;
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
import com.lp.dds.listplus.ui.message.view.TaskSummaryView;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.List;

import okhttp3.Call;

public class TaskCreatePresenter extends BasePresenter<TaskSummaryView> {
    public TaskCreatePresenter(Context context) {
        super(context);
    }

    public void createTask(String title, List<String> list) {
        view.showLoading("请稍后");
        HttpRequest request = new HttpRequest("http://api.service.example/tc/taskService/addOrUpdateTask", buildTaskJson(title, list), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) {
                    return;
                }
                // On a network error the loading is dismissed only while the view is attached, and
                // the toast uses the create_fail string.
                view.dismissLoading();
                view.showToast(context.getString(R.string.create_fail));
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                Gson gson = new Gson();
                Result<TaskSummaryBean> result = gson.fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {
                }.getType());
                if (result.code == 200) {
                    view.showTaskSummary(result.data);
                } else {
                    view.showToast(result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    protected String buildTaskJson(String title, List<String> members) {
        DiscussTeamBean bean = new DiscussTeamBean();
        DiscussTeamBean.SummaryBeanInfo summaryBeanInfo = new DiscussTeamBean.SummaryBeanInfo();
        // The signed-in account is set as manager whatever the members list holds.
        summaryBeanInfo.setManager(AppState.getAccount());
        // Participants stay unset when members is null or empty; each id must be a decimal long,
        // or Long.parseLong throws NumberFormatException before any request is sent.
        if (members != null && members.size() > 0) {
            long[] info = new long[members.size()];
            for (int i = 0; i < members.size(); i++) {
                info[i] = Long.parseLong(members.get(i));
            }
            summaryBeanInfo.setParticipant(info);
        }
        summaryBeanInfo.setTitle(title);
        summaryBeanInfo.setTcategory("4");
        bean.setSummaryBean(summaryBeanInfo);
        return JsonUtils.getGson().toJson(bean);
    }
}
