/*
 * Loads the children of a team's folders page by page for an ArcSummaryView and remembers how far
 * each folder has been read. Each folder is an ArcFolderPage in documents, found by id;
 * currentDocument points at the folder last passed to loadChildren, and every non-empty 200 reply
 * adds its item count to that page's start. loadChildren opens a folder and sets currentDocument
 * through ensureDocument, while loadMore advances whatever currentDocument is, so loadChildren
 * must run before loadMore. firstLoad stays true until the first 200 reply and makes loadChildren
 * drive the view's refresh state.
 */
package com.lp.dds.listplus.ui.project.tasktree;

import android.content.Context;
import android.text.TextUtils;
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
import com.lp.dds.listplus.ui.project.view.ArcSummaryView;

import java.util.LinkedList;

import okhttp3.Call;

/**
 * Presenter that loads the tree of files and folders for a team.
 */
public class TaskTreePresenter extends BasePresenter<ArcSummaryView> {
    /**
     * True until a loadChildren request gets a 200 reply; while true, loadChildren asks the view
     * to reload before the request and calls onRefreshRequested in both callbacks.
     */
    private boolean firstLoad = true;
    /**
     * One page per folder id, never removed here; the root folder is the entry with a null id.
     */
    private LinkedList<ArcFolderPage> documents = new LinkedList<>();

    /**
     * Null until the first loadChildren call; afterwards set by both ensureDocument and
     * containsDocument.
     */
    private ArcFolderPage currentDocument;

    public TaskTreePresenter(Context context) {
        super(context);
    }

    /**
     * Gives callers the folder page last opened by loadChildren, including its running start
     * offset.
     */
    public ArcFolderPage getCurrentDocument() {
        return currentDocument;
    }

    /**
     * Load children of a given parent folder.
     *
     * @param teamId   Team ID
     * @param parentId If null, load team root file container. Otherwise, the parent
     *                 file/folder that we want to load children of.
     */
    public void loadChildren(final String teamId, final String parentId, final int start) {
        if (firstLoad && isViewAttached()) {
            view.reloadData();
        }

        HttpRequest request = new HttpRequest("http://services.example/tc/taskService/findTaskArcTreeByParentOrTeam",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            if (TaskTreePresenter.this.firstLoad) {
                                view.onRefreshRequested();
                            }
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadChildren(teamId, parentId, start);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        if (isViewAttached()) {
                            if (TaskTreePresenter.this.firstLoad) {
                                view.onRefreshRequested();
                            }
                            view.dismissStatus();
                            Result<TaskArcData> arcTreeData = new Gson().fromJson(response,
                                    new TypeToken<Result<TaskArcData>>() {
                                    }.getType());
                            if (arcTreeData.code == 200) {
                                firstLoad = false;
                                if (arcTreeData.data.list != null && arcTreeData.data.list.size() > 0) {
                                    // Counts received items into the current folder's start, e.g.
                                    // start 0 with 30 items leaves start 30.
                                    currentDocument.start += arcTreeData.data.list.size();
                                    view.showArcSummaries(arcTreeData.data.list);
                                } else {
                                    // A 200 reply with no items still clears firstLoad and shows
                                    // the error state without a retry listener.
                                    view.showErrorState(null);
                                }
                            } else {
                                view.showEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadChildren(teamId, parentId, start);
                                    }
                                });
                            }
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("teamId", teamId);
        // The ternary's type is Object, so a null parentId is sent as "0" and any other id as its
        // own text.
        request.addParam("parentId", String.valueOf(parentId == null ? 0 : parentId));
        request.addParam("sortFields", "title");
        request.addParam("start", String.valueOf(start));
        request.addParam("pageSize", String.valueOf(30));
        request.execute();
        requests.add(request);
        // Runs right after execute; the success handler dereferences currentDocument, so it
        // depends on this having been set.
        ensureDocument(parentId, start);
    }

    /**
     * Fetches a further page of the same folder at start without touching documents, firstLoad or
     * the status views.
     */
    public void loadMore(final String teamId, final String parentId, final int start) {
        HttpRequest request = new HttpRequest("http://services.example/tc/taskService/findTaskArcTreeByParentOrTeam", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                Result<TaskArcData> arcTreeData = new Gson().fromJson(response,
                        new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                // A 200 with no items signals the end of data; a non-200 reply is reported as a
                // load failure, the same as a network error.
                if (arcTreeData.code == 200) {
                    if (arcTreeData.data.list == null
                            || arcTreeData.data.list.size() <= 0) {
                        view.onDataLoaded();
                    } else {
                        currentDocument.start += arcTreeData.data.list.size();
                        view.appendArcSummaries(arcTreeData.data.list);
                    }
                } else {
                    view.onLoadFailed();
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("teamId", teamId);
        request.addParam("parentId", String.valueOf(parentId == null ? 0 : parentId));
        request.addParam("sortFields", "title");
        request.addParam("start", String.valueOf(start));
        request.addParam("pageSize", String.valueOf(30));
        request.execute();
        requests.add(request);
    }

    /**
     * Creates a page only for an unseen id and stores start there; an existing page keeps its
     * stored start and the argument is not applied.
     */
    private void ensureDocument(String parentId, int start) {
        if (!containsDocument(parentId)) {
            currentDocument = new ArcFolderPage();
            currentDocument.id = parentId;
            currentDocument.start = start;
            documents.add(currentDocument);
        }
    }

    /**
     * Also moves currentDocument to the matching page as a side effect, which is how
     * ensureDocument switches folders; TextUtils.equals treats two nulls as equal, so the root
     * entry is found again.
     */
    private boolean containsDocument(String documentId) {
        for (ArcFolderPage page : documents) {
            if (TextUtils.equals(page.getId(), documentId)) {
                currentDocument = page;
                return true;
            }
        }
        return false;
    }

}
