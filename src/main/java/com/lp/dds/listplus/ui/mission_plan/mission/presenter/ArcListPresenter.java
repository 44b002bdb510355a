/*
 * Pages through the archive entries of a folder within a mission and keeps a stack of the folders
 * opened so far, so the view can go back up one level. loadArcs and reloadArcs fetch the first
 * page of a folder and record it in history, loadMoreArcs fetches later pages of the same folder,
 * and popFolder returns to the previous folder and reloads it from offset zero. Every successful
 * non-empty page adds its size to currentEntry.start, the running offset for the next page.
 * pushFolder runs after each request is sent, and currentEntry changes only when the folder id is
 * not already in history.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ArcListView;

import java.util.LinkedList;

import okhttp3.Call;

public class ArcListPresenter extends BasePresenter<ArcListView> {
    /**
     * Folders in the order they were opened, with at most one entry per id because pushFolder
     * skips ids already present; the newest folder is last.
     */
    private LinkedList<ArcFolderPage> history = new LinkedList<>();
    /**
     * Folder whose offset the response handlers advance; it is replaced only by pushFolder for a
     * new id or by popFolder.
     */
    private ArcFolderPage currentEntry;

    public ArcListPresenter(Context context) {
        super(context);
    }

    /**
     * Requests one page of 30 entries under parentId, sorted by title and starting at the given
     * offset, then records the folder. A 200 with entries advances the offset and replaces the
     * view's list, and a 200 with a null or empty list calls showErrorState(null). Any other code,
     * or an uncancelled network error while the view is attached, shows an empty state whose click
     * retries through reloadArcs with the same arguments.
     */
    public void loadArcs(String parentId, String missionId, int start, String folderName) {
        HttpRequest request = new HttpRequest("https://services.listapp.example/tc/knowledgeService/showArcList",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A cancelled call shows nothing, and the attachment check keeps the
                        // handler away from a detached view.
                        if (call.isCanceled()) return;
                        if (!isViewAttached()) return;
                        view.showEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reloadArcs(parentId, missionId, start, folderName);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        view.onRefreshRequested();
                        view.dismissStatus();
                        Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                        if (result.code == 200) {
                            if (result.data.list != null && result.data.list.size() > 0) {
                                // Example: opening a folder at start 0 and receiving 30 entries
                                // moves the offset to 30, so the next page can be asked for at
                                // start 30.
                                currentEntry.start += result.data.list.size();
                                view.showArcs(result.data.list);
                            } else {
                                view.showErrorState(null);
                            }
                        } else {
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reloadArcs(parentId, missionId, start, folderName);
                                }
                            });
                        }
                    }
                });
        request.addParam("parentId", parentId);
        request.addParam("task_id", missionId);
        request.addParam("sortFields", "title");
        request.addParam("start", String.valueOf(start));
        // A short last page still advances the offset by its real size, not by 30.
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
        // If parentId is already in history nothing changes, and currentEntry keeps pointing at
        // whatever folder it held before.
        pushFolder(parentId, missionId, start, folderName);
    }

    /**
     * Same request and handling as loadArcs, but it first calls reloadData, and a network error
     * also calls onRefreshRequested before the retry state. Every retry click in this class and
     * popFolder go through here.
     */
    public void reloadArcs(String parentId, String missionId, int start, String folderName) {
        view.reloadData();
        HttpRequest request = new HttpRequest("https://services.listapp.example/tc/knowledgeService/showArcList",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (call.isCanceled()) return;
                        if (!isViewAttached()) return;
                        view.onRefreshRequested();
                        view.showEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reloadArcs(parentId, missionId, start, folderName);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        view.onRefreshRequested();
                        view.dismissStatus();
                        Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                        if (result.code == 200) {
                            if (result.data.list != null && result.data.list.size() > 0) {
                                currentEntry.start += result.data.list.size();
                                view.showArcs(result.data.list);
                            } else {
                                view.showErrorState(null);
                            }
                        } else {
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reloadArcs(parentId, missionId, start, folderName);
                                }
                            });
                        }
                    }
                });
        request.addParam("parentId", parentId);
        request.addParam("task_id", missionId);
        request.addParam("sortFields", "title");
        request.addParam("start", String.valueOf(start));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
        pushFolder(parentId, missionId, start, folderName);
    }

    /**
     * Fetches the next page at the caller's offset without touching history. A 200 with no entries
     * calls onDataLoaded, and a non-empty page is appended and advances currentEntry.start. Any
     * other code calls onLoadFailed, as does any error while the view is attached, cancelled ones
     * included.
     */
    public void loadMoreArcs(final String parentId, final String missionId, int start) {
        HttpRequest request = new HttpRequest("https://services.listapp.example/tc/knowledgeService/showArcList",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!isViewAttached()) return;
                        view.onLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                        if (result.code == 200) {
                            if (result.data.list == null || result.data.list.size() <= 0) {
                                view.onDataLoaded();
                            } else {
                                currentEntry.start += result.data.list.size();
                                view.appendArcs(result.data.list);
                            }
                        } else view.onLoadFailed();
                    }
                });
        request.addParam("parentId", parentId);
        request.addParam("task_id", missionId);
        request.addParam("sortFields", "title");
        request.addParam("start", String.valueOf(start));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Linear scan comparing ids with equals; name and offset play no part.
     */
    private boolean containsFolder(String id) {
        for (ArcFolderPage folderPage : history) {
            if (folderPage.getId().equals(id)) return true;
        }
        return false;
    }

    private void pushFolder(String id, String missionId, int start, String folderName) {
        if (!containsFolder(id)) {
            currentEntry = new ArcFolderPage(id, missionId, start, folderName);
            history.add(currentEntry);
        }
    }

    /**
     * Returns null when fewer than two folders are recorded. Otherwise it makes the second-to-last
     * folder current, resets its offset, reloads it and drops the last entry. The pushFolder
     * inside reloadArcs finds that id already in history, so nothing is added. Example: history
     * [A, B] becomes [A], with currentEntry A reloaded from 0.
     */
    public ArcFolderPage popFolder() {
        if (history == null || history.size() < 2) return null;
        currentEntry = history.get(history.size() - 2);
        currentEntry.start = 0;
        reloadArcs(currentEntry.id, currentEntry.taskId, currentEntry.start, currentEntry.folderName);
        history.removeLast();
        return currentEntry;
    }

    /**
     * Null until the first load records a folder.
     */
    public ArcFolderPage getCurrentFolder() {
        return currentEntry;
    }
}
