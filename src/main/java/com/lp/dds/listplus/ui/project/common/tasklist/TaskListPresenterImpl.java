/*
 * Drives the paged task list. loadPage picks a request by filterType, asks for 20 items starting
 * at (page - 1) * 20, and hands the parsed result to onTasksLoaded, which chooses between
 * showTasks and appendTasks. page, loading and loadingMore are shared between each request and its
 * callback: loading blocks overlapping loads, and a failed load-more rolls page back. For the all
 * filter the list is pruned and the first page is cached for the contacts screen. shareToChat
 * works separately, adding friends to a task and clearing the list on success.
 */
package com.lp.dds.listplus.ui.project.common.tasklist;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.cache.CacheUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class TaskListPresenterImpl implements TaskListContract.TaskListPresenter {

    private TaskListContract.TaskListView view;

    private TaskTeamModel model;

    /**
     * The page number starts at 1 and the request offset is (page - 1) * 20, so page 3 starts at
     * item 40.
     */
    private int page = 1;

    /**
     * True when the last response held at least 20 items, counted before any pruning.
     */
    private boolean hasMore;

    /**
     * Set just before a request executes and cleared once its result or failure is handled; while
     * it is true, loadPage ignores calls.
     */
    private boolean loading;

    /**
     * Selects the source in loadPage: 0 loads all tasks, 1 my tasks, 2 and 3 the team summary, and
     * -1 the owner-filtered request; any other value loads nothing.
     */
    private int filterType;

    /**
     * Records which kind of load is pending, so the shared callbacks know whether to append or
     * replace and whether to roll page back.
     */
    private boolean loadingMore;

    public TaskListPresenterImpl(TaskListContract.TaskListView view) {
        this.view = view;
        // The presenter registers itself with the view first; the model is then built from the
        // view's context.
        this.view.bindView(this);
        model = new TaskTeamModel(view.getContext());
    }

    @Override
    public void shareToChat(String arcId, List<Friend> friends) {
        model.addTaskMember(arcId, friends, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The result is dropped once the view is inactive, so nothing touches a screen
                // that is gone.
                if (!view.isActive()) return;
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!view.isActive()) return;
                ResultNormal result = new Gson().fromJson(response, ResultNormal.class);
                // On code 200 the list is cleared; otherwise the server message is shown, falling
                // back to the net_broken string when the message is null.
                if (result.code == 200) {
                    view.clearTasks();
                } else {
                    ToastHelper.showToastInfo(result.message == null ? view.getContext().getString(R.string.net_broken) : result.message);
                }
            }
        });
    }

    /**
     * 设置当前 tab 过滤类型等
     *
     * @param filterType 筛选类型
     */
    @Override
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public void loadPage(boolean loadMore) {
        // A call made while a request is in flight is dropped, not queued.
        if (loading) return;

        this.loadingMore = loadMore;

        if (loadMore) {
            // With no further pages the view still receives an empty append with hasMore false,
            // and page is left unchanged.
            if (!hasMore) {
                view.appendTasks(new CopyOnWriteArrayList<TaskBO>(), false);
                return;
            }
            // page advances before the request, and a failed load-more decrements it again, so
            // page 2 goes to 3 and returns to 2 on failure.
            page++;
        } else {
            // A refresh restarts at the first page; hasMore is only updated when the response
            // arrives.
            page = 1;
        }

        switch (filterType) {
            case 0: // 全部
                loadAllTasks();
                break;
            case 1: // 我的
                loadMyTasks();
                break;
            // Filters 2 and 3 both load the team summary.
            case 2:
                loadTeamSummary();
                break;
            case -1:
                // Filter -1 uses the generic request with a fixed owner type and the AppState
                // timestamp as owner id.
                requestTasks("40010001", String.valueOf(AppState.getTimestamp()));
                break;
            case 3: // 团队摘要
                loadTeamSummary();
                break;
        }
    }

    private void onTasksLoaded(Result<TaskBosData> result) {
        view.hideLoading();
        if (result.code == 200) {
            // hasMore is checked before removeFinishedTasks runs, so pruning cannot end paging
            // early: 20 items returned with 5 pruned still gives true.
            hasMore = result.data.list.size() >= 20;
            CopyOnWriteArrayList<TaskBO> tasks = result.data.list;
            // 过滤任务（仅"全部"筛选时）
            if (filterType == 0)
                tasks = removeFinishedTasks(tasks);
            if (loadingMore) {
                view.appendTasks(tasks, hasMore);
            } else {
                view.showTasks(tasks, hasMore);
                // Only a first page from the all filter is cached, so the cache holds the pruned
                // first page only.
                if (filterType == 0)
                    saveContactProjects(tasks);
            }
        } else {
            if (loadingMore) {
                // Undo the increment made in loadPage so that a retry requests the same page.
                page--;
                view.showLoadMoreError(result.message);
            } else {
                view.showError(result.message);
            }
        }
        // loading is cleared last, after the view has been updated.
        loading = false;
    }

    /**
     * Handles transport failures, where there is no server message, so null is passed to the view.
     */
    private void onLoadFailed() {
        view.hideLoading();
        if (loadingMore) {
            page--;
            view.showLoadMoreError(null);
        } else {
            view.showError(null);
        }
        loading = false;
    }

    /**
     * type and summaryId are optional, and null leaves out ownerType or ownerId; loadAllTasks
     * passes both as null to ask for everything.
     */
    private void requestTasks(String type, String summaryId) {
        // 创建请求
        HttpRequest request = new HttpRequest("http://services.backend.example/tc/taskService/findTaskBos", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!view.isActive()) return;
                onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!view.isActive()) return;
                Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                }.getType());
                onTasksLoaded(result);
            }
        });

        // 添加参数
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("start", String.valueOf((page - 1) * 20));
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("isGetRecentData", "false");
        // 添加筛选参数
        if (type != null) request.addParam("ownerType", type);
        if (summaryId != null) request.addParam("ownerId", summaryId);
        // loading is set only after all parameters are added, right before execute.
        loading = true;

        // 开始请求
        request.execute();
    }

    /**
     * 加载所有数据
     */
    private void loadAllTasks() {
        requestTasks(null, null);
    }

    /**
     * 加载我的数据
     */
    private void loadMyTasks() {
        // The request body is a JSON array of three state codes; paging uses the same offset
        // formula as requestTasks.
        String jsonData = JsonUtils.toJsonArray("0", "4", "5");
        HttpRequest request = new HttpRequest("http://services.backend.example/tc/taskService/findMyTaskList", jsonData, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!view.isActive()) return;
                onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!view.isActive()) return;
                Result<TaskBosData> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskBosData>>() {
                });
                onTasksLoaded(result);
            }
        });

        // 添加参数
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("start", String.valueOf((page - 1) * 20));
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("isFindSubfolder", "true");
        loading = true;

        // 开始请求
        request.execute();
    }

    /**
     * 加载团队任务摘要
     */
    private void loadTeamSummary() {
        JsonArray jsonArray = new JsonArray();
        // Builds a JSON array of the selected friends' ids as numbers; an empty selection sends an
        // empty array.
        for (Friend f : view.getSelectedFriends()) {
            jsonArray.add(Long.valueOf(f.id));
        }
        String jsonData = JsonUtils.getGson().toJson(jsonArray);

        HttpRequest request = new HttpRequest("http://services.backend.example/tc/taskTeamService/findTaskTeamSummary", jsonData, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!view.isActive()) return;
                onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!view.isActive()) return;
                Result<TaskBosData> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskBosData>>() {
                });
                onTasksLoaded(result);
            }
        });

        // 添加参数
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // taskId carries the AppState timestamp, and states and isGetManagerTask are sent through
        // addExtraParam rather than addParam.
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("start", String.valueOf((page - 1) * 20));
        request.addParam("pageSize", String.valueOf(20));
        request.addExtraParam("states", String.valueOf(2));
        request.addExtraParam("isGetManagerTask", "1");
        loading = true;

        // 开始请求
        request.execute();
    }

    /**
     * 移除未进入的任务，以及非本人负责且 tstate 为 3 或 4 的任务
     */
    private CopyOnWriteArrayList<TaskBO> removeFinishedTasks(CopyOnWriteArrayList<TaskBO> tasks) {
        // Walks by index and steps i back after each removal, so the element shifted into slot i
        // is checked next; removing index 2 of 5 leaves i at 2 for the next pass. Each removal
        // from a CopyOnWriteArrayList copies the backing array.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).summaryBean.isGetInto == 0) {
                tasks.remove(i);
                i--;
            } else {
                // The manager is compared as a string with AppState.getAccount(), so account "15"
                // matches manager 15, and that task stays even with tstate 4.
                if (!(AppState.getAccount().equals(String.valueOf(tasks.get(i).summaryBean.manager))) &&
                        (tasks.get(i).summaryBean.tstate == 4 ||
                                tasks.get(i).summaryBean.tstate == 3)) {
                    tasks.remove(i);
                    i--;
                }
            }
        }
        return tasks;
    }

    /**
     * 缓存联系人页面使用的项目列表
     */
    private void saveContactProjects(List<TaskBO> tasks) {
        // Saved under a fixed key, so each first-page load of all tasks overwrites the previous
        // cache.
        CacheUtils.saveObject("contact_projects_key", tasks, view.getContext());
    }
}
