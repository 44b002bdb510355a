/*
 * Drives paged loading of a task's process records. loadData picks a start offset, fetch calls
 * DynamicModel, and the callback parses the JSON reply and tells the view to replace rows, append
 * rows or show an error. The fields requesting, loadingMore and hasMore carry state between a call
 * and its asynchronous reply, so only one request runs at a time.
 */
package com.lp.dds.listplus.ui.project.content.detail.presenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.ProjectProcessBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.content.detail.model.DynamicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DynamicPresenter implements ProjectDynamicContract.Presenter {
    private ProjectDynamicContract.View view;
    private DynamicModel model;
    /**
     * Remembers whether the request in flight is a load-more, so the callback chooses between
     * append and replace and shows the matching error.
     */
    private boolean loadingMore;
    /**
     * True while a request is in flight. Every exit path of both callbacks resets it, including
     * when the view is no longer active.
     */
    private boolean requesting;
    private boolean hasMore = true;

    public DynamicPresenter(ProjectDynamicContract.View view, DynamicModel model) {
        this.view = view;
        this.model = model;
        view.bindView(this);
    }

    @Override
    public void loadData(boolean more, String taskId, String pid) {
        // Calls made while a request is pending are dropped, not queued.
        if (requesting) {
            return;
        }
        loadingMore = more;
        if (more) {
            if (hasMore) {
                // The view's current row count is the next page's offset; for example, after 20
                // rows the request starts at 20.
                fetch(taskId, view.getCount(), pid);
            } else {
                view.showList(new ArrayList<BehSummaryBean>(), hasMore);
            }
        } else {
            fetch(taskId, 0, pid);
        }
    }

    private void fetch(String taskId, int start, String pid) {
        // A null task id reports a refresh error even when a load-more was asked for.
        if (taskId == null) {
            view.hideLoading();
            view.showRefreshError();
            requesting = false;
            return;
        }
        requesting = true;
        model.findTaskProcess(taskId, start, pid, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!view.isActive()) {
                    requesting = false;
                    return;
                }
                view.hideLoading();
                if (loadingMore) {
                    view.showLoadMoreError();
                } else {
                    view.showRefreshError();
                }
                requesting = false;
            }

            @Override
            public void onSuccess(String response, int id) {
                if (!view.isActive()) {
                    requesting = false;
                    return;
                }
                Gson gson = new GsonBuilder().create();
                // A TypeToken keeps the generic type, so Gson builds a Result holding
                // ProjectProcessBean data.
                Type type = new TypeToken<Result<ProjectProcessBean>>() {
                }.getType();
                Result<ProjectProcessBean> result = gson.fromJson(response, type);

                view.hideLoading();
                if (result.code == 200) {
                    List<BehSummaryBean> list = result.data.behSummaryBeanList.list;
                    // More pages are assumed only when this page was full and smaller than the
                    // server's count. With count 45, pages of 20, 20 and 5 give true, true, false;
                    // with count 20, a first page of 20 gives false.
                    hasMore = list.size() >= 20 && list.size() < result.data.behSummaryBeanList.count;
                    if (loadingMore) {
                        view.appendList(list, hasMore);
                    } else {
                        view.showList(list, hasMore);
                    }
                } else {
                    if (loadingMore) {
                        view.showLoadMoreError();
                    } else {
                        view.showRefreshError();
                    }
                }
                requesting = false;
            }
        });
    }
}
