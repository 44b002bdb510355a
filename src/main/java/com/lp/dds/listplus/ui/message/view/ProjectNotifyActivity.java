package com.lp.dds.listplus.ui.message.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.NotifyProjectBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.message.contact.NotifyRecentContact;
import com.lp.dds.listplus.ui.message.recent.NotifyContactCache;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.mine.notify.project.ProjectNotifyAdapter;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;
import com.lp.dds.listplus.view.LoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import uikit.common.util.sys.NetworkUtil;

/**
 * Lists project notifications. Cached data is shown first, and the network is asked for pages of
 * 15 rows.
 */
@Deprecated
public class ProjectNotifyActivity extends AppCompatActivity  implements ProjectNotifyAdapter.OnDeleteListener {

    /**
     * 加载数据进度条
     */
    private ProgressBar progressBar;
    private XRecyclerView listView;

    private ViewStub emptyStub;
    private ProjectNotifyAdapter adapter;
    private HttpRequest request;

    /**
     * Set while the request in flight is a following page (pageIndex above 1). showList then
     * appends instead of replacing.
     */
    private boolean isRefreshing;
    /**
     * Guards requestPage against a second request while one is in flight. Only hideLoading clears
     * it.
     */
    private boolean isLoading;
    /**
     * Set true by the list's a() callback and false by b(). When true, or when isRefreshing is
     * set, a load error shows a toast instead of the empty state.
     */
    private boolean isLoadingMore;
    private boolean hasMore = true;
    /**
     * Set by every page-1 request, so every list that showList receives afterwards is written to
     * the cache.
     */
    private boolean reloadCache = false;
    /**
     * 1-based. The request offset is (pageIndex-1)*15, so page 3 asks from row 30.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_notify);
        initViews();
        setupLoadMore();
        loadData(false);
    }

    /**
     * With no adapter yet an empty list shows the empty state and a non-empty one creates the
     * adapter. After that, following pages are appended and page 1 replaces the rows.
     */
    private void showList(List<BehSummaryBean> list) {
        if (adapter != null) {
            if (isRefreshing) {
                listView.loadMoreComplete();
                adapter.addItems(list);
            } else {
                listView.refreshComplete();
                if (list.isEmpty()) {
                    this.showEmptyState(true, "你还没有项目通知");
                } else {
                    adapter.setItems(list);
                    markNotifyRead();
                }
            }
        } else {
            if (list.isEmpty()) {
                this.showEmptyState(true, "你还没有项目通知");
            } else {
                adapter = new ProjectNotifyAdapter(this, list, this);
                listView.setAdapter(adapter);
            }

        }
        if (!hasMore) {
            listView.setNoMore(true);
        }
        if (reloadCache) {
            saveCache(list);
        }
    }

    private void showLoadError() {
        if (isRefreshing || isLoadingMore) {
            ToastHelper.showToastInfo(getString(R.string.error_network));
        } else {
            showEmptyState(true, getString(R.string.error_network));
        }
    }

