/*
 * Saves a mission action's comment list through ScheduleItemApi and closes the comment screen once
 * the server accepts it.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.ScheduleItemApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionCommentView;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class MissionCommentPresenter extends BasePresenter<MissionCommentView> {
    private ScheduleItemApi model;

    public MissionCommentPresenter(Context context) {
        super(context);
        model = new ScheduleItemApi(context);
    }

    /**
     * Sends the comments for the action under the mission id. A 200 shows a success toast and
     * calls finishWithResult. Any other code or a network error only shows a toast and leaves the
     * view open.
     */
    public void saveComment(String missionId, String actionId, List<MissionSummary.MissionAction.MapBo> comments) {
        HttpRequest request = model.updateActionItem(missionId, actionId, comments, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsed as a raw Result because only the code is read.
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200) {
                    ToastHelper.showToastMessage(context.getString(R.string.edit_comment_success));
                    view.finishWithResult();
                } else ToastHelper.showToastInfoRes(R.string.edit_comment_fail);
            }
        });
        requests.add(request);
    }
}
