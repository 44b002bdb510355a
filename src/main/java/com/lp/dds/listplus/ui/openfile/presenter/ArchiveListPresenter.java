/*
 * Loads paged archive lists into a SearchListView and runs create, copy and duplicate operations
 * on archive entries. reloadList resets the offset and fetches the first page. loadMore continues
 * from loadedCount, which both methods advance by the number of items each successful page
 * returns. The request body is built from the inherited data list according to the numeric type,
 * and each request is added to the inherited requests list after it is issued. File operations
 * report success by posting a FileOperateEvent on the default EventBus.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.requests.FolderFilterBean;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.openfile.view.SearchListView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @ClassName: ArchiveListPresenter
 * @Description: 文档管理列表数据
 */
public class ArchiveListPresenter extends FilePresenter<SearchListView> {
    /**
     * Offset of the next page, counting the items received since the last reloadList. Example:
     * after a first page of 30 items and a second of 12, the next loadMore sends start=42.
     */
    private int loadedCount = 0;

    public ArchiveListPresenter(Context context, int type, ArrayList<ArcSummaryBean> data) {
        super(context, type, data);
    }

    /**
     * Clears the list and refetches from offset zero. A non-empty page is shown and counted. An
     * empty page shows the error state with no retry. A non-200 code or a network error shows the
     * empty state, and clicking it calls reloadList again with the same type.
     */
    public void reloadList(int type) {
        final String url = getUrl(type);
        view.reloadData();
        // Must be reset before the paging params below are added, because start is read from
        // loadedCount at that point, so a reload always asks for start=0.
        loadedCount = 0;
        final String params = buildRequestParams(type);
        HttpRequest request = new HttpRequest(url, params, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Skips all UI work if the view is no longer attached when the error arrives.
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadList(type);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Parses with the shared JsonUtils helper into Result<TaskArcData>. The entries
                // are in result.data.list, which may be null.
                Result<TaskArcData> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskArcData>>() {
                });
                view.onRefreshRequested();
                view.dismissStatus();
                if (result.code == 200) {
                    if (result.data.list != null && result.data.list.size() > 0) {
                        // Counts this page so that a following loadMore resumes after it.
                        loadedCount += result.data.list.size();
                        view.showList(result.data.list);
                    } else {
                        view.showErrorState(null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadList(type);
                        }
                    });
                }
            }
        });
        // the search type (19) is not paged
        if (type != 19) {
            request.addParam("sortFields", "createDate desc");
            request.addParam("pageSize", String.valueOf(30));
            request.addParam("start", String.valueOf(loadedCount));
        }
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Fetches the next page from loadedCount, using the same URL and body as reloadList. Unlike
     * reloadList, it sends start and pageSize for every type and adds no sortFields. A null or
     * empty list marks the end of data through onDataLoaded. A non-empty list is appended with
     * showRefreshList and counted.
     */
    public void loadMore(final int type) {
        String url = getUrl(type);
        String params = buildRequestParams(type);
        HttpRequest request = new HttpRequest(url, params, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure, like a non-200 code below, shows the empty state without a
                // retry listener.
                view.showEmptyState(null);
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
                        loadedCount += result.data.list.size();
                        view.showRefreshList(result.data.list);
                    }
                } else {
                    view.showEmptyState(null);
                }

            }
        });
        request.addParam("start", String.valueOf(loadedCount));
        request.addParam("pageSize", String.valueOf(30));
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Builds the request body from the inherited data list. Types 17 and 19 send the entries as a
     * JSON id array via toIdArrayJson. Type 18 wraps them in a FolderFilterBean serialized with
     * the shared Gson. Any other type sends an empty string.
     */
    private String buildRequestParams(int type) {
        String params = "";
        if (type == 17) {
            params = toIdArrayJson(data);
        } else if (type == 18) {
            FolderFilterBean bean = new FolderFilterBean();
            bean.setTarArcIds(data);
            params = JsonUtils.getGson().toJson(bean);
        } else if (type == 19) {
            params = toIdArrayJson(data);
        }
        return params;
    }

    /**
     * Asks the model to add an entry titled title under parentId, passing an empty string in the
     * slot that DocumentNavigationPresenter fills with a task id. On success it posts a
     * FileOperateEvent with parentId in both positions and hides the empty view. Otherwise it
     * toasts the server's message. A network failure shows a network error only while the view is
     * attached.
     */
    public void createFileInFolder(final String parentId, String title) {
        HttpRequest request = model.addArc(parentId, "",
                title, new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.showNetworkError(context.getString(R.string.create_new_file));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result result = new Gson().fromJson(response, Result.class);
                        // Success needs both code 200 and the result flag; if either is missing,
                        // the toast is shown.
                        if (result.code == 200 && result.result) {
                            EventBus.getDefault().post(new FileOperateEvent(parentId, parentId));
                            view.hideEmptyView();
                        } else {
                            ToastHelper.showToastInfo(result.message);
                        }
                    }
                });
        requests.add(request);
    }

    /**
     * Copies files into targetId. files must not be empty, because the event's source parent is
     * read from its first entry.
     */
    public void copyFiles(final List<ArcSummaryBean> files, final String targetId) {
        HttpRequest request = model.copyArc(targetId, files,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.showWarning(context.getString(R.string.copy));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                        }.getType();
                        ResultNormal<List<ArcSummaryBean>> result = new Gson().fromJson(response, type);
                        if (result.code == 200) {
                            if (result.result) {
                                // A successful response that carries entries passes them to
                                // showMoreList and posts no event. Only a null or empty data list
                                // is reported as a finished copy.
                                if (result.data != null && result.data.size() > 0) {
                                    view.showMoreList(result.data);
                                } else {
                                    // The source parent comes from the first file only. Example:
                                    // copying files whose parent is 7 into target 42 posts
                                    // FileOperateEvent("42", "7").
                                    String parentId = String.valueOf(files.get(0).parentId);
                                    EventBus.getDefault().post(new FileOperateEvent(targetId, parentId));
                                    view.showSuccess(context.getString(R.string.copy));
                                }
                            } else {
                                view.showWarning(context.getString(R.string.copy));
                            }
                        } else {
                            view.showWarning(context.getString(R.string.copy));
                        }

                    }
                });
        requests.add(request);
    }

    /**
     * Sends files to the model's overrideArcs call. files must be non-empty, because the first
     * entry's parentId fills both fields of the success event.
     */
    public void duplicateFiles(final List<ArcSummaryBean> files) {
        HttpRequest request = model.overrideArcs(files,
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.showWarning(context.getString(R.string.repeat));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.code == 200 && result.result) {
                            String parentId = String.valueOf(files.get(0).parentId);
                            EventBus.getDefault().post(new FileOperateEvent(parentId, parentId));
                            view.showSuccess(context.getString(R.string.repeat));
                        } else {
                            view.showWarning(context.getString(R.string.repeat));
                        }
                    }
                });
        requests.add(request);
    }

    /**
     * Copies the whole inherited data list into target id "1" through copyFiles, with the same
     * result handling.
     */
    public void refresh() {
        copyFiles(data, "1");
    }

    /**
     * Creates an entry titled content under parent id "1" through createFileInFolder.
     */
    public void openFolder(String content) {
        createFileInFolder("1", content);
    }
}
