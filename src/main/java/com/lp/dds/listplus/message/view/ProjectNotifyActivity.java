package com.lp.dds.listplus.message.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.cache.CacheCallback;
import com.lp.dds.listplus.util.cache.CacheUtil;
import com.lp.dds.listplus.mine.notify.adapter.NotifyAdapter;
import com.lp.dds.listplus.message.data.ConversationManager;
import com.lp.dds.listplus.message.manager.MessageManager;
import com.lp.dds.listplus.message.contact.Conversation;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.callback.result.ResultCallback;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.NotifyProjectBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.List;

import okhttp3.Call;
import uikit.common.util.net.NetworkUtil;

@Deprecated
public class ProjectNotifyActivity extends BaseActivity implements NotifyAdapter.NotifyListener {
    private ProgressBar progressBar;
    private XRecyclerView recyclerView;
    private NotifyAdapter notifyAdapter;
    private ViewStub nothingStub;

    private boolean isLoading;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean hasMore = true;
    private boolean refreshFromStart = false;

    /**
     * Pages hold 15 notices, and page n starts at offset (n - 1) * 15, so page 3 starts at 30.
     */
    private int pageNumber = 1;
    private HttpRequest currentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_notify);
        initViews();
        bindLoadMore();

        loadNotifies(false);

    }

    private void showNotifies(List<BehSummaryBean> notifyList) {
        if (notifyAdapter != null) {
            // isRefreshing is true for next-page loads, so this branch appends. The other branch
            // replaces the list and clears the unread count.
            if (isRefreshing) {
                recyclerView.loadMoreComplete();
                notifyAdapter.addNotifies(notifyList);
            } else {
                recyclerView.refreshComplete();

                if (notifyList.isEmpty()) {
                    showEmptyState(true, "你还没有项目通知");
                } else {
                    notifyAdapter.setNotifies(notifyList);
                    clearUnreadCount();
                }
            }
        } else {
            // An empty first result shows the empty state without creating an adapter, and the
            // next non-empty result creates it.
            if (notifyList.isEmpty()) {
                showEmptyState(true, "你还没有项目通知");
            } else {
                notifyAdapter = new NotifyAdapter(this, notifyList,this);
                recyclerView.setAdapter(notifyAdapter);
            }
        }

        if (!hasMore) {
            recyclerView.setNoMore(true);
        }

        // Once a start-over load has run, every list passed here from then on is written to the
        // cache, appended pages included.
        if (refreshFromStart) {
            saveCache(notifyList);
        }
    }

    private void showError() {
        // The full-screen error is used only when neither flag is set. Otherwise a toast is shown
        // and the current list stays.
        if (!isRefreshing && !isLoadingMore) {
            showEmptyState(true, getString(R.string.error_network));
        } else {
            ToastUtils.showError(getString(R.string.error_network));
        }
    }

    private void hideProgress() {
        this.isLoading = false;
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cache and network are both tried. Cached notices show at once and a later first-page
     * response replaces them. The isLoading guard in setRefreshMode keeps the cache-failure path
     * from starting a second request.
     */
    private void loadNotifies(final boolean refresh) {
        loadCache(new CacheCallback<List<BehSummaryBean>>() {
            @Override
            public void onSuccess(List<BehSummaryBean> notifies) {
                onNotifiesLoaded(notifies);
            }

            @Override
            public void onFailure() {
                if (NetworkUtil.isNetworkAvailable(ProjectNotifyActivity.this)) {
                    setRefreshMode(refresh);
                } else {
                    hideProgress();
                    showError();
                }
            }
        });

        if (NetworkUtil.isNetworkAvailable(this)) {
            setRefreshMode(refresh);
        }
    }

    private void onNotifiesLoaded(List<BehSummaryBean> notifies) {
        progressBar.setVisibility(View.GONE);
        showNotifies(notifies);
    }

    private void setRefreshMode(boolean isLoadMore) {
        // Calls made while a request is pending are dropped. isLoading is cleared again only by
        // hideProgress.
        if (isLoading) return;

        isRefreshing = isLoadMore;
        isLoading = true;

        if (isRefreshing) {
            // With no more pages nothing is requested, and the loading state is cleared at once.
            if (!hasMore) {
                hideProgress();
                return;
            }

            pageNumber += 1;
            requestNotifies();
        } else {
            pageNumber = 1;
            refreshFromStart = true;

            requestNotifies();
        }
    }

    /**
     * 加载缓存
     */
    private void loadCache(CacheCallback<List<BehSummaryBean>> callback) {
        CacheUtil.load(this, new TypeToken<List<BehSummaryBean>>() {
        }, "key_project_notify", new Handler(getMainLooper()), callback);
    }

    /**
     * 保存缓存
     */
    private void saveCache(List<BehSummaryBean> notifies) {
        CacheUtil.save("key_project_notify", notifies, this);
    }

    /**
     * 请求消息
     */
    private void requestNotifies() {
        currentRequest = new HttpRequest("https://api.example/tc/systemMessageService/findTaskMessage", new ResultCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Only next-page loads raised the page number, so only they step it back.
                if (isRefreshing) {
                    pageNumber -= 1;
                }
                hideProgress();
                showError();
            }

            @Override
            public void onResponse(String response, int id) {

                // Runs before parsing, so isLoading is cleared even when the code is not 200.
                hideProgress();
                Result<NotifyProjectBean> result = new GsonBuilder().create()
                        .fromJson(response, new TypeToken<Result<NotifyProjectBean>>() {
                        }.getType());
                if (result.code == 200) {
                    // A full page of 15 means more may follow, and a shorter page ends paging.
                    hasMore = result.data.taskBehListObj.list.size() >= 15;
                    showNotifies(result.data.taskBehListObj.list);
                } else {
                    if (isRefreshing) {
                        pageNumber -= 1;
                    }
                    showError();
                }
            }
        });

        currentRequest.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId())
                .addParam("start", String.valueOf((pageNumber - 1) * 15))
                .execute();

    }

    private void bindLoadMore() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // a() starts over from page 1 and b() loads the next page. The flag decides whether a
            // failure fills the screen or shows as a toast.
            @Override
            public void onRefresh() {
                isLoadingMore = true;
                setRefreshMode(false);
            }

            @Override
            public void onLoadMore() {
                isLoadingMore = false;
                setRefreshMode(true);
            }
        });
    }

    @Override
    public void deleteNotify(long behaviorId) {
        final LoadingDialog dialog = new LoadingDialog(this, R.style.LoginProgress);
        dialog.setMessage("请稍后");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        HttpRequest httpRequest = new HttpRequest("https://api.example/tc/taskService/deleteBehavior", new ResultCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dialog.cancel();
                ToastUtils.showError("删除失败！");
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.cancel();
                Result poolResult = new GsonBuilder().create().fromJson(response, Result.class);

                // removeDeletedItem takes no id and runs only after a 200 code.
                if (poolResult.code == 200) {
                    notifyAdapter.removeDeletedItem();
                } else {
                    ToastUtils.showError("删除失败！");
                }
            }
        });
        httpRequest.putParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        httpRequest.putParam("behaviorId", String.valueOf(behaviorId));
        httpRequest.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the last list request started by requestNotifies.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        super.onDestroy();
    }

    private void clearUnreadCount() {
        // Runs off the main thread. Only the first type-2 conversation with unread items is reset,
        // and the whole list is then saved once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Conversation> conversationList = ConversationManager.getConversations();
                for (Conversation conversation : conversationList) {
                    // type 2: project notifications
                    if (conversation.getType() == 2 && conversation.getUnreadCount() > 0) {
                        conversation.setUnreadCount(0);
                        MessageManager.getInstance().saveConversations(conversationList);
                        break;
                    }
                }
                Thread.yield();
            }
        }).start();
    }

    private void showEmptyState(boolean isShow, String info) {
        if (isShow) {
            if (nothingStub == null) {
                nothingStub = (ViewStub) findViewById(R.id.notify_project_nothing);
                nothingStub.inflate();
            } else {
                nothingStub.setVisibility(View.VISIBLE);
            }
            TextView nothingText = (TextView) findViewById(R.id.nothing_content);
            ImageView nothingImg = (ImageView) findViewById(R.id.nothing_icon);
            // The icon is always hidden here. A null or empty info keeps the layout's own text.
            nothingImg.setVisibility(View.GONE);
            TextView nothingAction = (TextView) findViewById(R.id.nothing_action);
            if (info != null && !info.isEmpty()) {
                nothingText.setText(info);
            }
            nothingAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts over from page 1 and shows the progress bar again.
                    loadNotifies(false);
                    showEmptyState(false, null);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            recyclerView.setVisibility(View.GONE);
        } else {
            if (nothingStub != null) {
                nothingStub.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.notify_project_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressBar = (ProgressBar) findViewById(R.id.notify_project_progress);

        Toolbar notify_project_toolbar = (Toolbar) findViewById(R.id.notify_project_toolbar);
        notify_project_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectNotifyActivity.this.finish();
            }
        });
    }
}
