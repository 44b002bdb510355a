/*
 * Sends a request through TaskApi to add or remove a task's members and shows the result. On
 * success the parsed member list goes to the view's showUpdatedMembers; otherwise a toast shows
 * the server message, or a network-error string on a failed call.
 */
package com.lp.dds.listplus.ui.project.content.detail.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.content.detail.view.ProjectMemberDeleteView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class ProjectMemberDeletePresenter extends BasePresenter<ProjectMemberDeleteView> {

    private TaskApi taskApi;

    public ProjectMemberDeletePresenter(Context context) {
        super(context);
        this.taskApi = new TaskApi(context);
    }

    /**
     * delete goes both to the request and to the view, so the view knows which change the returned
     * list reflects.
     */
    public void deleteMembers(String taskId, List<String> list, final boolean delete) {
        taskApi.updateTaskMember(taskId, list, delete, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onSuccess(String response, int id) {
                // The reply counts as success only when code is 200 and result is true. The data
                // is then cast to a ProjectMemberInfo list as parsed.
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
