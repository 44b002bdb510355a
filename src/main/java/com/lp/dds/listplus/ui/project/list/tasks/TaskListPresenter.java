/*
 * Loads projects with their task summaries, plus paged tasks, through TaskApi and passes the
 * parsed results to a ProjectListView. loadProjects resets the shared page counter to zero and
 * shows the first page. loadMore advances the counter before its request and rolls it back on a
 * network error, so it assumes loadProjects has already run. loadTasks fetches one page of tasks
 * for a single summary, using the page number its caller passes rather than the counter.
 */
package com.lp.dds.listplus.ui.project.list.tasks;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.ui.project.list.ProjectTaskInfo;
import com.lp.dds.listplus.ui.project.list.view.ProjectListView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class TaskListPresenter extends BasePresenter<ProjectListView> {
    private TaskApi mModel;
    /**
     * The zero-based page of projects last requested; loadProjects sets it to 0 and loadMore
     * advances it.
     */
    private int     page;

    public TaskListPresenter(Context context) {
        super(context);
        mModel = new TaskApi(context);
    }

    public void loadProjects() {
        page = 0;
        mModel.listMyTeamTask(1, page, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                view.showLoadError();
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ProjectTaskInfo>> projectTaskInfo = JsonUtils.parseList(response, ProjectTaskInfo.class);
                // The response can arrive after the view is gone, so the result is delivered only
                // while the view is attached.
                if (isViewAttached()) {
                    if (projectTaskInfo.code == 200) {
                        view.showProjects(projectTaskInfo.data);
                    } else {
                        view.showLoadError();
                    }
                }
            }
        });
    }

    public void loadMore() {
        page++;
        mModel.listMyTeamTask(1, page, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment so the next loadMore asks for the same page again. For
                // example, a failure while fetching page 2 leaves page at 1, and the retry
                // requests page 2.
                page--;
                view.onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<ProjectTaskInfo>> projectTaskInfo = JsonUtils.parseList(response, ProjectTaskInfo.class);
                if (projectTaskInfo.code == 200) {
                    // A missing or empty page means everything has been loaded, so the view is
                    // told loading is done instead of being given an empty append.
                    if (projectTaskInfo.data != null && projectTaskInfo.data.size() > 0) {
                        view.appendProjects(projectTaskInfo.data);
                    } else {
                        view.onDataLoaded();
                    }
                } else {
                    view.showLoadError();
                }
            }
        });
    }

    /**
     * The page parameter shadows the field, so this call never moves the project page counter.
     */
    public void loadTasks(final TaskSummaryBean summaryBean, int page) {
        mModel.listMyTeamTaskByTaskPage(String.valueOf(summaryBean.id), 1, page,
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        boolean hasMore = false;
                        Result<ListObject<TaskBO>> result = JsonUtils.parseListResult(response, TaskBO.class);
                        if (result.code == 200) {
                            // a full page of 20 means more tasks may follow
                            if (result.data.list.size() >= 20) {
                                hasMore = true;
                            }
                            // For example, a page of 25 or 20 tasks sets hasMore to true, while 7
                            // tasks leaves it false.
                            view.showProjectTasks(result.data.list, summaryBean, hasMore);
                        } else {
                            ToastHelper.showToastInfoRes(R.string.net_broken);
                        }
                    }
                });
    }
}
