package com.lp.dds.listplus.ui.contact.view.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.event.FriendNotifyReadEvent;
import com.lp.dds.listplus.network.entity.result.ContactApplyBean;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.data.ContactRepository;
import com.lp.dds.listplus.ui.message.view.adapter.FriendApplyAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.cache.DataCallback;
import com.lp.dds.listplus.view.EmptyStateView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import uikit.style.ViewConfig;

/**
 * Friend requests sent to the user: accept one into the friends group, or delete it. The cached
 * list shows first, then the server's.
 */
public class FriendNotifyActivity extends BaseActivity implements FriendApplyAdapter.ApplyListener {

    private ContactRepository repository;
    private FriendApplyAdapter adapter;
    private XRecyclerView listView;
    private EmptyStateView emptyView;
    /**
     * The server's list has come: a cache read that lands after it doesn't replace it.
     */
    private boolean loaded;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendNotifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_notify);
        ViewConfig config = new ViewConfig();
        config.title = getString(R.string.friend_notify_title);
        setupToolbar(R.id.toolbar, R.id.tv_title, config);

        repository = new ContactRepository(this);
        adapter = new FriendApplyAdapter(this, new ArrayList<ContactApplyBean>(), this);
        listView = findView(R.id.friend_notify_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadingMoreEnabled(false);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadApplies();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Opening the list reads the requests, so the contacts badge is cleared.
        EventBus.getDefault().post(new FriendNotifyReadEvent());

        repository.loadFriendBuildCache(new DataCallback<List<ContactApplyBean>>() {
            @Override
            public void onSuccess(List<ContactApplyBean> list) {
                if (!loaded) {
                    adapter.setItems(list);
                }
            }

            @Override
            public void onFailure() {
            }
        });
        loadApplies();
    }

    private void loadApplies() {
        repository.findContactApply(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listView.refreshComplete();
                ToastHelper.showToastInfo(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                listView.refreshComplete();
                Result<List<ContactApplyBean>> result = JsonUtils.fromJson(response,
                        new TypeToken<Result<List<ContactApplyBean>>>() {
                        });
                if (result.code == 200) {
                    List<ContactApplyBean> list = result.data != null ? result.data : new ArrayList<ContactApplyBean>();
                    loaded = true;
                    adapter.setItems(list);
                    repository.saveFriendBuildCache(list);
                    showEmpty(list.isEmpty());
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
    }

    private void showEmpty(boolean empty) {
        if (empty) {
            // The stub is inflated the first time it is needed.
            if (emptyView == null) {
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.friend_notify_nothing);
            }
            emptyView.showEmpty(R.string.friend_notify_empty, R.drawable.ic_empty_notify_friend, R.string.reload,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadApplies();
                        }
                    });
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }

    @Override
    public void onAccept(long id, int position) {
        ContactsTeam team = ContactManager.getInstance().getFriendTeam();
        repository.addPersonToTeam(id, team != null ? String.valueOf(team.getId()) : "", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                ToastHelper.showToastInfo(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                if (result.code == 200) {
                    // The new friend comes with the contacts, and the request now reads as accepted.
                    ContactManager.getInstance().fetchContacts();
                    loadApplies();
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
    }

    @Override
    public void onDelete(long id) {
        repository.deleteContactApply(id, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int requestId) {
                ToastHelper.showToastInfo(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int requestId) {
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                if (result.code == 200) {
                    adapter.removeItem();
                    showEmpty(adapter.getItemCount() == 0);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
    }

    @Override
    public void onRefuse() {
        loadApplies();
    }
}
