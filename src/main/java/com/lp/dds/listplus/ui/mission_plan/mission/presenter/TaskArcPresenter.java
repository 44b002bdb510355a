/*
 * Drives a list screen that pages through task entries and then browses the folder contents of a
 * chosen task, using ArcApiImpl for requests and MissionListView for display. Task paging keeps a
 * 1-based page counter: both refresh methods reset it to 1, and loadMore advances it before asking
 * and steps it back when nothing new arrives. Folder browsing keeps currentArc plus a history of
 * opened folders with no duplicate ids. openArc or openArcQuietly must run before loadMoreArcs,
 * and each non-empty 200 reply advances the folder's start offset by the number of entries
 * received. goBack steps one place back in that history by reopening the previous folder from
 * offset 0.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.arc.ArcApiImpl;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionListView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class TaskArcPresenter extends BasePresenter<MissionListView> {
    private ArcApiImpl model;
    /**
     * Page number of the last task-list request. It starts at 1 and both refresh methods reset it
     * to 1.
     */
    private int page = 1;
    /**
     * Folders opened so far, in opening order. pushHistory keeps at most one entry per id. Entries
     * are the same objects passed to openArc, so their start offsets change as pages load.
     */
    private LinkedList<ArcFolderPage> history = new LinkedList<>();
    /**
     * The folder that loadMoreArcs continues. It is null until openArc or openArcQuietly sets it.
     */
    private ArcFolderPage currentArc;

    public TaskArcPresenter(Context context) {
        super(context);
        model = new ArcApiImpl(context);
    }

    /**
     * Reloads page 1 without calling reloadData or onRefreshRequested, unlike refresh. An error
     * only toasts. A non-200 reply offers an empty state whose retry runs the full refresh.
     */
    public void refreshSilently() {
        page = 1;
        HttpRequest request = model.buildTaskBosPage(page, false, false, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissStatus();
                Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                }.getType());
                if (result.code == 200) {
                    // A 200 reply with a null or empty list goes to showErrorState with a null
                    // listener, not to the empty state used for non-200 codes.
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.showErrorState(null);
                    } else {
                        view.showTaskList(result.data.list);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                }
            }
        });
        requests.add(request);
    }

    /**
     * Resets to page 1 and calls reloadData before the request. onRefreshRequested is called on
     * both the error path (while attached) and the response path.
     */
    public void refresh() {
        page = 1;
        view.reloadData();
        HttpRequest request = model.buildTaskBosPage(page, false, false, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                }.getType());
                if (result.code == 200) {
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.showErrorState(null);
                    } else {
                        view.showTaskList(result.data.list);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                }
            }
        });
        requests.add(request);
    }

    /**
     * page is advanced before the request so the call asks for the next page. It is decremented
     * again on an error while attached, on an empty list, or on a non-200 code. Example: with page
     * 3, loadMore asks for page 4; an empty reply sets page back to 3 and calls onDataLoaded, so
     * the next loadMore asks for page 4 again.
     */
    public void loadMore() {
        page++;
        HttpRequest request = model.buildTaskBosPage(page, false, false, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    page--;
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskBosData> result = new Gson().fromJson(response, new TypeToken<Result<TaskBosData>>() {
                }.getType());

                if (result.code == 200) {
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        page--;
                        view.onDataLoaded();
                    } else {
                        view.appendTaskList(result.data.list);
                    }
                } else {
                    page--;
                    view.onLoadFailed();
                }
            }
        });
        requests.add(request);
    }

    /**
     * Shows the folder's entries starting at arc.start, calling reloadData first. currentArc and
     * the history entry are set right after the request starts, before any reply, so they change
     * even if the request fails.
     */
    public void openArc(ArcFolderPage arc) {
        view.reloadData();
        HttpRequest request = model.buildArcTree(arc.id, arc.taskId, arc.start, 401, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                Result<TaskArcData> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskArcData>>() {
                });
                if (result.code == 200) {
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.showErrorState(null);
                    } else {
                        // Moving start by the number of received entries makes the next
                        // loadMoreArcs continue after them. Example: start 0 with 20 entries
                        // received gives start 20.
                        arc.start += result.data.list.size();
                        view.showFileList((List) result.data.list);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openArc(arc);
                        }
                    });
                }

            }
        });
        requests.add(request);
        currentArc = arc;
        pushHistory(arc);
    }

    /**
     * Same request and reply handling as openArc, but without reloadData or onRefreshRequested.
     * Its retry listener calls openArc, so a retry does call reloadData.
     */
    public void openArcQuietly(ArcFolderPage arc) {
        HttpRequest request = model.buildArcTree(arc.id, arc.taskId, arc.start, 401, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissStatus();
                Result<TaskArcData> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskArcData>>() {
                });
                if (result.code == 200) {
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.showErrorState(null);
                    } else {
                        arc.start += result.data.list.size();
                        view.showFileList((List) result.data.list);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openArc(arc);
                        }
                    });
                }

            }
        });
        requests.add(request);
        currentArc = arc;
        pushHistory(arc);
    }

    /**
     * Reads currentArc directly, so openArc or openArcQuietly must have run first. It requests
     * from the current offset and appends instead of replacing, and an empty reply ends in
     * onDataLoaded.
     */
    public void loadMoreArcs() {
        HttpRequest request = model.buildArcTree(currentArc.id, currentArc.taskId, currentArc.start, 401, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskArcData> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskArcData>>() {
                });
                if (result.code == 200) {
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.onDataLoaded();
                    } else {
                        currentArc.start += result.data.list.size();
                        view.appendFileList(result.data.list);
                    }
                } else {
                    view.onLoadFailed();
                }
            }
        });
        requests.add(request);
    }

    // Reopens the previous folder in the history; returns null when there is none.
    public ArcFolderPage goBack() {
        // Needs at least two folders in history, since the last one is the folder being left.
        // Example: with history [A, B, C] and current C, B becomes current, its start is reset to
        // 0, it is reopened, C is removed, and B is returned.
        if (currentArc == null || history.size() < 2) return null;
        currentArc = history.get(history.size() - 2);
        currentArc.start = 0;
        // openArc pushes nothing here because B's id is already in history, and removeLast then
        // drops the folder being left.
        openArc(currentArc);
        history.removeLast();
        return currentArc;
    }

    /**
     * Deduplicates by id, not by object identity, so reopening a folder whose id is already known
     * leaves the history unchanged.
     */
    private void pushHistory(ArcFolderPage arc) {
        if (!containsId(arc.id)) {
            history.add(arc);
        }
    }

    /**
     * Linear scan over history that compares each getId() with equals.
     */
    private boolean containsId(String id) {
        for (ArcFolderPage item : history) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public ArcFolderPage getCurrentArc() {
        return currentArc;
    }

    public int getHistorySize() {
        return history.size();
    }

    /**
     * Clears only the history and leaves currentArc as it was, so goBack returns null until two
     * more folders are opened.
     */
    public void clearHistory() {
        history.clear();
    }

    /**
     * Sets the counter directly, and loadMore adds 1 to this value before its next request.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
