/*
 * Loads paged lists for an archive picker and sends the archives the user picked. Opening a folder
 * fetches task summaries when the list type is 5 and task objects otherwise, 20 per page; closing
 * a folder fetches the archive tree under a parent id, 30 per page. All three paths share the
 * loading, refreshing, cancelled and hasMore flags. Loading drops overlapping calls, hasMore
 * records whether the last page came back full, and cancelled makes the callbacks of a request
 * stopped by goBack do nothing. goToRoot resets hasMore so paging can start over.
 */
package com.lp.dds.listplus.ui.message.presenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class TaskListPresenter implements ArcContract.ArcNavigator {
    /**
     * The last paging request started, kept so goBack can cancel it; the send request in
     * setSelectedArcs is not stored here.
     */
    private HttpRequest request;
    private ArcContract.ArcView view;
    private boolean loading;
    private boolean refreshing;
    private boolean cancelled;
    private int listType;
    /**
     * Starts true so the first refresh always reaches the server; it is shared by the summary,
     * task and archive lists alike.
     */
    private boolean hasMore = true;

    public TaskListPresenter(ArcContract.ArcView view, int listType) {
        this.view = view;
        this.listType = listType;
        // Registers this presenter with the view so the view can call the navigator methods below.
        this.view.bindView(this);
    }

    @Override
    public void onFolderOpened(boolean refresh, ArcFolderPage folder) {
        // A call made while a request is still in flight is ignored, not queued.
        if (loading)
            return;

        loading = true;
        // Clears any cancellation left by goBack, or the callbacks of the new request would be
        // silently dropped.
        cancelled = false;
        refreshing = refresh;

        // When refreshing after a short last page, no request is made and an empty list of the
        // matching type is shown, so the view learns there is nothing more.
        if (refreshing && !hasMore) {
            loading = false;

            if (listType == 5) {
                view.showTaskSummaries(new CopyOnWriteArrayList<TaskSummaryBean>());
            } else {
                view.showTasks(new CopyOnWriteArrayList<TaskBO>());
            }
            return;
        }

        if (listType == 5) {
            requestTaskSummaries(folder.start);
        } else {
            requestTaskBos(folder.start);
        }
    }

    private void requestTaskSummaries(final int page) {
        fetchTaskTeam(page, new ResultCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (cancelled)
                    return;

                // Network failures use code -100 with the app's generic network error text instead
                // of the exception message.
                view.showCreateError(-100, view.getContext().getString(R.string.error_network));
                loading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                if (cancelled)
                    return;

                Result<ListObject<TaskSummaryBean>> result = JsonUtils.parseListResult(response, TaskSummaryBean.class);
                if (result.code == 200) {
                    // Only a full page of 20 counts as possibly having more: 20 items gives true,
                    // 13 gives false, and a total of exactly 40 needs a third request that returns
                    // 0 before paging stops.
                    hasMore = result.data.list.size() == 20;
                    view.showTaskSummaries(result.data.list);
                } else {
                    view.showCreateError(result.code, result.message);
                }

                loading = false;
            }
        });
    }

    private void requestTaskBos(final int page) {
        fetchTaskBos(page, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (cancelled)
                    return;

                // Unlike the summary path, this one passes the exception's own message to the
                // view.
                view.showLoadError(-100, e.getMessage());
                loading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                if (cancelled)
                    return;

                Result<TaskBosData> result = JsonUtils.parseResult(response, new TypeToken<Result<TaskBosData>>() {
                });
                if (result.code == 200) {
                    hasMore = result.data.list.size() == 20;
                    // Tasks are filtered before display, so a page can show fewer than 20 even
                    // while hasMore is true.
                    view.showTasks(filterTasks(result.data.list));
                } else {
                    view.showLoadError(result.code, result.message);
                }

                loading = false;
            }
        });
    }

    /**
     * 过滤 非本人负责的，而且状态为 3 或 4 的项目
     */
    private CopyOnWriteArrayList<TaskBO> filterTasks(CopyOnWriteArrayList<TaskBO> list) {
        // The list is filtered in place and the same instance returned; after a removal the later
        // items shift left, so i is stepped back to recheck that index, e.g. removing index 2
        // moves the old index 3 to index 2.
        for (int i = 0; i < list.size(); i++) {
            if (!AppState.getAccount().equals(String.valueOf(list.get(i).summaryBean.manager))
                    &&(list.get(i).summaryBean.tstate == 3 ||  list.get(i).summaryBean.tstate == 4)) {
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    @Override
    public void onFolderClosed(boolean refresh, ArcFolderPage folder) {
        if (loading)
            return;

        loading = true;
        cancelled = false;
        refreshing = refresh;

        // Both branches make the same request; the refresh flag only enables the empty-result
        // shortcut and picks which view methods the callback uses.
        if (refreshing) {
            if (!hasMore) {
                loading = false;
                view.showArcs(new ArrayList<ArcSummaryBean>());

                return;
            }

            requestArcTree(folder.taskId, folder.id, folder.start);
        } else {
            requestArcTree(folder.taskId, folder.id, folder.start);
        }
    }

    private void requestArcTree(String taskId, String pid, final int page) {
        fetchArcTree(taskId, pid, page, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (cancelled)
                    return;

                // Network failures on the archive tree are reported through showDeleteError with
                // code -100 and no message.
                view.showDeleteError(-100, null);
                loading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                if (cancelled)
                    return;

                Result<TaskArcData> result = JsonUtils.parseResult(response, new TypeToken<Result<TaskArcData>>() {
                });
                if (result.code == 200) {
                    // Archive pages hold 30 items, so a full page means another may follow.
                    hasMore = result.data.list.size() == 30;
                    // The refreshing flag set by onFolderClosed picks showArcs or showFilteredArcs
                    // on success, and showUpdateError or showDeleteError on failure.
                    if (refreshing) {
                        view.showArcs(result.data.list);
                    } else {
                        view.showFilteredArcs(result.data.list);
                    }
                } else {
                    if (refreshing) {
                        view.showUpdateError(result.code, result.message);
                    } else {
                        view.showDeleteError(result.code, result.message);
                    }
                }

                loading = false;
            }
        });
    }

    private void fetchTaskBos(int page, ResultCallback responseCallback) {
        HttpRequest request = new HttpRequest("https://services.app.example/tc/taskService/findTaskBos", responseCallback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The page number is 1-based and becomes an item offset: page 1 gives start 0, page 3
        // gives start 40.
        request.addParam("start", String.valueOf((page - 1) * 20));
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("isGetRecentData", "false");
        request.execute();
        // Saved only after execute so goBack always cancels the most recently started page load.
        this.request = request;
    }

    private void fetchTaskTeam(int page, ResultCallback callback) {
        HttpRequest request = new HttpRequest("https://services.app.example/tc/taskTeamService/findTaskTeam", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("start", String.valueOf((page - 1) * 20));
        request.addParam("pageSize", String.valueOf(20));
        request.execute();
        this.request = request;
    }

    public void fetchArcTree(String taskId, String pid, int page, ResultCallback callback) {
        HttpRequest request = new HttpRequest("https://services.app.example/tc/taskService/findTaskArcTreeByParent", callback);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.addParam("parentId", String.valueOf(pid));
        // Offsets here step by 30: page 3 gives start 60.
        request.addParam("start", String.valueOf((page - 1) * 30));
        request.addParam("pageSize", String.valueOf(30));
        request.execute();
        this.request = request;
    }

    @Override
    public void setSelectedArcs(final ArrayList<ArcSummaryBean> arcList) {
        // The body is a JSON array of the chosen archive ids; success needs both code 200 and
        // result true, and any other outcome, including a network error, clears the selection in
        // the view.
        HttpRequest request = new HttpRequest("https://services.app.example/tc/sendReceiveService/sendOnlineArc", toArcIdJson(arcList), new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showArcsCleared();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResultNormal<List<ArcSummaryBean>> normal = gson.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                }.getType());

                if (normal.code == 200 && normal.result) {
                    view.showSendSuccess(arcList);
                } else {
                    view.showArcsCleared();
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    private String toArcIdJson(List<ArcSummaryBean> arcList) {
        JsonArray array = new JsonArray();

        if (arcList != null) {
            for (ArcSummaryBean summary : arcList) {
                // For archives with ids 12 and 7 the array becomes [12,7]; a null list yields an
                // empty array.
                array.add(Long.valueOf(summary.id));
            }
        }

        Gson gson = new GsonBuilder().create();
        return gson.toJson(array);
    }

    @Override
    public void goBack() {
        // Cancels only while a paging request is in flight; cancelled is set so a callback that
        // still arrives returns early, and loading is reset here because those callbacks will not
        // reset it.
        if (request != null && loading) {
            cancelled = true;
            request.cancel();
            loading = false;
        }
    }

    @Override
    public boolean canGoBack() {
        // Reports whether the most recent open or close call was made with the refresh flag.
        return refreshing;
    }

    @Override
    public void goToRoot() {
        // Lets the next refresh reach the server again even if the last page was short.
        hasMore = true;
    }
}
