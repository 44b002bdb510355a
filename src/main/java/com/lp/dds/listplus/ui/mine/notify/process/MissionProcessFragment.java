/*
 * Hosts the mission process list. onCreate builds the presenter, which binds itself back through
 * bindView; pull-to-refresh and load-more are wired to requestPage, and the first page is
 * requested once the activity is created. Results arrive through showActions and appendActions,
 * which create or update the adapter and switch between the list and an empty-state view.
 * showError, hideLoading and base-fragment state changes adjust the same views. A guide popup is
 * shown the first time the views are ever bound.
 */
package com.lp.dds.listplus.ui.mine.notify.process;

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
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MissionProcessFragment extends BaseUiFragment implements MissionProcessContract.ProcessView,
        View.OnClickListener{
    private AVLoadingIndicatorView loadingView;
    private XRecyclerView listView;
    private EmptyStateView emptyView;
    private LoadingDialog progressDialog;
    private View topView;
    private MissionProcessAdapter adapter;
    private MissionProcessContract.ProcessPresenter presenter;

    public static MissionProcessFragment newInstance(){
        MissionProcessFragment fragment = new MissionProcessFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls bindView, which fills the presenter field, so it is
        // set before onActivityCreated and the listeners use it.
        new MissionProcessPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission_process, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupLoadingListener();
        // The first load is a fresh page at offset 0.
        presenter.requestPage(false);
    }

    private void setupLoadingListener() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                MissionProcessFragment.this.presenter.requestPage(false);
            }

            @Override
            public void onLoadMore() {
                MissionProcessFragment.this.presenter.requestPage(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nothing_action:
                // The empty-state action retries a fresh load, hides the empty view and shows the
                // spinner until hideLoading runs.
                this.presenter.requestPage(false);
                setEmptyState(false, R.string.empty);
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // 403 reloads the list, 406 shows it emptied
        switch (state) {
            case 403:
                this.presenter.requestPage(false);
                break;
            case 406:
                setEmptyState(true, R.string.no_data_a);
                if (adapter != null) {
                    // The list is cleared by swapping in an empty list, and setNoMore(false) lets
                    // load-more fire again afterwards.
                    adapter.setActions(new ArrayList<MissionSummary.MissionAction>(0), listView.getHeadersCount()+1);
                    listView.setNoMore(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoading() {
        listView.refreshComplete();
        listView.loadMoreComplete();
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        if (msg == null) msg = getString(R.string.error_network);
        // With no adapter, no list has ever been shown, so the failure takes over the screen as
        // the network error state; otherwise the current list stays and msg is shown as a toast.
        if (adapter == null) setEmptyState(true, R.string.error_network);
        else ToastHelper.showToastInfo(msg);
    }

    @Override
    public void showActions(List<MissionSummary.MissionAction> actions, boolean hasMore) {
        // A null or empty result still reaches the adapter, but the list is hidden behind the
        // empty state.
        setEmptyState(actions == null || actions.isEmpty(), R.string.no_data_a);
        if (adapter != null) {
            listView.refreshComplete();
            adapter.setActions(actions, listView.getHeadersCount()+1);
        } else {
            // The first result creates the adapter, which keeps this list object and later grows
            // it on append.
            adapter = new MissionProcessAdapter(actions);
            listView.setAdapter(adapter);
        }
        this.presenter.release();
        // A true hasMore leaves the list's no-more flag as it was.
        if (!hasMore)
            listView.setNoMore(true);
        // Once actions are shown, the unread count of the session with the id "18" in the NIM
        // message service is cleared.
        NIMClient.getService(MsgService.class).clearUnreadCount("18", SessionTypeEnum.P2P);
    }

    @Override
    public void appendActions(List<MissionSummary.MissionAction> actions, boolean hasMore) {
        listView.loadMoreComplete();
        // An empty page ends paging without touching the adapter; a non-empty page needs the
        // adapter that an earlier showActions created.
        if (actions.isEmpty()) {
            listView.setNoMore(true);
            return;
        }
        adapter.appendActions(actions, listView.getHeadersCount()+1);
        if (!hasMore)
            listView.setNoMore(true);
    }

    private void bindViews(View view) {
        topView = view.findViewById(R.id.cl_top);
        listView = view.findViewById(R.id.mission_process_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, the notifyItemChanged sent by appendActions redraws the
        // previous row in place, without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        listView.setItemAnimator(animator);

        loadingView = view.findViewById(R.id.mission_process_progress);
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        // The guide flag is stored under the class's simple name and reads false until it is set,
        // so the popup appears once and the flag is then saved as true.
        boolean isGuided = SPUtils.getInstance().getBoolean(getClass().getSimpleName());
        if (!isGuided) {
            int yOffset = -50;
            int xOffset = 0;
            PopupHelper.showAt(getActivity(), topView, R.layout.pop_view_missionprocess_guide, yOffset, xOffset, null);

            SPUtils.getInstance().put(getClass().getSimpleName(), true);
        }
    }

    private void setEmptyState(boolean empty, int hintResId) {
        // Before the view exists, or after it is destroyed, getView is null and nothing changes.
        if (getView() == null) return;
        if (empty) {
            if (emptyView == null)
                emptyView = new EmptyStateView(getView(), R.id.mission_process_nothing);

            // A non-positive hint id shows the load-failed screen with this fragment as its click
            // listener; any other id shows the empty hint and icon.
            if (hintResId <= 0)
                emptyView.showLoadFailed(this);
            else
                emptyView.showEmpty(hintResId, R.drawable.ic_empty_project_notify, R.string.empty, null);
            listView.setVisibility(View.GONE);
            emptyView.show();
        } else {
            if (emptyView != null)
                emptyView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    @Override
    public int getActionCount() {
        // This is 0 before the first page arrives, and the presenter uses it as the start offset
        // of the next page.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void bindView(MissionProcessContract.ProcessPresenter presenter) {
        this.presenter = presenter;
    }
}
