/*
 * Loads task details and members into a TaskDetailView and handles leaving the group chat and
 * changing the member list. loadTaskDetail and loadTeamMembers call the same lookup service, one
 * keyed by teamId and the other by taskId, and both post a sticky ProjectEvent with the flag true
 * when the signed-in account is the task's manager or an adminGroups entry. quitGroupChat reports
 * success to the view and failure by toast. fetchMembers hands the member change to TaskApi and
 * shows the member list it returns.
 */
package com.lp.dds.listplus.ui.message.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.message.view.TaskDetailView;
import com.lp.dds.listplus.ui.project.accounting.model.ProjectEvent;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;

public class TaskDetailPresenter extends BasePresenter<TaskDetailView> {
    /**
     * Built in the constructor from the same context and used only by fetchMembers.
     */
    private TaskApi taskModel;

    public TaskDetailPresenter(Context context) {
        super(context);
        taskModel = new TaskApi(context);
    }

    public void loadTaskDetail(final String teamId) {
        view.reloadData();
        HttpRequest httpRequest = new HttpRequest("http://api.service.example/tc/taskService/findTaskBOById", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Cancelled calls return silently before any view update.
                if (call.isCanceled()) {
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                view.onRefreshRequested();
                // The retry listener calls loadTaskDetail again with the same teamId.
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTaskDetail(teamId);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                Gson gson = new Gson();
                ResultNormal<TaskBO> result = gson.fromJson(response, new TypeToken<ResultNormal<TaskBO>>() {
                }.getType());
                if (result.code == 200 && result.result) {
                    // The account id is parsed as a long to compare with the numeric manager and
                    // adminGroups values; a non-numeric account throws NumberFormatException.
                    long userme = Long.parseLong(AppState.getAccount());
                    if (result.data.summaryBean.manager == userme) {
                        // A manager match skips the admin group scan; postSticky keeps the event
                        // in EventBus so subscribers that register later still receive it.
                        EventBus.getDefault().postSticky(new ProjectEvent(result.getData().summaryBean.ownerType, true, result.getData().summaryBean.parentId));
                    } else if (result.data.summaryBean.adminGroups != null && result.data.summaryBean.adminGroups.length > 0) {
                        // One event is posted per matching entry, so an id listed twice in
                        // adminGroups posts two events.
                        for (int i = 0; i < result.data.summaryBean.adminGroups.length; i++) {
                            if (result.data.summaryBean.adminGroups[i] == userme) {
                                EventBus.getDefault().postSticky(new ProjectEvent(result.getData().summaryBean.ownerType, true, result.getData().summaryBean.parentId));
                            }
                        }
                    }
                    view.showTask(result.data);
                } else {
                    // A non-200 code or a false result flag shows the empty state with retry.
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTaskDetail(teamId);
                        }
                    });
                }
            }
        });
        httpRequest.addParam("teamId", teamId);
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
        requests.add(httpRequest);
    }

    public void loadTeamMembers(final String taskId) {
        // Same service as loadTaskDetail, but the id goes in a taskId parameter; a failed reply is
        // dropped without any view update, and network errors toast net_broken without checking
        // the view.
        HttpRequest httpRequest = new HttpRequest("http://api.service.example/tc/taskService/findTaskBOById", new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResultNormal<TaskBO> result = gson.fromJson(response, new TypeToken<ResultNormal<TaskBO>>() {
                }.getType());
                if (result.code == 200 && result.result) {
                    long userme = Long.parseLong(AppState.getAccount());
                    if (result.data.summaryBean.manager == userme) {
                        EventBus.getDefault().postSticky(new ProjectEvent(result.getData().summaryBean.ownerType, true, result.getData().summaryBean.parentId));
                    } else if (result.data.summaryBean.adminGroups != null && result.data.summaryBean.adminGroups.length > 0) {
                        for (int i = 0; i < result.data.summaryBean.adminGroups.length; i++) {
                            if (result.data.summaryBean.adminGroups[i] == userme) {
                                EventBus.getDefault().postSticky(new ProjectEvent(result.getData().summaryBean.ownerType, true, result.getData().summaryBean.parentId));
                            }
                        }
                    }
                    // Only the task's memberBeans reach the view here, not the whole task.
                    view.showTaskMembers(result.data.memberBeans);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (call.isCanceled()) {
                    return;
                }
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", taskId);
        httpRequest.execute();
        requests.add(httpRequest);
    }

    public void quitGroupChat(String taskId) {
        HttpRequest request = new HttpRequest("http://api.service.example/tc/taskService/quitIMTeam", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) {
                    return;
                }
                ToastHelper.showToastInfo(context.getString(R.string.quit_group_chat_fail));
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsed as a raw ResultNormal, since only code and result are read.
                ResultNormal resultNormal = JsonUtils.getGson().fromJson(response, ResultNormal.class);
                if (resultNormal.code == 200 && resultNormal.result) {
                    view.onGroupChatQuit();
                } else {
                    ToastHelper.showToastInfo(context.getString(R.string.quit_group_chat_fail));
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        requests.add(request);
    }

    public void fetchMembers(final String taskId, final List<String> memberIds, final boolean add) {
        // The add flag and memberIds are passed unchanged to TaskApi.updateTaskMember.
        taskModel.updateTaskMember(taskId, memberIds, add, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed into a ResultNormal whose data is a list of
                // ProjectMemberInfo; on failure the server's message is toasted.
                ResultNormal<List<ProjectMemberInfo>> normal = JsonUtils.parseList(response, ProjectMemberInfo.class);
                if (normal.code == 200 && normal.result) {
                    view.showProjectMembers(normal.data);
                } else {
                    ToastHelper.showToastInfo(normal.message);
                }
            }
        });
    }
}
