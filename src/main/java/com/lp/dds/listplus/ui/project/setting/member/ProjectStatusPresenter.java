/*
 * Changes a project's status through TaskApi and reports back to a ProjectSettingView.
 * changeStatus tracks the returned request and ends the progress indicator in both callbacks, on
 * error only while the view is attached. It calls onSettingSaved when the reply has code 200 and
 * result true. It then passes the status and the outcome to showStatusToast to pick a message.
 */
package com.lp.dds.listplus.ui.project.setting.member;

import android.content.Context;

import com.google.gson.Gson;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.setting.view.ProjectSettingView;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

public class ProjectStatusPresenter extends BasePresenter<ProjectSettingView> {

    /**
     * Builds the status-update request; there is one instance per presenter.
     */
    private TaskApi projectModel;

    public ProjectStatusPresenter(Context context) {
        super(context);
        projectModel = new TaskApi(context);
    }

    /**
     * Statuses 4, 3 and 2 each have a success and a failure toast. Any other status still ends
     * the wait, and on success still calls onSettingSaved, but shows no toast.
     */
    public void changeStatus(String projectId, final int status) {
        requests.add(projectModel.updateTaskTState(projectId, status, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.dismissProgress();
                    // Each branch forwards only a known status. showStatusToast's switch has no
                    // default either, so any other status shows nothing on either path.
                    if (status == 4) {
                        showStatusToast(false, 4);
                    } else if (status == 3) {
                        showStatusToast(false, 3);
                    } else if (status == 2) {
                        showStatusToast(false, 2);
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissProgress();
                // The reply is parsed into a raw Result, and only its code and result flag are
                // read.
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200 && result.result) {
                    view.onSettingSaved();
                    if (status == 4) {
                        showStatusToast(true, 4);
                    } else if (status == 3) {
                        showStatusToast(true, 3);
                    } else if (status == 2) {
                        showStatusToast(true, 2);
                    }
                } else {
                    if (status == 4) {
                        showStatusToast(false, 4);
                    } else if (status == 3) {
                        showStatusToast(false, 3);
                    } else if (status == 2) {
                        showStatusToast(false, 2);
                    }
                }
            }
        }));
    }

    /**
     * A successful change uses the message toast and a failure uses the info toast. Each status
     * has its own pair of string resources. A status other than 4, 3 or 2 matches no case, and the
     * method returns without a toast.
     */
    private void showStatusToast(boolean success, int status) {
        switch (status) {
            case 4:
                if (success) ToastHelper.showToastMessageRes(R.string.stop_project_success);
                else ToastHelper.showToastInfoRes(R.string.stop_project_fail);
                break;
            case 3:
                if (success) ToastHelper.showToastMessageRes(R.string.shutdown_project_success);
                else ToastHelper.showToastInfoRes(R.string.shutdown_project_fail);
                break;
            case 2:
                if (success) ToastHelper.showToastMessageRes(R.string.restart_project_success);
                else ToastHelper.showToastInfoRes(R.string.restart_project_fail);
                break;
        }
    }
}
