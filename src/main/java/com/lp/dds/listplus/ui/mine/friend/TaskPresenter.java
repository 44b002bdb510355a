/*
 * Loads paged work trends for a TaskView through TaskTeamModel, keyed by team, member and type.
 * loadTasks and reloadTasks restart at page 0. loadMoreTasks advances pageIndex before its request
 * and steps it back on failure. Every request is added to the inherited requests collection.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.view.TaskView;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

/**
 * 任务动态
 */

public class TaskPresenter extends BasePresenter<TaskView> {
    private TaskTeamModel model;
    /**
     * This page counter is shared by all three loads. It is zero-based, since a first load
     * requests page 0.
     */
    private int pageIndex = 0;

    public TaskPresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }

    /**
     * This is a plain first load with no refresh or status calls on the view. Failures call
     * onDataEmpty, and a 200 response with an empty list changes nothing on the view.
     */
    public void loadTasks(final String teamId, final String memberId, final int type) {
        pageIndex = 0;
        HttpRequest request = model.findWorkTrends(teamId, memberId, type, pageIndex,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onDataEmpty();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<ListObject<TaskBO>> result = JsonUtils.fromJson(response,
                                new TypeToken<ResultNormal<ListObject<TaskBO>>>(){});
                        if (result.code != 200) {
                            view.onDataEmpty();
                            return;
                        }
                        if (result.data.list != null && result.data.list.size() > 0) {
                            view.showTasks(result.data.list);
                        }
                    }
                });
        requests.add(request);
    }

    public void reloadTasks(final String teamId, final String memberId, final int type) {
        pageIndex = 0;
        // reloadData is called up front. On a response, onRefreshRequested and dismissStatus run
        // before the code check, so they apply to both success and failure.
        view.reloadData();
        HttpRequest request = model.findWorkTrends(teamId, memberId, type, pageIndex,
                new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry repeats reloadTasks with the same arguments, which resets
                            // pageIndex to 0 again.
                            reloadTasks(teamId, memberId, type);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                ResultNormal<ListObject<TaskBO>> result = JsonUtils.fromJson(response,
                        new TypeToken<ResultNormal<ListObject<TaskBO>>>(){});
                if (result.code != 200) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadTasks(teamId, memberId, type);
                        }
                    });
                    return;
                }
                if (result.data.list != null && result.data.list.size() > 0) {
                    view.showTasks(result.data.list);
                } else {
                    // A successful reload with a null or empty list shows the error state without
                    // a retry listener, unlike the non-200 case.
                    view.showErrorState(null);
                }
            }
        });
        requests.add(request);
    }

    public void loadMoreTasks(final String teamId, final String memberId, final int type) {
        // Incrementing first makes this call ask for the next page. For example, after loadTasks
        // at 0, the first loadMoreTasks requests page 1.
        pageIndex++;
        HttpRequest request = model.findWorkTrends(teamId, memberId, type, pageIndex,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.onLoadFailed();
                            // The decrement undoes the increment so the next call asks for the
                            // same page. For example, a failed request for page 2 leaves pageIndex
                            // at 1, and the next call requests 2 again.
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultNormal<ListObject<TaskBO>> result = JsonUtils.fromJson(response,
                                new TypeToken<ResultNormal<ListObject<TaskBO>>>(){});
                        if (result.code != 200) {
                            pageIndex--;
                            view.onLoadFailed();
                            return;
                        }
                        if (result.data.list != null && result.data.list.size() > 0) {
                            // A non-empty page is added through showFinishedTasks. An empty page
                            // calls onDataLoaded and keeps pageIndex advanced, so a further call
                            // asks for the page after it.
                            view.showFinishedTasks(result.data.list);
                        } else {
                            view.onDataLoaded();
                        }
                    }
                });
        requests.add(request);
    }

}
