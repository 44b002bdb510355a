package com.lp.dds.listplus.ui.document.filelist;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.arc.ArcModel;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultData;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.util.cache.DataCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Presenter for the document file list. It pages files and a folder tree through ArcModel and
 * passes results to View. The loading flag allows only one page or tree request at a time.
 */
public class FileListPresenter implements DocumentContract.Presenter {
    private ArcModel model;

    private int loadedCount = 0;

    private DocumentContract.View view;

    private boolean hasMoreSummaries;

    private boolean loadingMoreFiles = false;

    private boolean loadingMoreFolder = false;

    private boolean hasMoreTree = true;

    private boolean loading;
    private boolean cancelled;

    /**
     * The presenter binds itself to the view before the model is built, because the model takes
     * the view's context.
     */
    public FileListPresenter(DocumentContract.View view) {
        this.view = view;
        view.bindView(this);
        this.model = new ArcModel(view.getContext());
    }

    @Override
    public void start() {
        // After a success, hasMoreSummaries is true only when exactly 30 items came back. An error
        // sets it to true, so a later load-more call still sends a request.
        model.loadCache(new DataCallback<List<ArcSummaryBean>>() {
            @Override public void onSuccess(List<ArcSummaryBean> data) {
                view.onCacheLoaded(data);
                hasMoreSummaries = data.size() == 30;
            }

            @Override public void onFailure() {
                view.onCacheMissing();
                hasMoreSummaries = true;
            }
        });
    }

    @Override public boolean isLoadingMoreFiles() {
        return loadingMoreFiles;
    }

    @Override public boolean isLoadingMoreFolder() {
        return loadingMoreFolder;
    }

    @Override public boolean isLoading() {
        return loading;
    }

    /**
     * While a request is in flight this returns at once, so the call is dropped, not queued. With
     * loadMore set and hasMoreSummaries false, nothing is sent and the view gets an empty list. A
     * call without loadMore starts again from offset 0.
     */
    @Override
    public void loadFiles(boolean loadMore, int sortType) {
        if (loading) return;
        loading = true;
        loadingMoreFiles = loadMore;
        if (loadMore) {
            if (hasMoreSummaries)
                requestFiles(sortType);
            else {
                loading = false;
                view.hideProgress();
                view.showSummaries(new ArrayList<>());
            }
        } else {
            loadedCount = 0;
            requestFiles(sortType);
        }
    }

