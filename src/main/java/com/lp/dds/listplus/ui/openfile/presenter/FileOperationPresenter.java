/*
 * Drives a folder picker for moving or copying selected files. It loads folder contents page by
 * page, tracks the path walked as a stack of ArcFolderPage frames, and sends move, copy, overwrite
 * and create-folder requests through the model it inherits from FilePresenter. loadFolder shows a
 * first page and pushes a frame, loadFolderPage appends later pages, and goBack pops a frame and
 * reloads its parent. Both loaders add the number of received items to currentFolder.start, so
 * currentFolder must be the listed folder when a response arrives. Successful changes post a
 * FileOperateEvent on EventBus, and each request is added to the inherited requests list.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.view.OpenFileListView;
import com.lp.dds.listplus.util.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 移动、复制文件
 */

public class FileOperationPresenter extends FilePresenter<OpenFileListView> {

    /**
     * The path from the first loaded folder to the current one: the last element is the deepest
     * frame, and pushFolder lets each folder id appear only once.
     */
    private LinkedList<ArcFolderPage> folderStack = new LinkedList<>();
    /**
     * The frame whose paging offset the response handlers advance; set by pushFolder and by
     * goBack.
     */
    private ArcFolderPage currentFolder;

    public FileOperationPresenter(Context context, int type, ArrayList<ArcSummaryBean> data) {
        super(context, type, data);
    }

