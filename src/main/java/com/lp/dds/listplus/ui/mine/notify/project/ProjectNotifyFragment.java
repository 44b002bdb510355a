package com.lp.dds.listplus.ui.mine.notify.project;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.ui.project.content.detail.view.DynamicAdapter;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ProjectNotifyFragment extends BaseUiFragment implements View.OnClickListener,
        ProjectNotifyContract.ProjectNotifyView, DynamicAdapter.ProjectBehaviorListener {

    private XRecyclerView listView;
    private DynamicAdapter adapter;

    private LoadingDialog progressDialog;
    private EmptyStateView emptyView;

    private boolean retryPending = false;
    private ProjectNotifyContract.ProjectNotifyPresenter presenter;
    private AVLoadingIndicatorView loadingIndicator;

    private boolean isViewReady;
    private View topView;

    public static ProjectNotifyFragment newInstance() {
        ProjectNotifyFragment fragment = new ProjectNotifyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ProjectNotifyPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_notify, container, false);
        initViews(view);
        isViewReady = true;
        onLoad();
        presenter.refresh(false);
        return view;
    }

    @Override
    protected void onLoad() {
        if (!isViewReady || !visible)
            return;

        if (!SPUtils.getInstance().getBoolean(getClass().getSimpleName())) {
            PopupHelper.showAt(getActivity(), topView, R.layout.pop_view_project_notify_guide, -300, 0, null);
            SPUtils.getInstance().put(getClass().getSimpleName(), true);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRefreshListener();
        presenter.loadCachedData();
    }

    private void setupRefreshListener() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.refresh(false);
            }

            @Override
            public void onLoadMore() {
                presenter.refresh(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nothing_action) {
            presenter.refresh(false);
            showEmptyState(false, 0);
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(int code) {
        super.onStateChanged(code);
        switch (code) {
            case 403:
                onLoad();
                break;
            case 401:
                if (retryPending)
                    break;

                retryPending = true;
                postIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        onLoad();
                    }
                }, 375L);
                break;
            case 406:
                showEmptyState(true, R.string.no_data_a);
                if (adapter != null) {
                    adapter.setItems(new ArrayList<BehSummaryBean>(0), 1);
                    listView.setNoMore(false);
                }
                presenter.clearCache();
                break;
        }
    }

    @Override
    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopRefreshing() {
        listView.refreshComplete();
        listView.loadMoreComplete();

        if (loadingIndicator.getVisibility() == View.VISIBLE)
            loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        if (adapter == null) {
            showEmptyState(true, 0);
        } else {
            ToastHelper.showToastText(getString(R.string.error_network));
        }
    }

    @Override
    public void showData(List<BehSummaryBean> treeList, boolean hasMore) {
        showEmptyState(null == treeList || treeList.isEmpty(), R.string.no_data_a);

        if (adapter != null) {
            listView.refreshComplete();
            adapter.setItems(treeList, 1);
        } else {
            adapter = new DynamicAdapter(treeList);
            adapter.setBehaviorListener(this);
            adapter.setClickEnabled(true);
            listView.setAdapter(adapter);
        }

        presenter.clearUnread();

        if (!hasMore)
            listView.setNoMore(true);

        NIMClient.getService(MsgService.class).clearUnreadCount("12", SessionTypeEnum.P2P);
    }

    @Override
    public void appendData(List<BehSummaryBean> treeList, boolean hasMore) {
        if (!treeList.isEmpty() && hasMore) {
            adapter.appendItems(treeList, 1);
        } else {
            if (!treeList.isEmpty())
                adapter.appendItems(treeList, 1);
            listView.setNoMore(true);
        }
    }

    @Override
    public void onDeleteBehavior(long behaviorId) {
        progressDialog.show();
        presenter.deleteBehavior(behaviorId);
    }

    @Override
    public void onDeleteFailed() {
        progressDialog.cancel();
        ToastHelper.showToastText("删除失败！");
    }

    @Override
    public void onDeleteSuccess() {
        progressDialog.cancel();
        adapter.removePendingItem();
        if (adapter.getItemCount() == 0)
            showEmptyState(true, R.string.no_data_a);
    }

    private void initViews(View rootView) {
        topView = rootView.findViewById(R.id.cl_top);
        listView = (XRecyclerView) rootView.findViewById(R.id.notify_project_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DefaultItemAnimator lhAnim = new DefaultItemAnimator();
        lhAnim.setSupportsChangeAnimations(false);
        listView.setItemAnimator(lhAnim);

        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.notify_project_progress);
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void showEmptyState(boolean show, int emptyTipRes) {
        if (getView() == null)
            return;

        if (show) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(getView(), R.id.notify_project_nothing);
            }

            if (emptyTipRes <= 0) {
                emptyView.showLoadFailed(this);
            } else {
                emptyView.showEmpty(emptyTipRes, R.drawable.ic_empty_project_notify, R.string.empty, null);
            }

            listView.setVisibility(View.GONE);
            emptyView.show();
        } else {
            if (emptyView != null)
                emptyView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void bindView(ProjectNotifyContract.ProjectNotifyPresenter presenter) {
        this.presenter = presenter;
    }
}
