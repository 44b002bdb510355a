/*
 * Loads organization projects PAGE_SIZE at a time and sends each result to the view. loadProjects
 * records whether the call appends, picks the offset (0 for a reload, the view's loaded count for
 * an append) and calls requestTeamSummary. That method builds the HTTP request with the account, a
 * timestamp, paging and an optional state filter. The callback ignores a view that is no longer
 * active, updates hasMore and reports to showProjects, appendProjects or the matching error
 * method.
 */
package com.lp.dds.listplus.ui.company.projects;

import com.google.gson.JsonArray;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectsPresenterImpl implements OrganizationProjectsContract.ProjectsPresenter {
    private static final int PAGE_SIZE = 20;

    private OrganizationProjectsContract.ProjectsView view;
    /**
     * The response callback reads this field when the response arrives, not when the request was
     * made, to choose between append and refresh handling; a newer loadProjects call in between
     * changes it.
     */
    private boolean appending;
    /**
     * Starts true; a response shorter than PAGE_SIZE sets it false, and any later response sets it
     * again.
     */
    private boolean hasMore = true;

    public ProjectsPresenterImpl(OrganizationProjectsContract.ProjectsView view) {
        this.view = view;
        this.view.bindView(this);
    }

    @Override
    public void loadProjects(boolean autoAppend, int type) {
        this.appending = autoAppend;

        if (autoAppend) {
            // 如果已到底，不再请求
            if (!hasMore) {
                // Sending an empty page with hasMore false lets the view end its footer without a
                // network request.
                view.appendProjects(new CopyOnWriteArrayList<TaskBO>(), false);
                return;
            }
            // 滚动刷新默认偏移
            requestTeamSummary(view.getLoadedCount(), type);
        } else {
            // 重新请求默认0偏移
            requestTeamSummary(0, type);
        }
    }

    private void requestTeamSummary(int offset, int type) {
        // The body is an empty JSON array; the query fields are added as parameters below.
        String params = JsonUtils.getGson().toJson(new JsonArray());
        HttpRequest request = new HttpRequest("https://services.backend.example/tc/taskTeamService/findTaskTeamSummary", params,
                new ResultCallback<TaskBosData>(TaskBosData.class) {

                    @Override
                    public void onError(int code, String message, int id) {
                        if (!view.isActive()) {
                            return;
                        }
                        String result = message;
                        // -100: no network
                        if (code == -100) {
                            result = view.getContext().getString(R.string.error_network);
                        }

                        if (appending) {
                            view.showLoadMoreError(result);
                        } else {
                            view.showRefreshError(result);
                        }
                    }

                    @Override
                    public void onSuccess(Result<TaskBosData> response, int id) {
                        if (!view.isActive()) {
                            return;
                        }

                        // A full page means more may follow: 20 items gives true, 19 gives false.
                        hasMore = response.data.list.size() >= PAGE_SIZE;

                        if (appending) {
                            view.appendProjects(response.data.list, hasMore);
                        } else {
                            view.showProjects(response.data.list, hasMore);
                        }
                    }
                });

        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("start", String.valueOf(offset));
        request.addParam("pageSize", String.valueOf(PAGE_SIZE));
        // Type 0, or any code not listed here, adds no states parameter, so the request is not
        // filtered by state; 2, 3 and 4 restrict it to that one state.
        switch (type) {
            case 2:
                request.addArrayParam("states", String.valueOf(2));
                break;
            case 3:
                request.addArrayParam("states", String.valueOf(3));
                break;
            case 4:
                request.addArrayParam("states", String.valueOf(4));
                break;
        }
        request.execute();
    }
}