    /**
     * Loads the first page of a folder and records it on the stack. A null parentId means a task's
     * top-level list keyed by taskId; otherwise the folder id is sent as parentId.
     */
    public void loadFolder(final int type, final String id, final String taskId, final int start, final String
            folderName, final String parentId) {
        String url = getUrl(type);
        view.reloadData();
        HttpRequest request = new HttpRequest(url, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry repeats the call with the same arguments; pushFolder skips the
                        // frame because its id is already on the stack.
                        loadFolder(type, id, taskId, start, folderName, parentId);
                    }
                });
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                view.onRefreshRequested();
                view.dismissStatus();
                if (200 == result.code) {
                    if (result.data.list != null && result.data.list.size() > 0) {
                        // The offset grows by the number of items received, for example to 30
                        // after a full first page.
                        currentFolder.start += result.data.list.size();
                        view.showFirstPage(result.data.list);
                    } else {
                        view.showErrorState(null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFolder(type, id, taskId, start, folderName, parentId);
                        }
                    });
                }

            }
        });
        // The type 17 endpoint gets an empty JSON array as its body; other types send parameters
        // only.
        if (type == 17) {
            String body = JsonUtils.getGson().toJson(new JsonArray());
            request.setBody(body);
        }
        if (parentId == null) {//任务文件夹列表
            request.addParam("taskId", taskId);
        } else {
            request.addParam("parentId", id);
        }
        request.addParam("sortFields", "createDate desc");
        request.addParam("start", String.valueOf(start));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
        // The frame is pushed here, so the handler above advances this folder's offset. If the id
        // is already on the stack, no frame is added and currentFolder keeps its old value.
        pushFolder(id, taskId, start, folderName, parentId);
    }

    /**
     * Fetches a later page with the same parameters as loadFolder but leaves the stack alone. An
     * empty page tells the view that loading is finished; a non-empty page is appended and
     * advances the offset.
     */
    public void loadFolderPage(final int type, final String id, final String taskId, final int start,
                               final String parentId) {
        String url = getUrl(type);
        HttpRequest request = new HttpRequest(url, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onLoadFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskArcData> result = new Gson().fromJson(response, new TypeToken<Result<TaskArcData>>() {
                }.getType());
                view.dismissStatus();
                if (200 == result.code) {
                    if (result.data.list == null || result.data.list.size() <= 0) {
                        view.onDataLoaded();
                    } else {
                        currentFolder.start += result.data.list.size();
                        view.showSearchPage(result.data.list);
                    }
                } else {
                    view.onLoadFailed();
                }
            }
        });
        if (parentId == null) {//任务文件夹列表
            request.addParam("taskId", taskId);
        } else {
            request.addParam("parentId", id);
        }
        request.addParam("sortFields", "createDate desc");
        request.addParam("start", String.valueOf(start));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * 移动或复制选中的文件到目标文件夹
     */
    public void transferFiles(final String targetfolderId, final String action) {
        // The action "移动" moves the files within the task taken from the app summary; any other
        // action copies them. Both branches handle replies the same way.
        if ("移动".equals(action)) {
            HttpRequest request = model.moveArcFile(targetfolderId, String.valueOf(MyApplication.getInstance().getSummary().getTaskId()), data, new ResultCallback2() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (isViewAttached())
                        view.showMessage(action);
                }

                @Override
                public void onResponse(String response, int id) {
                    ResultNormal<List<ArcSummaryBean>> result = new Gson().fromJson(response, new
                            TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                            }.getType());

                    // On success with returned beans, the beans go to showMorePage. On success
                    // with no beans, an event from the source folder to the target is posted and
                    // showError is called with the action. Any failure calls showMessage.
                    if (200 == result.code) {
                        if (result.result) {
                            if (result.data != null && result.data.size() > 0) {
                                view.showMorePage(result.data);
                            } else {
                                // data must hold at least one bean here; the parentId of the first
                                // bean names the source folder.
                                String sourceFolderId = String.valueOf(data.get(0).parentId);
                                EventBus.getDefault().post(new FileOperateEvent(targetfolderId, sourceFolderId));
                                view.showError(action);
                            }
                        } else {
                            view.showMessage(action);
                        }
                    } else {
                        view.showMessage(action);
                    }
                }
            });
            requests.add(request);
        } else {//复制
            HttpRequest request = model.copyArc(targetfolderId, data, new ResultCallback2() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (isViewAttached())
                        view.showMessage(action);
                }

                @Override
                public void onResponse(String response, int id) {
                    ResultNormal<List<ArcSummaryBean>> result = new Gson().fromJson(response, new
                            TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                            }.getType());

                    if (200 == result.code) {
                        if (result.result) {
                            if (result.data != null && result.data.size() > 0) {
                                view.showMorePage(result.data);
                            } else {
                                String sourceFolderId = String.valueOf(data.get(0).parentId);
                                EventBus.getDefault().post(new FileOperateEvent(targetfolderId, sourceFolderId));
                                view.showError(action);
                            }
                        } else {
                            view.showMessage(action);
                        }
                    } else {
                        view.showMessage(action);
                    }
                }
            });
            requests.add(request);
        }
    }

    /**
     * Sends the given files to overrideArcs. On success it posts an event with the first file's
     * parent as both source and target; files must therefore be non-empty.
     */
    public void copyFiles(final List<ArcSummaryBean> files) {
        HttpRequest request = model.overrideArcs(files, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached())
                    view.showMessage(context.getString(R.string.repeat));
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);

                if (200 == result.code) {
                    if (result.result) {
                        String sourceFolderId = String.valueOf(files.get(0).parentId);
                        EventBus.getDefault().post(new FileOperateEvent(sourceFolderId, sourceFolderId));
                        view.showError(context.getString(R.string.repeat));
                    } else {
                        view.showMessage(context.getString(R.string.repeat));
                    }
                } else {
                    view.showMessage(context.getString(R.string.repeat));
                }
            }
        });
        requests.add(request);
    }

    /**
     * Returns null without loading when there are fewer than two frames. Otherwise the parent
     * frame becomes current, its offset resets to 0, the last frame is dropped and the parent
     * reloads; loadFolder pushes nothing because the id is already present. Example: the stack
     * root, A, B becomes root, A, and A reloads from offset 0.
     */
    public ArcFolderPage goBack(int type) {
        if (null == folderStack || folderStack.size() < 2) {
            return null;
        }
        currentFolder = folderStack.get(folderStack.size() - 2);
        currentFolder.start = 0;
        folderStack.removeLast();
        loadFolder(type, currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName, currentFolder.parentId);
        return currentFolder;
    }

    /**
     * Linear search that compares each frame's getId() with path using equals.
     */
    private boolean hasFolder(String path) {
        for (ArcFolderPage page : folderStack) {
            if (page.getId().equals(path)) return true;
        }
        return false;
    }

    /**
     * On success, refreshes the view and posts an event with parentId as both folders; otherwise
     * it shows the server's message.
     */
    public void createFolder(final String parentId, String folderName, String projectId) {
        HttpRequest request = model.addArc(parentId, folderName, projectId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached())
                    view.showNetworkError(context.getString(R.string.create_new_file));
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                if (200 == result.code) {
                    if (result.result) {
                        view.onRefreshComplete();
                        EventBus.getDefault().post(new FileOperateEvent(parentId, parentId));

                    } else {
                        view.showToast(result.message);
                    }
                } else {
                    view.showToast(result.message);
                }
            }
        });
        requests.add(request);
    }

    public ArcFolderPage getCurrentFolder() {
        return currentFolder;
    }

    /**
     * Duplicate ids are ignored, so goBack and retries never stack the same folder twice.
     */
    private void pushFolder(String id, String taskId, int start, String folderName, String parentId) {
        if (!hasFolder(id)) {
            currentFolder = new ArcFolderPage(id, taskId, start, folderName);
            currentFolder.setParentId(parentId);
            folderStack.add(currentFolder);
        }
    }
}
