/*
 * Backs a mission detail screen by turning user actions into server calls through ScheduleItemApi
 * and sending the replies to the attached MissionDetailView. Each public method starts one request
 * and gives it a ResultCallback2 whose onResponse parses the JSON body into a Result or
 * ResultNormal wrapper. Code 200 counts as success. Any other code, like onError, ends in a toast,
 * or for the summary in an empty state with a retry. Every returned HttpRequest is added to the
 * inherited requests collection. The methods share no state beyond model and the view, so they can
 * be called in any order.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.ScheduleItemApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionDetailView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.Collection;

import okhttp3.Call;

public class MissionPresenter extends BasePresenter<MissionDetailView> {
    /**
     * Created once in the constructor from the same Context, and every method builds its request
     * through it.
     */
    private ScheduleItemApi model;

    public MissionPresenter(Context context) {
        super(context);
        this.model = new ScheduleItemApi(context);
    }

    /**
     * A network error (only while the view is attached) and a non-200 code both show an empty
     * state. Its click listener calls loadSummary again with the captured missionId, so a retry
     * needs no extra state.
     */
    public void loadSummary(final String missionId) {
        HttpRequest request = model.findItem(missionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSummary(missionId);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic MissionSummary argument,
                // which a plain class literal would lose to erasure, so result.data comes back
                // typed.
                ResultNormal<MissionSummary> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<MissionSummary>>() {
                });
                if (result.code == 200) {
                    view.showSummary(result.data);
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSummary(missionId);
                        }
                    });

                }
            }
        });
        // Adding the request to the inherited requests collection keeps a handle on it after this
        // method returns.
        requests.add(request);
    }

    /**
     * On code 200 the view is told first that the mission is gone, and then a success toast is
     * shown. Failures only toast the generic network message and leave the view as it is.
     */
    public void deleteMission(String missionId) {
        HttpRequest request = model.deleteItem(missionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200) {
                    view.onMissionDeleted();
                    ToastHelper.showToastMessage(context.getString(R.string.delete_mission_success));
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        });
        requests.add(request);
    }

    /**
     * Sends the action text together with the groups collection for the mission. The MissionAction
     * parsed from a 200 reply is passed to the view's addAction.
     */
    public void submitMissionAction(String missionId, String actionText, Collection<String> groups) {
        HttpRequest request = model.estimateItem(missionId, actionText, groups, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<MissionSummary.MissionAction> result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<MissionSummary.MissionAction>>() {
                });
                if (result.code == 200) {
                    view.addAction(result.data);
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        });
        requests.add(request);
    }

    /**
     * On success the toast comes first, and then the status value captured from the argument is
     * pushed to the view. A non-200 reply shows the server's own message instead of the generic
     * network text.
     */
    public void updateStatus(ScheduleItemBean bean, int status) {
        HttpRequest request = model.updateItemStatus(bean, status, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200) {
                    ToastHelper.showToastMessage(context.getString(R.string.update_mission_status_success));
                    view.updateStatus(status);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        requests.add(request);
    }

    /**
     * The reply wraps the actions in a ListObject, and only its list field reaches showAllActions.
     */
    public void loadActionList(String missionId) {
        HttpRequest request = model.findActionList(missionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<MissionSummary.MissionAction>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<MissionSummary.MissionAction>>>() {
                });
                if (result.code == 200) {
                    view.showAllActions(result.data.list);
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        });
        requests.add(request);
    }

    /**
     * Same flow as loadActionList, but the ListObject holds ArcSummaryBean items, and they go to
     * showAllAttachments.
     */
    public void loadArcs(String missionId) {
        HttpRequest request = model.findArcSummarys(missionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<ArcSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<ArcSummaryBean>>>() {
                });
                if (result.code == 200) {
                    view.showAllAttachments(result.data.list);
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        });
        requests.add(request);
    }
}
