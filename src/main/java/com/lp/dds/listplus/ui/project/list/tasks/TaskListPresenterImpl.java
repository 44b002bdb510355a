/*
 * Implements the task-list presenter contract. loadTasks fetches a fresh first page, or a
 * following page when next is true, and hands the result to the view through showTasks or
 * appendTasks. hasMore is shared state set from each response, where a page of at least 20 tasks
 * counts as full. While hasMore is false, a next request is answered at once with an empty append
 * and no network call. saveTasks stores, through TaskApi, the list from the latest first-page
 * load.
 */
package com.lp.dds.listplus.ui.project.list.tasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class TaskListPresenterImpl implements TaskListContract.Presenter {
    private TaskListContract.View view;
    private CopyOnWriteArrayList<TaskBO> taskList;
    private TaskApi model;
    /**
     * Starts false, so a next request made before any first page has loaded gets an empty append.
     */
    private boolean hasMore;

    public TaskListPresenterImpl(TaskListContract.View view) {
        this.view = view;
        // Registers this presenter with the view before the view's context is used to build the
        // TaskApi.
        this.view.bindView(this);
        this.model = new TaskApi(this.view.getContext());
    }

    @Override
    public void loadTasks(boolean next, int page) {
        if (next) {
            if (!hasMore) {
                // Ends the view's load-more flow with an empty list instead of making a request.
                view.appendTasks(new CopyOnWriteArrayList<TaskBO>(), hasMore);
                return;
            }
            fetchPage(page);
        } else {
            fetchFirstPage(page);
        }
    }

    public void fetchFirstPage(int page) {
        TaskApi.findTaskBos(0, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showLoadError();
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskBosData> result = JsonUtils.parseResult(response, TaskBosData.class);
                if (result.code == 200) {
                    hasMore = result.data.list.size() >= 20;
                    // Only first pages are kept here; later pages go to the view but are never
                    // added to taskList, so saveTasks stores the first page alone.
                    taskList = result.data.list;
                    view.showTasks(taskList, hasMore);
                } else {
                    view.showLoadError();
                }
            }
        });
    }

    private void fetchPage(int page) {
        // The first argument comes from the view's getPage, whereas fetchFirstPage always passes
        // 0.
        TaskApi.findTaskBos(view.getPage(), page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showLoadError();
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {}.getType());
                if (result.code == 200) {
                    hasMore = result.data.list.size() >= 20;
                    view.appendTasks(result.data.list, hasMore);
                } else {
                    view.showLoadError();
                }
            }
        });
    }

    @Override
    public void saveTasks() {
        // Nothing is saved until a first page has loaded, because taskList stays null until then.
        if (null != model && null != taskList) {
            model.saveKeyPersonProjects(taskList);
        }
    }
}
