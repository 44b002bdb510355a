/*
 * Pages an arc listing from a remote service into an ArcSummaryView and keeps a stack of the
 * folders the user has entered. Each list request asks for 30 items sorted by title from a given
 * offset, and a successful page adds its item count to the current folder's start so the next page
 * continues from there. loadArcList shows a folder's first page and stacks the folder; goBack and
 * goToRoot trim the stack and reload through loadArcList; loadMoreArcs fetches later pages without
 * touching the stack. sendArcs posts the selected arcs and, on success, shows the list it was
 * given.
 */
package com.lp.dds.listplus.ui.message.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.message.view.ArcSummaryView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class ArcListPresenter extends BasePresenter<ArcSummaryView> {
    /**
     * Folders in the order they were entered, index 0 being the first one loaded and the last
     * entry the deepest; ids are checked before adding, so each id appears at most once.
     */
    private LinkedList<ArcFolderPage> folderStack = new LinkedList<>();
    /**
     * Folder whose start offset the response handlers advance; set by pushFolder, goBack and
     * goToRoot.
     */
    private ArcFolderPage currentFolder;

    public ArcListPresenter(Context context) {
        super(context);
    }

    public void loadArcList(String parentId, String taskId, int start, String folderName) {
        view.reloadData();
        HttpRequest httpRequest = new HttpRequest("http://api.service.example/tc/knowledgeService/showArcList", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A cancelled call returns before the view check, so no empty state or retry is
                // shown for it.
                if (call.isCanceled()) {
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                view.onRefreshRequested();
                // Retry reissues the request with the arguments of the first call, including the
                // original start offset.
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadArcList(parentId, taskId, start, folderName);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                Gson gson = new Gson();
                Result<TaskArcData> result = gson.fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                if (result.code == 200) {
                    if (result.data.list != null && result.data.list.size() > 0) {
                        // For example, a first page of 30 items moves start from 0 to 30, the
                        // offset for the next loadMoreArcs.
                        currentFolder.start += result.data.list.size();
                        view.appendArcSummaries(result.data.list);
                    } else {
                        // A 200 reply with a null or empty list goes to showErrorState, while a
                        // non-200 reply goes to the empty state with retry below.
                        view.showErrorState(null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadArcList(parentId, taskId, start, folderName);
                        }
                    });
                }
            }
        });
        httpRequest.addParam("parentId", parentId);
        httpRequest.addParam("taskId", taskId);
        httpRequest.addParam("sortFields", "title");
        httpRequest.addParam("start", String.valueOf(start));
        httpRequest.addParam("pageSize", String.valueOf(30));
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
        // Records the request in the inherited requests list with every other request this
        // presenter issues.
        requests.add(httpRequest);
        // If this parentId is already stacked, currentFolder is left as it is, so goBack and
        // goToRoot set currentFolder themselves before calling here.
        pushFolder(parentId, taskId, start, folderName);
    }

    public void loadMoreArcs(String parentId, String taskId, int start) {
        HttpRequest httpRequest = new HttpRequest("http://api.service.example/tc/knowledgeService/showArcList", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) {
                    return;
                }
                view.onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                Result<TaskArcData> result = gson.fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                if (result.code == 200) {
                    // A missing or empty list is reported through onDataLoaded and leaves start
                    // unchanged.
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.onDataLoaded();
                    } else {
                        // For example, with start at 30, a page of 12 items makes it 42.
                        currentFolder.start += result.data.list.size();
                        view.showMoreArcSummaries(result.data.list);
                    }
                } else {
                    view.onLoadFailed();
                }
            }
        });
        httpRequest.addParam("parentId", parentId);
        httpRequest.addParam("taskId", taskId);
        httpRequest.addParam("sortFields", "title");
        httpRequest.addParam("start", String.valueOf(start));
        httpRequest.addParam("pageSize", String.valueOf(30));
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
        requests.add(httpRequest);
    }

    public void sendArcs(final ArrayList<ArcSummaryBean> arcs, List<ArcSummaryBean> selectedList) {
        // The request body is built from selectedList, but success displays arcs, the first
        // argument, not the response data.
        HttpRequest httpRequest = new HttpRequest("http://api.service.example/tc/sendReceiveService/sendOnlineArc", toIdArrayJson(selectedList), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isViewAttached()) {
                    return;
                }
                view.showEmptyState();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResultNormal<List<ArcSummaryBean>> result = gson.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                }.getType());
                // Both code 200 and the result flag must hold; anything else shows the empty
                // state.
                if (result.code == 200 && result.result) {
                    view.showArcSummaries(arcs);
                } else {
                    view.showEmptyState();
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.execute();
        requests.add(httpRequest);
    }

    private boolean containsFolder(String id) {
        Iterator<ArcFolderPage> iterator = folderStack.iterator();
        while (iterator.hasNext()) {
            ArcFolderPage folderPage = iterator.next();
            if (folderPage.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // Makes the folder current and stacks it, unless it is already on the stack.
    private void pushFolder(String id, String taskId, int start, String folderName) {
        if (!containsFolder(id)) {
            currentFolder = new ArcFolderPage(id, taskId, start, folderName);
            folderStack.add(currentFolder);
        }
    }

    /**
     * Returns null without reloading when fewer than two folders are stacked. Otherwise the
     * second-to-last folder becomes current with start reset to 0, is reloaded, and the last
     * folder is dropped: stack [root, A, B] reloads A and becomes [root, A], and A is not pushed
     * again since it is already stacked.
     */
    public ArcFolderPage goBack() {
        if (folderStack == null || folderStack.size() < 2) {
            return null;
        }
        currentFolder = folderStack.get(folderStack.size() - 2);
        currentFolder.start = 0;
        loadArcList(currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName);
        folderStack.removeLast();
        return currentFolder;
    }

    /**
     * Returns null on an empty stack; otherwise keeps only the first folder, resets its start to 0
     * and reloads it, so [root, A, B] becomes [root]. Unlike goBack, the stack is trimmed before
     * the reload.
     */
    public ArcFolderPage goToRoot() {
        if (folderStack == null || folderStack.size() < 1) {
            return null;
        }
        currentFolder = folderStack.get(0);
        while (folderStack.size() > 1) {
            folderStack.removeLast();
        }
        currentFolder.start = 0;
        loadArcList(currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName);
        return currentFolder;
    }

    /**
     * Null until the first loadArcList call pushes a folder.
     */
    public ArcFolderPage getCurrentFolder() {
        return currentFolder;
    }
}
