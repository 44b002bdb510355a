/*
 * Pages through a team's task list for a ProjectTasksView, with a keyword or category sent as the
 * search title. pageIndex is shared by both loaders: loadFirstPage resets it to 0, loadNextPage
 * increments it before requesting, and cancelRequests steps it back after a failed next page.
 * requestSummary picks between a direct summary request and TaskApi.findTaskList by teamType, so
 * setTeamType must be called before loading for the choice to apply.
 */
package com.lp.dds.listplus.ui.project.tasktree;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.view.ProjectTasksView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.UrlEncoder;

import okhttp3.Call;

public class TaskTeamPresenter extends BasePresenter<ProjectTasksView> {
    private TaskApi taskTeamModel;
    /**
     * Zero-based index of the last page asked for; requestSummary reads it at the moment a request
     * is built.
     */
    private int pageIndex = 0;
    private int teamType;
    public TaskTeamPresenter(Context context) {
        super(context);
        taskTeamModel=new TaskApi(context);
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }

    /**
     * A failed or non-200 reply offers an empty state whose click runs loadFirstPage again with
     * the same keyword.
     */
    public void loadFirstPage(final String keyword) {
        view.reloadData();
        pageIndex = 0;
        HttpRequest request = requestSummary(keyword, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage(keyword);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                view.dismissStatus();
                Result<TaskBosData> dataResult = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                }.getType());
                if (dataResult.code == 200) {
                    // A 200 with a null or empty list shows the error state with no listener,
                    // while a non-200 reply gets the retryable empty state.
                    if (dataResult.data.list != null && dataResult.data.list.size() > 0) {
                        view.showProjectTasks(keyword, dataResult.data.list);
                    } else {
                        view.showErrorState(null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage(keyword);
                        }
                    });
                }
            }
        });
        requests.add(request);
    }

    public void loadNextPage(final String category) {
        // Incremented before the request is built so requestSummary sends the next page; after the
        // first page at 0 this asks for 1.
        ++pageIndex;
        HttpRequest request = requestSummary(category, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    cancelRequests();
                    view.onLoadFailed();
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                view.dismissStatus();
                // Next pages are parsed as TaskArcData, not the TaskBosData of the first page, and
                // go to showProjectArcSummaries.
                Result<TaskArcData> arcSummaryList = new Gson().fromJson(response,
                        new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                if (arcSummaryList.code == 200) {
                    if (arcSummaryList.data.list != null && arcSummaryList.data.list.size() > 0) {
                        view.showProjectArcSummaries(category, arcSummaryList.data.list);
                    } else {
                        // An empty page tells the view there is no more data; pageIndex stays
                        // advanced.
                        view.onDataLoaded();
                    }
                } else {
                    cancelRequests();
                    view.onLoadFailed();
                }
            }
        });
        requests.add(request);
    }

    private HttpRequest requestSummary(String category, ResultCallback2 callback) {
        // teamType 40010001 uses the summary request built here; every other value, including the
        // default 0, goes through TaskApi.findTaskList.
        if (teamType == 40010001) {
            return buildSummaryRequest(category, pageIndex, callback);
        } else {
            return taskTeamModel.findTaskList(category, pageIndex, callback);
        }
    }

    private HttpRequest buildSummaryRequest(String category, int currentPage, ResultCallback2 callback) {
        // The JSON of an empty array is passed with the URL; the filters all travel as parameters.
        String param = JsonUtils.getGson().toJson(new JsonArray());
        HttpRequest request = new HttpRequest("http://services.example/tc/taskTeamService/findTaskTeamSummary",
                param, callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("title", UrlEncoder.encode(category));
        // start is an entry offset, not a page number: page 2 with 30 per page gives start 60.
        request.addParam("start", String.valueOf(currentPage * 30));
        request.addParam("pageSize", String.valueOf(30));
        // taskId carries AppState's timestamp as text, not a task id.
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.execute();
        return request;
    }

    /**
     * Cancels no HTTP call; it only moves pageIndex back by one, never below 0, so the next
     * loadNextPage asks for the failed page again.
     */
    private void cancelRequests() {
        if (pageIndex > 0) {
            --pageIndex;
        }
    }
}