    /**
     * Paging is by offset: loadedCount is the number of items already received. For example, after
     * pages of 30 and 12 the next request starts at 42.
     */
    public void requestFiles(int sortType) {
        cancelled = false;

        model.loadArcList(sortType, loadedCount, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading = false;
                // loading is cleared before the cancelled check, so a cancelled call still frees
                // the presenter for the next request.
                if (cancelled) return;
                view.hideProgress();
                view.showMessage(null);
            }

            @Override
            public void onResponse(String response, int id) {
                loading = false;
                if (cancelled) return;
                view.hideProgress();
                Result<TaskArcData> result = new Gson().fromJson(response,
                        new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                // A non-200 code shows the server message and leaves loadedCount unchanged, so the
                // next request asks for the same offset again.
                if (result.code == 200) {
                    loadedCount += result.data.list.size();
                    appendFiles(result.data.list);
                } else
                    view.showMessage(result.message);
            }
        });
    }

    private void appendFiles(List<ArcSummaryBean> files) {
        // A full page of 30 means more may follow, and fewer means the end was reached. The page
        // is cached only when loadingMoreFiles is false.
        hasMoreSummaries = files.size() == 30;
        view.showSummaries(files);
        if (!loadingMoreFiles) model.saveCache(files);
    }

    /**
     * This uses the same one-at-a-time guard as loadFiles. A load-more call with hasMoreTree
     * false sends nothing and gives the view an empty list.
     */
    @Override public void loadFolderPage(boolean loadMore, String taskId, String folderId,
                                           int start) {
        if (loading) return;
        loading = true;
        loadingMoreFolder = loadMore;
        if (loadMore) {
            if (hasMoreTree)
                requestTree(taskId, folderId, start);
            else {
                loading = false;
                view.hideProgress();
                view.onFolderPageLoaded(new ArrayList<>());
            }
        } else requestTree(taskId, folderId, start);
    }

    private void requestTree(String taskId, String folderId, final int start) {
        cancelled = false;
        view.onFolderPageRequested();
        // String.valueOf turns a null taskId or folderId into the text "null" instead of passing
        // null on.
        model.loadTaskArcTree(String.valueOf(taskId), String.valueOf(folderId), start, new ResultCallback2() {
            @Override public void onError(Call call, Exception e, int id) {
                if (cancelled) return;
                view.hideProgress();
                view.showMessage(null);
                loading = false;
                Log.e("requestFilesTree", "onError: " + e.getMessage());
            }

            @Override public void onResponse(String response, int id) {
                if (cancelled) return;
                Result<TaskArcData> result = new Gson().fromJson(response,
                        new TypeToken<Result<TaskArcData>>() {
                        }.getType());
                view.hideProgress();
                if (result.code == 200) {
                    // hasMoreTree stays true only after a full page of 30.
                    hasMoreTree = result.data.list.size() == 30;
                    view.onFolderPageLoaded(result.data.list);
                } else
                    view.showMessage(result.message);
                loading = false;
            }
        });
    }

    /**
     * Creates an item under the parent id given in parentId, with the URL-encoded title from
     * title. ownerType is always sent as 10000003.
     */
    @Override
    public void createFolder(String parentId, String title) {
        HttpRequest request = new HttpRequest("https://services.docs.example/tc/knowledgeService/addArc", new ResultCallback2() {
            @Override public void onError(Call call, Exception e, int id) {
                view.showFailure(R.string.create_new_file);
            }

            @Override public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                // Success needs both code 200 and result true. Anything else shows the server
                // message as a toast.
                if (result.code == 200 && result.result) {
                    view.onFolderCreated();
                } else
                    ToastHelper.showToastInfo(result.message);
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("parentId", parentId);
        request.addParam("title", UrlEncoder.encode(title));
        request.addParam("ownerType", String.valueOf(10000003));
        request.execute();
    }

    /**
     * Sends the ids of the given summaries to the delete endpoint as a JSON array body.
     */
    @Override
    public void deleteFiles(List<ArcSummaryBean> summaries) {
        HttpRequest request = new HttpRequest("https://services.docs.example/tc/knowledgeService/deleteArcById", buildIdsJson(summaries),
                new ResultCallback2() {
                    @Override public void onError(Call call, Exception e, int id) {
                        view.showFailure(R.string.delete);
                    }

                    @Override public void onResponse(String response, int id) {
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.code == 200 && result.result)
                            view.onFilesDeleted();
                        else view.showFailure(R.string.delete);
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    /**
     * Renames item arcId to name. A non-empty extension is appended after a dot, so "report" and
     * "pdf" give "report.pdf". position tells the view which row to update.
     */
    @Override
    public void renameFile(final String name, final String extension, String arcId, final int position) {
        HttpRequest request = new HttpRequest("https://services.docs.example/tc/knowledgeService/updateArcTitle",
                new ResultCallback2() {
                    @Override public void onError(Call call, Exception e, int id) {
                        view.showFailure(R.string.rename_file);
                    }

                    @Override public void onResponse(String response, int id) {
                        Result<ResultData> result = new Gson().fromJson(response,
                                new TypeToken<Result<ResultData>>() {
                                }.getType());

                        if (result.code == 200 && result.data.state.equals("success")) {
                            if (!TextUtils.isEmpty(extension)) {
                                view.onRenamed(position, name + "." + extension);
                            } else {
                                view.onRenamed(position, name);
                            }
                        } else {
                            // On failure the message inside data is preferred. When data is null,
                            // the top-level message is used instead.
                            if (result.data != null) {
                                view.onRenameFailed(result.data.message);
                            } else {
                                view.onRenameFailed(result.message);
                            }
                        }
                    }
                }
        );
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        if (!TextUtils.isEmpty(extension))
            request.addParam("title", UrlEncoder.encode(name + "." + extension));
        else
            request.addParam("title", UrlEncoder.encode(name));
        request.addParam("arcId", arcId);
        request.execute();
    }

    /**
     * Writes the ids as a JSON array of numbers, so ids "5" and "12" give [5,12]. Long.valueOf
     * throws NumberFormatException on a non-numeric id, so one bad id stops the whole request.
     */
    private String buildIdsJson(List<ArcSummaryBean> summaries) {
        JsonArray idArray = new JsonArray();
        for (ArcSummaryBean summary : summaries) {
            idArray.add(Long.valueOf(summary.id));
        }
        return new GsonBuilder().create().toJson(idArray);
    }
}
