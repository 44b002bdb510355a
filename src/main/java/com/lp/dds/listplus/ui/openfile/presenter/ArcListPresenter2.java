/*
 * Fetches pages of archive search results for a folder and hands them to the search view.
 * refreshList and reloadList both reset the offset and request the first page through
 * buildArcSearch. loadMoreList requests the next page through queryArcSearch, starting at the
 * current offset, and appends the results. The only state shared between these calls is
 * loadedCount: each non-empty successful response adds its item count, so the next loadMoreList
 * continues from there. Every request is added to the inherited requests collection, and each one
 * sends the current task id, or "0" when the application has no summary.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskArcData;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.openfile.view.FileSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class ArcListPresenter2 extends FilePresenter<FileSearchView> {

    /**
     * Offset passed as the second argument of each search call. For example, if the first page
     * returns 20 items, loadMoreList sends 20; if that page returns 15, the next one sends 35.
     */
    private int loadedCount = 0;

    public ArcListPresenter2(Context context, int type, ArrayList<ArcSummaryBean> list) {
        super(context, type, list);
    }

    public void refreshList(final String folder) {
        // Reset before building the request so the first page always starts at zero, and clear the
        // view before any results arrive.
        loadedCount = 0;
        view.reloadData();
        HttpRequest request = model.buildArcSearch(folder, loadedCount, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    // On failure, end the refresh indicator and show the empty state. Its click
                    // handler retries with the same folder.
                    view.onRefreshRequested();
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshList(folder);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String body, int id) {
                view.dismissStatus();
                // A TypeToken is needed because generic types are erased at runtime, so Gson could
                // not otherwise build Result with TaskArcData inside it.
                Type resultType = new TypeToken<Result<TaskArcData>>() {}.getType();
                Result<TaskArcData> result = new Gson().fromJson(body, resultType);

                // For any code other than 200, nothing happens after dismissStatus, and
                // loadedCount keeps its reset value of zero.
                if (result.code == 200) {
                    view.onRefreshRequested();
                    // A null or empty first page shows the error state and leaves the offset at
                    // zero.
                    if (result.data.list != null && result.data.list.size() > 0) {
                        loadedCount = loadedCount + result.data.list.size();
                        // The total count from the server goes with the first page, so the view
                        // can show how many results match.
                        view.showSearchCount(folder, result.data.list, result.data.count);
                    } else {
                        view.showErrorState(null);
                    }
                }
            }
        }, MyApplication.getInstance().getSummary() == null ? "0" :
            String.valueOf(MyApplication.getInstance().getSummary().getTaskId()));

        requests.add(request);
    }

    /**
     * Same first-page fetch as refreshList, but it skips reloadData and onRefreshRequested, so the
     * current list stays on screen until the response arrives. A retry from the empty state still
     * goes through refreshList.
     */
    public void reloadList(final String folder) {
        loadedCount = 0;
        HttpRequest request = model.buildArcSearch(folder, loadedCount, new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshList(folder);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String body, int id) {
                view.dismissStatus();
                Type resultType = new TypeToken<Result<TaskArcData>>() {}.getType();
                Result<TaskArcData> result = new Gson().fromJson(body, resultType);

                if (result.code == 200) {
                    if (result.data.list != null && result.data.list.size() > 0) {
                        loadedCount = loadedCount + result.data.list.size();
                        view.showSearchCount(folder, result.data.list, result.data.count);
                    } else {
                        view.showErrorState(null);
                    }
                }
            }
        }, MyApplication.getInstance().getSummary() == null ? "0" :
            String.valueOf(MyApplication.getInstance().getSummary().getTaskId()));

        requests.add(request);
    }

    /**
     * Does not reset loadedCount, so it depends on an earlier refresh or reload having set it. A
     * failure reports onLoadFailed and changes nothing else.
     */
    public void loadMoreList(final String folder) {
        HttpRequest request = model.queryArcSearch(folder, loadedCount, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onResponse(String body, int id) {
                view.dismissStatus();
                Type resultType = new TypeToken<Result<TaskArcData>>() {}.getType();
                Result<TaskArcData> result = new Gson().fromJson(body, resultType);

                if (result.code == 200) {
                    if (result.data.list != null && result.data.list.size() > 0) {
                        loadedCount = loadedCount + result.data.list.size();
                        // Results are appended with showSearchPreview rather than showSearchCount,
                        // so no total is passed.
                        view.showSearchPreview(folder, result.data.list);
                    } else {
                        // An empty or null page signals the end of the data, and the offset stays
                        // where it was.
                        view.onDataLoaded();
                    }
                }
            }
        }, MyApplication.getInstance().getSummary() == null ? "0" :
            String.valueOf(MyApplication.getInstance().getSummary().getTaskId()));

        requests.add(request);
    }
}
