/*
 * Pages through the user's non-archived tasks from the task service, 20 per request.
 * cancelRequests resets to page 1 and replaces the shown list, while loadMore advances page and
 * appends. Both put subtasks right after their parents before handing rows to the view. The two
 * paths share the page counter, which is rolled back when a loadMore fetch fails or comes back
 * empty, so the next call asks for the same page again.
 */
package com.lp.dds.listplus.ui.contact.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.view.TaskListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskListPresenter extends BasePresenter<TaskListView> {

    /**
     * 1-based page number; the request offset is (page - 1) * 20.
     */
    private int page = 1;
    /**
     * Set from the latest non-empty page: a full page of 20 top-level tasks means more may follow.
     * It is only passed on to the view.
     */
    private boolean hasMore = true;

    public TaskListPresenter(Context context) {
        super(context);
    }

    /**
     * Sends the first-page request: it clears the status, reloads the view and resets page to 1
     * before building the request.
     */
    public void cancelRequests() {
        view.dismissStatus();
        view.reloadData();
        page = 1;
        HttpRequest request = new HttpRequest("https://services.tasksuite.example/tc/taskService/findTaskBos",
                new ResultCallback2() {
                    @Override
                    public void onResponse(String response, int id) {
                        Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                        }.getType());
                        if (result.code == 200) {
                            view.onRefreshRequested();
                            // An empty first page shows the error state and leaves hasMore
                            // unchanged.
                            if (result.data.list.size() == 0) {
                                view.showErrorState(null);
                                return;
                            }
                            // Counted on top-level tasks before flattening. Twenty parents with
                            // subtasks still give true, while 19 give false however many rows they
                            // expand to.
                            TaskListPresenter.this.hasMore = result.data.list.size() >= 20;
                            view.showTasks(flattenTasks(result.data.list), TaskListPresenter.this.hasMore);
                        } else {
                            view.onRefreshRequested();
                            // A non-200 code and a transport error both show the empty state, with
                            // a retry that reloads from page 1.
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelRequests();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.onRefreshRequested();
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelRequests();
                                }
                            });
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // With page reset to 1, this offset is 0.
        request.addParam("start", String.valueOf((page - 1) * 20));//从第x页开始
        request.addParam("pageSize", String.valueOf(20));//每页的记录数
        request.addParam("isGetRecentData", String.valueOf(false));//查询最近一天的数据
        request.addParam("isArchived", String.valueOf(false));//是否归档用户任务
        request.execute();
        requests.add(request);
    }

    public void loadMore() {
        view.dismissStatus();
        // Incremented before the request so the offset below targets the next page. For example,
        // after the first page, page becomes 2 and start is 20.
        page++;
        HttpRequest request = new HttpRequest("https://services.tasksuite.example/tc/taskService/findTaskBos",
                new ResultCallback2() {
                    @Override
                    public void onResponse(String response, int id) {
                        Result<TaskBosData> result = new Gson().fromJson(response,
                                new TypeToken<Result<TaskBosData>>() {
                                }.getType());
                        if (result.code == 200) {
                            if (result.data.list.size() == 0) {
                                // Rolling back keeps page on the last page that loaded, so nothing
                                // is skipped. An empty page shows the empty view instead of
                                // appending.
                                --page;
                                view.showEmptyView();
                                return;
                            }
                            hasMore = result.data.list.size() >= 20;
                            view.appendTasks(flattenTasks(result.data.list), hasMore);
                        } else {
                            // On failure the page is also rolled back, and the retry calls
                            // loadMore again, which increments back to the same page.
                            --page;
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMore();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            --page;
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMore();
                                }
                            });
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("start", String.valueOf((page - 1) * 20));//从第x页开始
        request.addParam("pageSize", String.valueOf(20));//每页的记录数
        request.addParam("isGetRecentData", String.valueOf(false));//查询最近一天的数据
        request.addParam("isArchived", String.valueOf(false));//是否归档用户任务
        request.execute();
        requests.add(request);
    }

    /**
     * Same one-level expansion as in search: each parent is followed by its direct subtasks, in
     * order.
     */
    private List<TaskBO> flattenTasks(List<TaskBO> tasks) {
        List<TaskBO> list = new ArrayList<>();
        for (TaskBO task : tasks) {
            list.add(task);
            if (task.subList != null && !task.subList.isEmpty()) {
                for (TaskBO t : task.subList) {
                    list.add(t);
                }
            }
        }
        return list;
    }
}
