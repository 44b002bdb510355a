/*
 * Loads a task's members and sends requests through TaskApi to add or remove them, passing the
 * parsed ProjectMemberInfo lists to the attached view.
 */
package com.lp.dds.listplus.ui.project.content.detail.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.content.detail.view.ProjectMemberView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

/**
 * 项目成员添加/删除时视图处理
 * 
 */
public class ProjectMemberPresenter extends BasePresenter<ProjectMemberView> {

    private TaskApi taskApi;

    public ProjectMemberPresenter(Context context) {
        super(context);
        this.taskApi = new TaskApi(context);
    }

    /**
     * Fetches the task's members. The view is updated only when it is still attached and the reply
     * has code 200 and result true. Network errors and failed replies leave the view unchanged and
     * show no message.
     */
    public void loadMembers(String taskId) {
        taskApi.findMemberByTask(taskId, new ResultCallback2(){
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String response, int id) {
                if (isViewAttached()) {
                    ResultNormal resultNormal = JsonUtils.parseList(response, ProjectMemberInfo.class);
                    if (resultNormal.code == 200 && resultNormal.result) {
                        view.showMembers((List<ProjectMemberInfo>) resultNormal.data);
                    }
                }
            }
        });
    }

    /**
     * delete tells the server whether to remove or add the listed ids, and it is passed back to
     * the view with the reply's member list. On a failed reply a toast shows the server message;
     * on a network error it shows a fixed string resource.
     */
    public void updateMembers(String taskId, List<String> list, final boolean delete) {
        taskApi.updateTaskMember(taskId, list, delete, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onSuccess(String response, int id) {
                ResultNormal resultNormal = JsonUtils.parseList(response, ProjectMemberInfo.class);
                if (resultNormal.code == 200 && resultNormal.result) {
                    view.showUpdatedMembers(delete, (List<ProjectMemberInfo>) resultNormal.data);
                } else {
                    ToastHelper.showToastInfo(resultNormal.message);
                }
            }
        });

    }
}
