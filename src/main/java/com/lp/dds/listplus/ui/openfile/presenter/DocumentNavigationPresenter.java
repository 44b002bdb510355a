/*
 * Drives folder-by-folder browsing of archive trees for a RecentFileView, keeping a back stack of
 * ArcFolderPage entries. loadFolder and reloadFolder fetch a folder's results from its offset and
 * push it onto history. loadMoreFiles fetches further pages, and popFolder steps back by reloading
 * the previous folder from offset zero. Each successful fetch advances currentFolder.start by the
 * number of items received, so the page stored in history also serves as the paging cursor. The
 * model is chosen once in the constructor by type and serves all requests.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.arc.ArcApiImpl;
import com.lp.dds.listplus.model.arc.ArcModel;
import com.lp.dds.listplus.model.arc.FileModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.view.RecentFileView;
import com.lp.dds.listplus.util.ToastHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;

import okhttp3.Call;

public class DocumentNavigationPresenter extends BasePresenter<RecentFileView> {

    /**
     * Folder whose offset the callbacks advance. pushFolder and popFolder set it, and it is null
     * until the first folder is pushed.
     */
    private ArcFolderPage currentFolder;
    /**
     * Back stack in visiting order, with the deepest folder last. Ids are unique within it because
     * pushFolder skips ids already present.
     */
    private LinkedList<ArcFolderPage> history = new LinkedList<>();
    private FileModel model;

    public DocumentNavigationPresenter(Context context, int type) {
        super(context);
        initModel(context, type);
    }

    /**
     * Type 1 selects ArcModel and every other value selects ArcApiImpl; either is then used
     * through the FileModel field.
     */
    private void initModel(Context context, int type) {
        if (type == 1) {
            model = new ArcModel(context);
        } else {
            model = new ArcApiImpl(context);
        }
    }

    /**
     * Clears the list, requests the folder's tree from folder.start, then calls pushFolder.
     * pushFolder sets currentFolder to this folder, unless an entry with the same id is already in
     * history; in that case currentFolder is left as it was.
     */
    public void loadFolder(final ArcFolderPage folder, final int type) {
        view.reloadData();
        String id = folder.id;
        String proxyUserId = folder.taskId;
        int start = folder.start;
        HttpRequest request = model.buildArcTree(id, proxyUserId, start, type,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A cancelled call or a detached view needs no UI update, so both are
                        // ignored.
                        if (call.isCanceled() || !isViewAttached()) {
                            return;
                        }
                        view.onRefreshRequested();
                        view.showEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFolder(folder, type);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        view.onRefreshRequested();
                        Type resultType = new TypeToken<Result<TaskArcData>>() {
                        }.getType();
                        Result<TaskArcData> result
                                = new Gson().fromJson(response, resultType);

                        if (result.code == 200) {
                            view.dismissStatus();
                            // An empty folder shows the error state without a retry. Received
                            // items advance currentFolder.start so that loadMoreFiles continues
                            // after them.
                            if (result.data.list != null && result.data.list.size() > 0) {
                                currentFolder.start += result.data.list.size();
                                view.showRecent(result.data.list);
                            } else {
                                view.showErrorState(null);
                            }
                        } else {
                            // Any code other than 200 shows the empty state, with a retry that
                            // reruns loadFolder.
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFolder(folder, type);
                                }
                            });
                        }
                    }
                });
        requests.add(request);
        pushFolder(folder);
    }

    /**
     * Runs the same fetch as loadFolder, but does not clear the list or call onRefreshRequested
     * first, and toasts net_broken on failure. Its retry listener goes through loadFolder, which
     * does clear the list.
     */
    public void reloadFolder(final ArcFolderPage folder, final int type) {
        String id = folder.id;
        String proxyUserId = folder.taskId;
        int start = folder.start;
        HttpRequest request = model.buildArcTree(id, proxyUserId, start, type,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (call.isCanceled() || !isViewAttached()) {
                            return;
                        }
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                        view.showEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFolder(folder, type);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type resultType = new TypeToken<Result<TaskArcData>>() {
                        }.getType();
                        Result<TaskArcData> result = new Gson().fromJson(response, resultType);
                        // The status is dismissed before the code is checked, so it is cleared on
                        // a failed result too.
                        view.dismissStatus();
                        if (result.code == 200) {
                            if (result.data.list != null && result.data.list.size() > 0) {
                                currentFolder.start += result.data.list.size();
                                view.showRecent(result.data.list);
                            } else {
                                view.showErrorState(null);
                            }
                        } else {
                            ToastHelper.showToastInfoRes(R.string.net_broken);
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFolder(folder, type);
                                }
                            });
                        }
                    }
                });
        requests.add(request);
        pushFolder(folder);
    }

    /**
     * Linear scan of history that matches by id, used by pushFolder to keep ids unique in the
     * stack.
     */
    private boolean containsFolder(String id) {
        for (ArcFolderPage page : history) {
            if (page.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void pushFolder(ArcFolderPage folder) {
        if (!containsFolder(folder.id)) {
            currentFolder = folder;
            history.add(currentFolder);
        }
    }

    /**
     * Returns null when history has fewer than two entries. Example: with history A, B, C,
     * currentFolder becomes B with start 0. B is then reloaded, but not pushed again because its
     * id is present. C is removed, and B is returned.
     */
    public ArcFolderPage popFolder(int type) {
        if (history == null || history.size() < 2) {
            return null;
        }
        currentFolder = history.get(history.size() - 2);
        currentFolder.start = 0;
        loadFolder(currentFolder, type);
        history.removeLast();
        return currentFolder;
    }

    public ArcFolderPage getCurrentFolder() {
        return currentFolder;
    }

    /**
     * Requests the next page with queryArcTree rather than buildArcTree, starting at folder.start,
     * and leaves history unchanged. A null or empty list signals the end through onDataLoaded.
     * Otherwise the items are appended with showMore and added to currentFolder.start. Network
     * errors and non-200 codes both call onLoadFailed.
     */
    public void loadMoreFiles(ArcFolderPage folder, int type) {
        String id = folder.id;
        String proxyUserId = folder.taskId;
        int start = folder.start;
        HttpRequest request = model.queryArcTree(id, proxyUserId,
                start, type, new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.onLoadFailed();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<Result<TaskArcData>>() {
                        }.getType();
                        Result<TaskArcData> result = new Gson().fromJson(response, type);
                        view.dismissStatus();
                        if (result.code == 200) {
                            if (result.data.list == null || result.data.list.size() <= 0) {
                                view.onDataLoaded();
                            } else {
                                currentFolder.start += result.data.list.size();
                                view.showMore(result.data.list);
                            }
                        } else {
                            view.onLoadFailed();
                        }
                    }
                });
        requests.add(request);
    }

    /**
     * Adds an entry titled title under the folder's id and task id. Success means code 200 with
     * the result flag set, and it calls onEmpty on the view. Any other result toasts the server
     * message. This method neither refetches the folder nor changes its offset.
     */
    public void createFileInDocument(ArcFolderPage folder, String title) {
        String id = folder.id;
        String proxyUserId = folder.taskId;
        HttpRequest request = model.addArc(id,
                proxyUserId, title, new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.showNetworkError(context.getString(R.string.create_new_file));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.code == 200 && result.result) {
                            view.onEmpty();
                        } else {
                            ToastHelper.showToastInfo(result.message);
                        }
                    }
                });
        requests.add(request);
    }
}
