/*
 * Loads a mission's schedule list into a MissionScheduleView and copies a mission for a user, both
 * through ScheduleItemApi. loadSchedule drives the view's loading, empty and error states and can
 * repeat itself from a retry click. loadMissionSummary reports only through toasts and
 * showSummary.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.ScheduleItemApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionScheduleView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class MissionSummaryPresenter extends BasePresenter<MissionScheduleView> {
    private ScheduleItemApi model;

    public MissionSummaryPresenter(Context context) {
        super(context);
        model = new ScheduleItemApi(context);
    }

    /**
     * Sends copyItem for the mission and user. A 200 shows the copy success toast and passes the
     * returned MissionSummary to showSummary. Any other code shows the same network toast as an
     * error does.
     */
    public void loadMissionSummary(String missionId, String userId) {
        HttpRequest request = model.copyItem(missionId, userId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                Result<MissionSummary> result = JsonUtils.fromJson(response,
                        new TypeToken<Result<MissionSummary>>() {
                        });
                if (result.code == 200) {
                    ToastHelper.showToastMessage(context.getString(R.string.copy_success));
                    view.showSummary(result.data);
                } else ToastHelper.showToastInfoRes(R.string.net_broken);
            }
        });
        requests.add(request);
    }

    /**
     * A 200 with items calls showSchedule, and a 200 with a null or empty list calls
     * showErrorState(null). Any other code, or a network error while the view is attached, shows
     * an empty state whose click repeats the load for the same mission id.
     */
    public void loadSchedule(final String missionId) {
        view.reloadData();
        HttpRequest request = model.findMySummaryList(missionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) return;
                view.onRefreshRequested();
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSchedule(missionId);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ScheduleItemBean>> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<ScheduleItemBean>>>() {
                });
                // The refresh indicator and status overlay are cleared on every response before
                // the branch below chooses what to show.
                view.onRefreshRequested();
                view.dismissStatus();
                if (result.code == 200) {
                    if (result.data != null && result.data.size() > 0) view.showSchedule(result.data);
                    else view.showErrorState(null);
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSchedule(missionId);
                        }
                    });
                }
            }
        });
        requests.add(request);
    }
}
