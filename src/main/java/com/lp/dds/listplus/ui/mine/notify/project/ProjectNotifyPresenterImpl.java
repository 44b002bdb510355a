package com.lp.dds.listplus.ui.mine.notify.project;

import android.os.Handler;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.NotifyProjectBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.ui.message.contact.NotifyRecentContact;
import com.lp.dds.listplus.ui.message.recent.NotifyContactCache;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProjectNotifyPresenterImpl implements ProjectNotifyContract.ProjectNotifyPresenter {
    private ProjectNotifyContract.ProjectNotifyView view;
    private boolean hasMore = true;
    private boolean isRefresh;
    private boolean loadingMore = false;
    private boolean isLoading;

    public ProjectNotifyPresenterImpl(ProjectNotifyContract.ProjectNotifyView view) {
        this.view = view;
        this.view.bindView(this);
    }

    @Override
    public void loadCachedData() {
        CacheUtils.load(view.getContext(), new TypeToken<List<BehSummaryBean>>() {
        }, "key_project_notify", new Handler(), new DataCallback<List<BehSummaryBean>>() {
            @Override
            public void onSuccess(List<BehSummaryBean> t) {
                view.showData(t, hasMore);
            }

            @Override
            public void onFailure() {
                view.showLoading();
            }
        });
    }

    @Override
    public void refresh(boolean isLoadMore) {
        if (isLoading)
            return;

        isRefresh = isLoadMore;
        isLoading = true;
        if (isRefresh) {
            if (hasMore) {
                requestPage(view.getItemCount());
            } else {
                view.appendData(new ArrayList<BehSummaryBean>(), hasMore);
            }
        } else {
            loadingMore = true;
            requestPage(0);
        }

    }

    // 通知消息列表
    private void requestPage(int start) {
        HttpRequest request = new HttpRequest("http://api.example/tc/systemMessageService/findTaskMessage", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view.getContext() == null) return;
                if (view != null)
                    view.stopRefreshing();

                if (isRefresh) {
                    ToastHelper.showToastText(view.getContext().getString(R.string.error_network));
                } else {
                    if (view != null)
                        view.showError();
                }
                isLoading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                if (view.getContext() == null) return;
                Result<NotifyProjectBean> result = JsonUtils.fromJson(response, new TypeToken<Result<NotifyProjectBean>>() {
                });
                view.stopRefreshing();
                if (result.code == 200) {
                    // a full page means more items may follow
                    hasMore = result.data.taskBehListObj.list.size() >= 15;

                    if (isRefresh) {
                        view.appendData(result.data.taskBehListObj.list, hasMore);
                    } else {
                        view.showData(result.data.taskBehListObj.list, hasMore);
                        cacheBehaviors(result.data.taskBehListObj.list);
                    }
                } else {
                    if (isRefresh) {
                        ToastHelper.showToastText(view.getContext().getString(R.string.error_network));
                    } else {
                        view.showError();
                    }
                }
                isLoading = false;
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId())
                .addParam("start", String.valueOf(start))
                .execute();
    }

    @Override
    public void deleteBehavior(long id) {
        HttpRequest request = new HttpRequest("http://api.example/tc/taskService/deleteBehavior", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onDeleteFailed();
                isLoading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new GsonBuilder().create().fromJson(response, Result.class);
                if (result.code == 200) {
                    view.onDeleteSuccess();
                } else {
                    view.onDeleteFailed();
                }
                isLoading = false;
            }
        });
        request.putParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.putParam("behaviorId", String.valueOf(id));
        request.execute();
    }

    @Override
    public void clearUnread() {
        List<NotifyRecentContact> recentContacts = NotifyContactCache.getCachedContacts();
        for (NotifyRecentContact contact : recentContacts) {
            if (contact.getNotifySessionType() == 2) {
                if (contact.getUnreadCount() > 0) {
                    contact.setUnreadCount(0);
                    ReminderManager.getInstance().notifyRecentContacts(recentContacts);
                    break;
                }
            }
        }
    }

    private void cacheBehaviors(List<BehSummaryBean> treeList) {
        CacheUtils.save("key_project_notify", treeList, view.getContext());
    }

    @Override
    public void clearCache() {
        CacheUtils.remove(view.getContext(), "key_project_notify");
    }

}