    private void hideLoading() {
        isLoading = false;
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The cache callback and the direct call below may both reach requestPage. Whichever arrives
     * second returns early while the first request is in flight.
     */
    private void loadData(final boolean isRefresh) {
        loadCache(new DataCallback<List<BehSummaryBean>>() {
            @Override
            public void onSuccess(List<BehSummaryBean> data) {
                onDataLoaded(data);
            }

            @Override
            public void onFailure() {
                // With an empty cache and NetworkUtil.isNetworkAvailable false there is nothing to show, so the
                // error state appears.
                if (NetworkUtil.isNetworkAvailable(ProjectNotifyActivity.this)) {
                    requestPage(isRefresh);
                } else {
                    hideLoading();
                    showLoadError();
                }
            }
        });
        if (NetworkUtil.isNetworkAvailable(ProjectNotifyActivity.this)) {
            requestPage(isRefresh);
        }
    }

    private void onDataLoaded(List<BehSummaryBean> data) {
        progressBar.setVisibility(View.GONE);
        showList(data);
    }

    /**
     * Following pages need hasMore. Without it only the loading state is cleared. Page 1 resets
     * the index and enables cache saving.
     */
    private void requestPage(boolean isRefresh) {
        if (isLoading) {
            return;
        }
        isRefreshing = isRefresh;
        isLoading = true;
        if (isRefreshing) {
            if(!hasMore){
                hideLoading();
            }else{
                // Raised before the fetch. onError and non-200 responses lower it again, so the
                // same page is retried.
                pageIndex++;
                fetchPage();
            }
        } else {
            pageIndex = 1;
            reloadCache = true;
            fetchPage();
        }
    }

    private void loadCache(DataCallback<List<BehSummaryBean>> callback) {
        final TypeToken<List<BehSummaryBean>> typeToken = new TypeToken<List<BehSummaryBean>>() {
        };
        CacheUtils.load(this, typeToken, "key_project_notify", new Handler(ProjectNotifyActivity.this.getMainLooper()), callback);
    }

    private void saveCache(List<BehSummaryBean> list) {
        CacheUtils.save("key_project_notify", list, ProjectNotifyActivity.this);
    }

    private void fetchPage() {
        // Kept in a field so onDestroy can cancel the latest list request.
        request = new HttpRequest("https://services.example/tc/systemMessageService/findTaskMessage", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isRefreshing) {
                    pageIndex = pageIndex - 1;
                }
                hideLoading();
                showLoadError();
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                Gson gson = new GsonBuilder().create();
                Type resultType = new TypeToken<Result<NotifyProjectBean>>() {
                }.getType();
                Result<NotifyProjectBean> result = gson.fromJson(response, resultType);
                if (result.code == 200) {
                    // A full page of 15 rows means another may follow. For example, 15 rows keeps
                    // paging and 14 ends it.
                    hasMore = result.data.taskBehListObj.list.size() >= 15;
                    showList(result.data.taskBehListObj.list);
                } else {
                    if (isRefreshing) {
                        pageIndex = pageIndex - 1;
                    }
                    showLoadError();
                }
            }
        });
        request.withParam("proxyUserToken", MyApplication.getInstance().getAccountId())
                .withParam("start", String.valueOf((pageIndex-1)*15))
                .execute();
    }

    private void setupLoadMore() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//下载刷新
                isLoadingMore = true;
                requestPage(false);
            }

            @Override
            public void onLoadMore() {//加载更多
                isLoadingMore = false;
                requestPage(true);
            }
        });
    }

    /**
     * The dialog ignores outside touches until the request ends. The callbacks' int id parameter
     * hides the long id, which is only read below when building the request.
     */
    @Override
    public void onDelete(long id) {
        final LoadingDialog progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressDialog.setMessage("请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpRequest deleteRequest = new HttpRequest("https://services.example/tc/taskService/deleteBehavior", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                ToastHelper.showToastInfo("删除失败！");
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.cancel();
                Gson gson = new GsonBuilder().create();
                Result result = gson.fromJson(response, Result.class);
                if (result.code == 200) {
                    adapter.removeDeletedItem();
                } else {
                    ToastHelper.showToastInfo("删除失败！");
                }
            }
        });
        deleteRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        deleteRequest.addParam("behaviorId", String.valueOf(id));
        deleteRequest.execute();
    }

    /**
     * Runs off the main thread. It zeroes the unread count of the first cached contact with
     * session type 2 and unread rows, and notifies listeners only if one was changed.
     */
    private void markNotifyRead() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasUnread=false;
                List<NotifyRecentContact> list = NotifyContactCache.getCachedContacts();
                for (NotifyRecentContact contact :list ) {
                    if(contact.getNotifySessionType()== 2
                            &&contact.getUnreadCount()>0){
                        hasUnread=true;
                        contact.setUnreadCount(0);
                        break;
                    }
                }
                if(hasUnread){
                    ReminderManager.getInstance().notifyRecentContacts(list);
                }
                Thread.yield();
            }
        }).start();
    }

    /**
     * 显示没有数据、加载错误事件
     * @param isShow 显示or隐藏
     * @param message 数据提示message
     */
    private void showEmptyState(boolean isShow, String message) {
        // The icon is always hidden. A null or empty message leaves the layout's existing text in
        // place.
        if (isShow) {
            if (emptyStub == null) {
                emptyStub = (ViewStub) findViewById(R.id.notify_project_nothing);
                emptyStub.inflate();
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }
            TextView content = (TextView) findViewById(R.id.nothing_content);
            ImageView emptyTipsIcon = (ImageView) findViewById(R.id.nothing_icon);
            emptyTipsIcon.setVisibility(View.GONE);
            TextView emptyTipsAction = (TextView) findViewById(R.id.nothing_action);
            if (message != null && !message.isEmpty()) {
                content.setText(message);
            }
            emptyTipsAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads from page 1, then swaps the empty state for the progress bar.
                    loadData(false);
                    showEmptyState(false,null);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            listView.setVisibility(View.GONE);
        } else {
            if(emptyStub!=null){
                emptyStub.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the latest list request is kept and cancelled. Delete requests are not stored.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    private void initViews(){
        listView = (XRecyclerView) findViewById(R.id.notify_project_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) findViewById(R.id.notify_project_progress);
        Toolbar toolbar = (Toolbar) findViewById(R.id.notify_project_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
