/*
 * Shows the user's missions as plan groups in a pull-to-refresh list and reloads them through a
 * MineContract presenter. The presenter is created in onCreate and is received back through
 * bindView. Pull-to-refresh, retry, an expanded FoldState event and a successful plan update all
 * call presenter.loadItems with statusFilter. Results return through showItems, which creates the
 * MissionPlanSimpleAdapter the first time and replaces its items afterwards, or through
 * showMessage on failure. Whether the adapter exists decides how an error appears: a full-screen
 * error with reload before any list has been shown, and a toast once one has.
 */
package com.lp.dds.listplus.ui.mine.mission;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.main.view.HomeFragment;
import com.lp.dds.listplus.ui.mine.friend.MineContract;
import com.lp.dds.listplus.ui.mine.friend.MineItemPresenter;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanSimpleAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the user's missions grouped by plan. Loading and errors come back from the presenter
 * through MineContract.View.
 */
public class NewMineMissionFragment extends BaseMvpFragment implements MineContract.View, MissionPlanAdapter.OnPlanActionListener {
    @BindView(R.id.mine_mission_plan_list)
    XRecyclerView mRecyclerView;
    @BindView(R.id.mine_mission_plan_progress)
    AVLoadingIndicatorView mProgress;
    @BindView(R.id.mine_mission_plan_nothing_tips)
    ViewStub mineMissionPlanNothingTips;

    private HomeFragment homeFragment;
    /**
     * Set by the first 401 retry and never reset, so a 401 triggers at most one reload for the
     * life of the fragment.
     */
    private boolean loginRetried;
    private MineContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    private MissionPlanSimpleAdapter adapter;
    /**
     * Becomes true on the first showItems or showMessage call; until then onRefreshEvent ignores
     * FoldState events.
     */
    private boolean hasLoadedFirstPage = false;
    /**
     * Passed unchanged to every loadItems call in this fragment.
     */
    private int statusFilter = -1;
    private EmptyStateView emptyView;

    public static NewMineMissionFragment newInstance() {

        Bundle args = new Bundle();

        NewMineMissionFragment fragment = new NewMineMissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mine_mission;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here. presenter stays null until bindView is called.
        new MineItemPresenter(this);
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener uses mRecyclerView, so it is attached once the view exists;
        // onRefresh reloads with the current filter.
        initRefreshListener();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only pull-to-refresh is used. While load-more stays disabled, the empty onLoadMore in
        // the listener is not reached.
        mRecyclerView.setLoadingMoreEnabled(false);
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    private void initRefreshListener() {
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadItems(statusFilter);
            }

            @Override
            public void onLoadMore() {

            }

        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null; the MineContract presenter reaches this fragment through bindView instead.
        return null;
    }

    @Override
    public void onStateChanged(int state) {
        // The base class handles the state first; the switch then adds this fragment's own
        // reactions.
        super.onStateChanged(state);
        switch (state) {
            // Retry loading once after a 401
            case 401:
                if (!loginRetried) {
                    loginRetried = true;
                    presenter.loadItems(statusFilter);
                }
                break;
            case 1:
                break;
            case 6:
                // When homeFragment is null, state 6 does nothing.
                if (homeFragment != null) {
                    homeFragment.hideGrayLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        // A failure also counts as the first response, which enables FoldState reloads.
        hasLoadedFirstPage = true;
        mRecyclerView.refreshComplete();
        mProgress.setVisibility(View.GONE);
        // A missing adapter means no list has been shown yet, so the error fills the screen with a
        // reload button; otherwise the existing rows stay and only a toast appears. A null msg
        // falls back to the network error string.
        if (adapter == null) {
            showEmptyState(true, msg == null ? getString(R.string.error_network) : msg);
        } else {
            ToastHelper.showToastInfo(msg == null ? getString(R.string.error_network) : msg);
        }
    }

    @Override
    public void showItems(ArrayList<BaseItem> items) {
        mProgress.setVisibility(View.GONE);
        // Fades the list in over 150 ms each time items arrive, including on refresh.
        AnimUtil.fadeIn(mRecyclerView, 150);
        mRecyclerView.refreshComplete();
        if (adapter == null) {
            adapter = new MissionPlanSimpleAdapter(items);
            adapter.setListener(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
        hasLoadedFirstPage = true;
        // An empty result shows the no-missions view with a reload button; a non-empty one hides
        // any empty or error view left from earlier.
        showEmptyState(items.isEmpty(), null);
    }

    @Override
    public void showItemPage(boolean hasMore, List<MissionItem> items, MissionGroup group) {
        // Requires that showItems has already created the adapter; it forwards one group's page of
        // children and whether more remain.
        adapter.updateChildren(hasMore, items, group);
    }

    @Override
    public void showUserInfo(MissionGroup user) {
        // Passes the group to the adapter's stopLoadingMore and, like showItemPage, requires the
        // adapter from showItems.
        adapter.stopLoadingMore(user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState foldState) {
        // Reloads only when the event reports an expanded state and a first response has arrived;
        // collapse events and events that come earlier are ignored.
        if (foldState.getExpanded() && hasLoadedFirstPage) {
            presenter.loadItems(statusFilter);
        }
    }

    @Override
    public void bindView(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void showEmptyState(boolean show, String errorMsg) {
        if (show) {
            if (emptyView == null) {
                // Built on first use around the ViewStub id inside the fragment's root view, then
                // reused for later empty or error states.
                emptyView = new EmptyStateView(getView(), R.id.mine_mission_plan_nothing_tips);
            }

            // A null errorMsg means the load succeeded with no items; otherwise the message is
            // shown with the failure icon. Both cases offer reload through retryLoad.
            if (errorMsg == null) {
                emptyView.showEmpty(R.string.empty_mine_mission, R.drawable.ic_empty_mine_mission, R.string.reload, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });
            } else {
                emptyView.showEmptyState(errorMsg, R.drawable.load_failed_n, R.string.reload, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });
            }
            emptyView.show();
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    /**
     * Shows the progress and hides the empty view before reloading, so the next showItems or
     * showMessage call decides what appears.
     */
    private void retryLoad() {
        mProgress.setVisibility(View.VISIBLE);
        showEmptyState(false, null);
        presenter.loadItems(statusFilter);
    }

    @Override
    public void onCreatePlanClick() {

    }

    @Override
    public void onNewMissionClick() {

    }

    @Override
    public void onMissionClick(MissionItem mission) {
        // The numeric mission id is passed as a String, for example 42 becomes "42", along with
        // the mission's team id.
        ShowMissionActivity.start(getContext(), String.valueOf(mission.getId()), mission.getTeamId(), false);
    }

    @Override
    public void onCreateMission(long plantId, String planName) {

    }

    @Override
    public void onPlanResult(boolean success, String msg) {
        // On failure shows msg, or the network error text if msg is null; on success reloads the
        // whole list, then shows the confirmation toast.
        if (!success) {
            ToastHelper.showToastInfo(msg == null ? getString(R.string.error_network) : msg);
        } else {
            presenter.loadItems(statusFilter);
            ToastHelper.showToastMessage(getString(R.string.update_mission_status_success));
        }
    }

    @Override
    public void onPlanRename(MissionGroup group) {

    }

    @Override
    public void onPlanDelete(long planId, String name) {

    }

    @Override
    public void onLoadMore(MissionGroup group) {

    }
}
