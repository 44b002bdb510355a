/*
 * Removes a single member from a department via TaskTeamModel and, on success, tells the view
 * which row to drop by its two positions. The waiting dialog is dismissed first in both callbacks.
 * Success needs result true and code 200, and any other reply shows the server message.
 */
package com.lp.dds.listplus.ui.company.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.company.view.DualIntView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MemberPresenter extends BasePresenter<DualIntView> {

    private TaskTeamModel model;

    public MemberPresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }

    /**
     * Removes one friend from a department. groupPosition and childPosition are never sent. They
     * reach onMemberRemoved only after success, so on failure the view gets just a toast.
     */
    public void removeMember(String deptId, final Friend friend, final int groupPosition, final int childPosition) {
        view.showLoading(context.getString(R.string.wait));
        // The model takes a list, so the one friend id is wrapped as a single string; for example,
        // friend.id 7 becomes ["7"].
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(friend.id));
        requests.add(model.deleteDepartmentMembers(deptId, ids, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                // Only result, code and message are read, so the untyped Result is enough.
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                if (result.result && result.code == 200) {
                    view.onMemberRemoved(groupPosition, childPosition);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }
}
