/*
 * Shows a project's plans as groups of missions in a pull-to-refresh list, filled by a presenter
 * through the view callbacks below. Every full reload calls presenter.createMission with the same
 * six values. taskId, projectType and teamId come from the fragment arguments. statusKey,
 * executorFilter and statusFilter are fields that two slide-down sheets change, and later reloads
 * from any path reuse them. Between onActivityCreated and onDestroyView, MissionManager events
 * either trigger reloads or patch the adapter. The adapter is created on the first successful
 * load, and later results update it in place.
 */
package com.lp.dds.listplus.ui.mission_plan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.ui.mission_plan.create.CreatePlanActivity;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.GroupPosition;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionOperateActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.ViewStubHolder;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Acts as three things at once: the adapter's action listener, the presenter's view, and the
 * MissionManager listener. The result is that user actions, presenter results and mission events
 * all meet in this one object.
 */
public class MissionPlanFragment
        extends BaseUiFragment
        implements MissionPlanAdapter.OnPlanActionListener, MissionPlanContract.MissionPlanView, MissionManager.MissionListener {

    /**
     * Null until showPlans first runs. The null checks in the event callbacks and in showError use
     * it to tell whether a list has ever been shown.
     */
    private MissionPlanAdapter adapter;
    private MissionPlanContract.MissionPlanPresenter presenter;
    private String taskId;
    private int projectType;
    private String teamId;

    private XRecyclerView recyclerView;
    private AVLoadingIndicatorView loadingView;
    private EmptyStateView emptyTipsView;
    private LoadingDialog loadingDialog;
    /**
     * Flipped by onStateChanged. It is passed both to the adapter as its editable flag and to
     * ShowMissionActivity.
     */
    private boolean showCompleted;
    private View coverView;
    private TextView filterView;
    private TextView timeFilterView;

    private FilterTopSheet topSheet;
    private TimeFilterSheet timeSheet;
    /**
     * True until the filter sheet is first opened. That first opening skips restoring or clearing
     * the check boxes, because the sheet was just inflated in its default state.
     */
    private boolean firstShow = true;
    /**
     * Set once the filter sheet's confirm button runs. From then on, reopening the sheet restores
     * the applied choices instead of clearing them.
     */
    private boolean filterChanged = false;
    private boolean isRefreshing = false;
    /**
     * Time-filter code written by the time sheet rows: 4 all, 1 today, 2 tomorrow, 3 week, 0 the
     * long-ago row. The default of 4 matches the "all" row.
     */
    private int statusFilter = 4;
    /**
     * Status filter from the progress and complete boxes. It is "1" when only progress is checked,
     * "0" when only complete is checked, null when both are, and this initial value when neither
     * is.
     */
    private String statusKey= "没筛选";
    /**
     * Executor filter from the executing and involved boxes: 1 for executing only, 2 for involved
     * only, 0 for both, -1 for neither. It starts at 0.
     */
    private int executorFilter = 0;

    /**
     * The bundle keys here must match the ones onCreate reads back; a mismatch would leave the ids
     * null and projectType 0.
     */
    public static MissionPlanFragment newInstance(String teamId, String taskId, int projectType) {
        MissionPlanFragment fragment = new MissionPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("task_id", taskId);
        bundle.putInt("project_type", projectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here. The presenter field is only set through bindView, and
        // every presenter call below depends on that having happened before onActivityCreated.
        new SchedulePresenter(this);
        // Without arguments, teamId and taskId stay null and projectType stays 0, and every load
        // sends those values.
        Bundle arguments = getArguments();
        if (arguments != null) {
            teamId = arguments.getString("teamId");
            taskId = arguments.getString("task_id");
            projectType = arguments.getInt("project_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mission_plan, container, false);
        // Views are looked up before the root is returned, so they already exist when
        // onActivityCreated binds listeners and starts the first load.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        // Mission events reach this fragment from here until onDestroyView unregisters it, also
        // while a mission screen opened from here is on top.
        setEventRegistered(true);
        // The first load uses the default filters: all times, the unfiltered status value, and
        // executor filter 0.
        presenter.createMission(taskId, projectType, teamId, statusKey,executorFilter,statusFilter);
    }

    private void setEventRegistered(boolean registered) {
        // Passing false removes this fragment as the MissionManager listener. onDestroyView does
        // that to pair with the registration here.
        MissionManager.getInstance().setMissionListener(this, registered);
    }

    private void bindListeners() {
        // Pull-to-refresh reloads with the current filters. Load-more is switched off in
        // initViews, so the empty onLoadMore is never reached through paging.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
            }

            @Override
            public void onLoadMore() {
            }
        });

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one sheet is open at a time, so the time sheet is closed before the filter
                // sheet toggles. The toggle direction comes from the sheet's isShowing flag, which
                // changes only 100 ms after its animation ends.
                if (timeSheet!=null&&timeSheet.isShowing) {
                    toggleTimeSheet(false);
                }
                toggleTopSheet(topSheet == null || !topSheet.isShowing());
            }
        });

        timeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topSheet!=null&&topSheet.isShowing) {
                    toggleTopSheet(false);
                }
                toggleTimeSheet(timeSheet == null || !timeSheet.isShowing());
            }
        });

        // A tap on the dim cover closes the time sheet if it is open, and otherwise the filter
        // sheet.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSheet != null && timeSheet.isShowing) {
                    toggleTimeSheet(false);
                } else {
                    toggleTopSheet(false);
                }
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
        // State 2 shows completed missions and state 3 hides them, and both reload the list. Any
        // other state is ignored. The presenter null check covers a call that arrives before
        // bindView has run.
        switch (state) {
            case 2:
                showCompleted = true;
                if (presenter != null) {
                    presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
                }
                break;
            case 3:
                showCompleted = false;
                if (presenter != null) {
                    presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
                }
                break;
        }
    }

    @Override
    public void onNewMissionClick() {


    }

    @Override
    public void onMissionUpdated(MissionSummary summary) {
        // recyclerView is null before onCreateView, so an early update is ignored. Otherwise the
        // whole list reloads rather than patching the one mission.
        if (recyclerView != null) {
            presenter.createMission( taskId,  projectType,  teamId, statusKey, executorFilter, statusFilter);
        }
    }

    @Override
    public void onMissionAdded(MissionSummary summary) {
        // Before the first list arrives there is no adapter, so the event is dropped. The pending
        // load will include the mission anyway.
        // The adapter only replaces missions it holds, so a new one comes in with the list again.
        if (adapter != null) {
            presenter.createMission(taskId, projectType, teamId, statusKey, executorFilter, statusFilter);
        }
    }

    @Override
    public void onMissionRemoved(MissionSummary summary) {
        // A removal is patched into the adapter by resource id and mission id, without a reload.
        if (adapter != null) {
            adapter.removeMission(summary.itemBean.resourceId, summary.itemBean.id );
        }
    }

    @Override
    public void onMissionError(String resource) {
        // Only errors whose resource matches this project's taskId cause a reload. A null taskId
        // never matches, so those errors are ignored.
        if (taskId != null && taskId.equals(resource)) {
            presenter.createMission( resource,  projectType,  teamId, statusKey, executorFilter, statusFilter);
        }
    }

    @Override
    public void onMissionRefreshed() {
        // Reloads unconditionally, with no adapter or view check.
        presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
    }

    @Override
    public void onCreatePlanClick() {
        CreatePlanActivity.startCreate(this, taskId, teamId, projectType);
        // The GroupPosition is posted sticky, so EventBus keeps the last one and hands it to a
        // subscriber that registers after the editor starts. Code 0 with no group marks creation,
        // as opposed to code 2 used for rename.
        EventBus.getDefault().postSticky(new GroupPosition(null,0));
    }

    /**
     * Opens the plan editor and posts the chosen group with code 2.
     */
    @Override
    public void onPlanRename(MissionGroup group) {
        CreatePlanActivity.startEdit(this, taskId, teamId, projectType);
        EventBus.getDefault().postSticky(new GroupPosition(group,2));
    }

    @Override
    public void onCreateMission(long planId, String name) {
        // The plan id is passed on as a string.
        MissionOperateActivity.startFromPlan(getContext(), teamId, String.valueOf(planId), taskId, projectType, name);
    }

    @Override
    public void onMissionClick(MissionItem missionItem) {
        // showCompleted travels with the mission id so the detail screen gets the same flag the
        // list uses.
        ShowMissionActivity.start(getContext(), String.valueOf(missionItem.getId()),
                teamId, showCompleted);
    }

    @Override
    public void onPlanResult(boolean result, String msg) {
        // isStarted() turns true in onDestroy (BaseUiFragment), so only a destroyed fragment
        // returns here.
        if (isStarted()) {
            return;
        }
        if (!result) {
            ToastHelper.showToastInfo(msg == null ? getString(R.string.error_network) : msg);
        } else {
            ToastHelper.showToastMessage(getString(R.string.update_mission_status_success));
        }
    }

    @Override
    public void showPlans(List<BaseItem> list) {
        // Both branches first hide the spinner and end the pull refresh. The editable flag is set
        // before the items, so the new rows follow the current showCompleted.
        loadingView.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        if (adapter == null) {
            adapter = new MissionPlanAdapter(list);
            adapter.setListener(this);
            adapter.setEditable(showCompleted);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setEditable(showCompleted);
            adapter.setItems(list);
        }
    }

    @Override
    public void showError(String msg) {
        // Before any list exists, the failure replaces the list with the empty or error view. Once
        // a list is shown, only a toast appears and the old items stay.
        loadingView.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        if (adapter == null) {
            showEmptyView(true, msg);
        } else {
            ToastHelper.showToastInfo(msg == null ? getString(R.string.error_network) : msg);
        }
    }

    @Override
    public void onLoadMore(MissionGroup group) {
        // Asks for more missions in one group. The result comes back through showMissions, or
        // through updatePlan to stop that group's loading state.
        presenter.loadMoreMissions(group);
    }

    @Override
    public void showMissions(boolean success, List<MissionItem> list, MissionGroup group) {
        // The success flag and the group let the adapter put the missions under the right plan, or
        // handle the failure for that group.
        adapter.updateChildren(success, list, group);
    }

    @Override
    public void updatePlan(MissionGroup group) {
        adapter.stopLoadingMore(group);
    }

    /**
     * Asks for confirmation and then deletes the plan.
     */
    @Override
    public void onPlanDelete(final long planId, String name) {
        // The plan name is formatted into the delete message with the device locale.
        final String tips = String.format(Locale.getDefault(), getString(R.string.delete_plan_msg), name);
        new TextReminderDialog(getContext(), tips, new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The loading dialog stays open until the presenter answers, through removePlan on
                // success or showToast on failure; both close it.
                loadingDialog.show();
                presenter.deletePlan(planId);
            }
        }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    public void removePlan(long planId) {
        // The dialog is closed before the plan row is removed.
        loadingDialog.cancel();
        adapter.removePlan(planId);
    }

    @Override
    public void showToast(String msg) {
        loadingDialog.cancel();
        // Also ends a failed delete, so a null message falls back to the delete-failed text.
        ToastHelper.showToastInfo(msg == null ? getString(R.string.delete_failed_plan) : msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 210 runs the list's own refresh, request 211 reloads
        // directly through the presenter, and any other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 210) {
                recyclerView.refresh();
            } else if (requestCode == 211) {
                presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
            }
        }
    }

    /**
     * The empty view is built on first need from the fragment's root. A null message shows the
     * load-failed state and any other message shows the no-data image. Both offer a retry that
     * goes through reloadData. Hiding does nothing if the view was never built.
     */
    private void showEmptyView(boolean show, String message) {
        if (show) {
            if (emptyTipsView == null) {
                emptyTipsView = new EmptyStateView(getView(), R.id.mission_plan_nothing_tips);
            }

            if (message == null) {
                emptyTipsView.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadData();
                    }
                });
            } else {
                emptyTipsView.showEmptyState(message, R.drawable.clouddisk_nodata_n, R.string.reload, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadData();
                    }
                });
            }

            emptyTipsView.show();
        } else if (emptyTipsView != null) {
            emptyTipsView.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open sheets are closed on pause so that neither they nor the cover are still showing
        // when the user comes back.
        if (timeSheet!=null&&timeSheet.isShowing) {
            toggleTimeSheet(false);
        }
        if (topSheet!=null&&topSheet.isShowing) {
            toggleTopSheet(false);
        }
    }

    /**
     * Creates the filter sheet on first use, and fades the cover in or out over 225 ms alongside
     * it.
     */
    private void toggleTopSheet(boolean show) {
        if (show) { // show!
            if (topSheet == null) {
                topSheet = new FilterTopSheet(getView(), R.id.mission_plan_top_sheet);
            }
            AnimUtil.fadeIn(coverView, 225);
            topSheet.show();

            if (firstShow) {
                firstShow = false;
                return;
            }
            // After a confirm, the boxes are restored from the fields. Before any confirm,
            // resetFilter clears them and also rewrites statusKey and executorFilter, without a
            // reload.
            if (filterChanged) {
                topSheet.syncFilterState();
            } else {
                topSheet.resetFilter();
            }
        } else { // hide !
            if (topSheet != null) {
                topSheet.hide();
            }
            AnimUtil.fadeOut(coverView, 225);
        }
    }

    /**
     * Creates the time sheet on first use, closes the filter sheet so only one is open, then shows
     * the cover and the sheet. The row icons are left as the last click set them.
     */
    private void toggleTimeSheet(boolean show) {
        if (show) { // show!
            if (timeSheet == null) {
                timeSheet = new TimeFilterSheet(getView(), R.id.mission_plan_time_top_sheet);
            }
            if (topSheet!=null&&topSheet.isShowing) {
                toggleTopSheet(false);
            }
            AnimUtil.fadeIn(coverView, 225);
            timeSheet.show();

        } else { // hide !
            if (timeSheet != null) {
                timeSheet.hide();
            }
            AnimUtil.fadeOut(coverView, 225);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setEventRegistered(false);
    }

    private void reloadData() {
        // The spinner is shown and the empty view hidden before loading. Both showPlans and
        // showError hide the spinner again.
        loadingView.setVisibility(View.VISIBLE);
        showEmptyView(false, null);

        presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
    }

    private void initViews(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.mission_plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Paging is off, so each reload asks for the whole list; single groups extend through
        // onLoadMore(MissionGroup).
        recyclerView.setLoadingMoreEnabled(false);
        loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.mission_plan_progress);
        // The empty view and both sheets are created later, on first need; only the views every
        // load touches are looked up here.
        loadingDialog = new LoadingDialog(getContext());
        filterView = (TextView) rootView.findViewById(R.id.mission_plan_filter);
        timeFilterView = (TextView) rootView.findViewById(R.id.mission_plan_time_filter);
        coverView = rootView.findViewById(R.id.mission_plan_cover);
    }

    @Override
    public void bindView(MissionPlanContract.MissionPlanPresenter presenter) {
        // The presenter field is set only here.
        this.presenter = presenter;
    }

    /**
     * Slide-down panel with five time rows. A row click stores its code in statusFilter, marks
     * only that row's icon, and reloads through refreshWithTimeFilter.
     */
    private class TimeFilterSheet extends ViewStubHolder implements  View.OnClickListener {

        /**
         * Offset the panel slides from and back to, computed when the stub is inflated.
         */
        private int slideDistance;
        private ConstraintLayout contentView;
        private TextView allTimeView;
        private TextView todayView;
        private TextView tomorrowView;
        private TextView weekView;
        private TextView overdueView;
        private ImageView allIcon;
        private ImageView todayIcon;
        private ImageView tomorrowIcon;
        private ImageView weekIcon;
        private ImageView overdueIcon;

        private boolean isShowing;
        private int selectedIndex = -1;
        /**
         * Set for the length of an animation plus 100 ms, so overlapping show or hide calls return
         * false.
         */
        private boolean isAnimating = false;


        public TimeFilterSheet(View rootView, int viewStubId) {
            super(rootView, viewStubId);
        }

        @Override
        protected void inflateStub(View view, int id) {
            super.inflateStub(view, id);
            contentView = (ConstraintLayout) view.findViewById(R.id.mission_plan_time_content);
            allTimeView= (TextView)view.findViewById(R.id.mission_plan_top_item_time_all);
            todayView= (TextView)view.findViewById(R.id.mission_plan_top_item_time_tody);
            tomorrowView=(TextView)view.findViewById(R.id.mission_plan_top_item_time_tomorrow);
            weekView=(TextView)view.findViewById(R.id.mission_plan_top_item_time_week);
            overdueView=(TextView)view.findViewById(R.id.mission_plan_top_item_involved_longlongago);
            allIcon=(ImageView)view.findViewById(R.id.mission_plan_top_item_all);
            todayIcon=(ImageView)view.findViewById(R.id.mission_plan_top_item_tody);
            tomorrowIcon=(ImageView)view.findViewById(R.id.mission_plan_top_item_tomorrow);
            weekIcon=(ImageView)view.findViewById(R.id.mission_plan_top_item_week);
            overdueIcon=(ImageView)view.findViewById(R.id.mission_plan_top_item_time_longlongago);
            allTimeView.setOnClickListener(this);
            todayView.setOnClickListener(this);
            tomorrowView.setOnClickListener(this);
            weekView.setOnClickListener(this);
            overdueView.setOnClickListener(this);
            Resources resources = stub.getContext().getResources();
            // The distance is five item heights plus the bottom navigation height plus a small
            // margin. For example, items of 100 px, a 112 px bar and a 16 px margin give 628 px.
            slideDistance = resources.getDimensionPixelOffset(R.dimen.mine_item_height) * 5
                    + resources.getDimensionPixelOffset(R.dimen.bottom_navigation_height)
                    + resources.getDimensionPixelOffset(R.dimen.normal_margin_small);
        }

        @Override
        public boolean show() {
            // A false result from the holder's show ends the call before any animation.
            if (!super.show()) {
                return false;
            }

            if (isAnimating) {
                return false;
            }
            isAnimating = true;
            // The animation starts one slideDistance above the panel's place and ends at its
            // place, so the panel drops down from the top.
            Animation slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, (float) (-slideDistance), 0.0F);
            slideUpAnimation.setDuration((long) 225);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // isAnimating and isShowing change only 100 ms after the slide ends. Until
                    // then a second show or hide returns false, and callers that check isShowing
                    // still see the old value.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimating = false;
                            isShowing = true;
                        }
                    }, 100L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(slideUpAnimation);
            return true;
        }

        @Override
        public boolean hide() {
            if (!super.hide()) {
                return false;
            }

            if (isAnimating) {
                return false;
            }
            isAnimating = true;
            // Moves the panel back up by the same distance, ending just above its place.
            Animation slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) (-slideDistance));
            slideDownAnimation.setDuration((long) 225);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the slide ends, both the content and the stub are set to GONE, so the
                    // hidden panel takes no space and no touches.
                    contentView.setVisibility(View.GONE);
                    stub.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimating = false;
                            isShowing = false;
                        }
                    }, 100);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentView.startAnimation(slideDownAnimation);
            return true;
        }

        public boolean isShowing() {
            return isShowing;
        }

        @Override
        public void onClick(View v) {
            // Each case writes its time code, shows only its own check icon, then reloads and
            // closes the sheet. For example, tapping the week row sets statusFilter to 3.
            switch (v.getId()){
                case R.id.mission_plan_top_item_time_all:
                    statusFilter=4;
                    allIcon.setVisibility(View.VISIBLE);
                    todayIcon.setVisibility(View.GONE);
                    tomorrowIcon.setVisibility(View.GONE);
                    weekIcon.setVisibility(View.GONE);
                    overdueIcon.setVisibility(View.GONE);
                    refreshWithTimeFilter();
                    break;
                case R.id.mission_plan_top_item_time_tody:
                    statusFilter=1;
                    allIcon.setVisibility(View.GONE);
                    todayIcon.setVisibility(View.VISIBLE);
                    tomorrowIcon.setVisibility(View.GONE);
                    weekIcon.setVisibility(View.GONE);
                    overdueIcon.setVisibility(View.GONE);
                    refreshWithTimeFilter();
                    break;
                case R.id.mission_plan_top_item_time_tomorrow:
                    statusFilter=2;
                    allIcon.setVisibility(View.GONE);
                    todayIcon.setVisibility(View.GONE);
                    tomorrowIcon.setVisibility(View.VISIBLE);
                    weekIcon.setVisibility(View.GONE);
                    overdueIcon.setVisibility(View.GONE);
                    refreshWithTimeFilter();
                    break;
                case R.id.mission_plan_top_item_time_week:
                    statusFilter=3;
                    allIcon.setVisibility(View.GONE);
                    todayIcon.setVisibility(View.GONE);
                    tomorrowIcon.setVisibility(View.GONE);
                    weekIcon.setVisibility(View.VISIBLE);
                    overdueIcon.setVisibility(View.GONE);
                    refreshWithTimeFilter();
                    break;
                case R.id.mission_plan_top_item_involved_longlongago:
                    statusFilter=0;
                    allIcon.setVisibility(View.GONE);
                    todayIcon.setVisibility(View.GONE);
                    tomorrowIcon.setVisibility(View.GONE);
                    weekIcon.setVisibility(View.GONE);
                    overdueIcon.setVisibility(View.VISIBLE);
                    refreshWithTimeFilter();
                    break;
            }
        }
    }

    /**
     * Shows the spinner and hides the empty view before loading, then closes the time sheet. The
     * status and executor filters stay as they are.
     */
    public void refreshWithTimeFilter() {
        loadingView.setVisibility(View.VISIBLE);
        showEmptyView(false, null);
        presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
        toggleTimeSheet(false);
    }




    /**
     * Slide-down panel with two pairs of check boxes, status and executor, each with a label that
     * toggles it. Confirm turns the boxes into statusKey and executorFilter and reloads the list.
     * Cancel only clears the boxes.
     */
    private class FilterTopSheet extends ViewStubHolder {

        private ConstraintLayout contentView;
        private TextView  processDesc;
        private TextView  completeDesc;
        private CheckBox processCheck;
        private CheckBox completeCheck;
        private TextView executingDesc;
        private TextView involvedDesc;
        private CheckBox executingCheck;
        private CheckBox involvedCheck;
        private TextView cancelView;
        private TextView confirmView;
        private int slideDistance;
        /**
         * Changes only 100 ms after the show or hide animation ends, so callers that read it just
         * after a toggle see the old value.
         */
        private boolean isShowing;
        private int selectedState = -1;
        private boolean isAnimating = false;

        FilterTopSheet(View rootView, int viewStubId) {
            super(rootView, viewStubId);
        }

        @Override
        protected void inflateStub(View view, int id) {
            super.inflateStub(view, id);
            contentView = (ConstraintLayout) view.findViewById(R.id.mission_plan_top_content);
            processDesc = (TextView)view.findViewById(R.id.mission_plan_top_item_process_des);
            completeDesc = (TextView)view.findViewById(R.id.mission_plan_top_item_complete_des);
            processCheck=(CheckBox)view.findViewById(R.id.mission_plan_top_item_process);
            completeCheck=(CheckBox)view.findViewById(R.id.mission_plan_top_item_complete);
            executingDesc= (TextView)view.findViewById(R.id.mission_plan_top_item_executing_des);
            involvedDesc= (TextView)view.findViewById(R.id.mission_plan_top_item_involved_des);
            executingCheck = (CheckBox)view.findViewById(R.id.mission_plan_top_item_executing);
            involvedCheck=(CheckBox)view.findViewById(R.id.mission_plan_top_item_involved);
            cancelView= (TextView)view.findViewById(R.id.mission_plan_top_cancel);
            confirmView= (TextView) view.findViewById(R.id.mission_plan_top_confirm);



            // Tapping the label flips its check box, the same as tapping the box itself.
            processDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processCheck.setChecked(!processCheck.isChecked());
                    if(completeCheck.isChecked()&&processCheck.isChecked()){
                        selectedState=0;
                    }else if(!processCheck.isChecked()){
                        selectedState=1;
                    }else{
                        selectedState=2;
                    }
                }
            });
            completeDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    completeCheck.setChecked(!completeCheck.isChecked());
                }
            });
            executingDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executingCheck.setChecked(!executingCheck.isChecked());
                }
            });
            involvedDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    involvedCheck.setChecked(!involvedCheck.isChecked());
                }
            });
            // Clears all four boxes, but leaves the applied filters and the open sheet as they are
            // until confirm.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executingCheck.setChecked(false);
                    involvedCheck.setChecked(false);
                    processCheck.setChecked(false);
                    completeCheck.setChecked(false);
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The four status conditions cover every combination of the two boxes, so
                    // exactly one of them sets statusKey. For example, progress checked and
                    // complete unchecked gives "1".
                    if(processCheck.isChecked()&&completeCheck.isChecked()){
                        statusKey=null;
                    }
                    if(!completeCheck.isChecked()&&processCheck.isChecked()){
                        statusKey="1";
                    }
                    if(completeCheck.isChecked()&&!processCheck.isChecked()){
                        statusKey="0";
                    }
                    if(!completeCheck.isChecked()&&!processCheck.isChecked()){
                        statusKey="没筛选";
                    }
                    // The executor pair works the same way. For example, involved alone gives 2
                    // and neither box gives -1.
                    if(executingCheck.isChecked()&&!involvedCheck.isChecked()){
                        executorFilter=1;

                    }
                    if(!executingCheck.isChecked()&&involvedCheck.isChecked()){
                        executorFilter=2;

                    }
                    if(executingCheck.isChecked()&&involvedCheck.isChecked()){
                        executorFilter=0;
                    }
                    if(!executingCheck.isChecked()&&!involvedCheck.isChecked()){
                        executorFilter=-1;
                    }
                    // Reloads with the new values and the current time filter. filterChanged is
                    // set so that the next opening restores these boxes.
                    loadingView.setVisibility(View.VISIBLE);
                    showEmptyView(false, null);
                    presenter.createMission(taskId, projectType, teamId,statusKey,executorFilter,statusFilter);
                    filterChanged=true;
                    toggleTopSheet(false);
                }
            });


            Resources resources = stub.getContext().getResources();
            // Same slide distance formula as the time sheet, so both panels move the same way.
            slideDistance = resources.getDimensionPixelOffset(R.dimen.mine_item_height) * 5
                    + resources.getDimensionPixelOffset(R.dimen.bottom_navigation_height)
                    + resources.getDimensionPixelOffset(R.dimen.normal_margin_small);
        }

        @Override
        public boolean show() {
            if (!super.show()) {
                return false;
            }

            // Checked after the holder's show, so a show during a running animation returns false
            // without starting a second slide.
            if (isAnimating) {
                return false;
            }
            isAnimating = true;
            Animation slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, (float) (-slideDistance), 0.0F);
            slideUpAnimation.setDuration((long) 225);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // As in the time sheet, isAnimating and isShowing change only 100 ms after the
                    // slide ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimating = false;
                            isShowing = true;
                        }
                    }, 100L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(slideUpAnimation);
            return true;
        }

        @Override
        public boolean hide() {
            if (!super.hide()) {
                return false;
            }

            if (isAnimating) {
                return false;
            }
            isAnimating = true;
            Animation slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) (-slideDistance));
            slideDownAnimation.setDuration((long) 225);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both the content and the stub go GONE at the end, just as the time sheet's
                    // do.
                    contentView.setVisibility(View.GONE);
                    stub.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimating = false;
                            isShowing = false;
                        }
                    }, 100);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentView.startAnimation(slideDownAnimation);
            return true;
        }

        public boolean isShowing() {
            return isShowing;
        }

        /**
         * Reverses the confirm mapping from the fields back to the boxes. For example,
         * executorFilter 2 checks only involved, and a null statusKey checks both status boxes.
         * Executor values outside the four cases leave those boxes unchanged.
         */
        public void syncFilterState() {
            if (executorFilter == 2){
                executingCheck.setChecked(false);
                involvedCheck.setChecked(true);
            }
            if(executorFilter==1){
                executingCheck.setChecked(true);
                involvedCheck.setChecked(false);}
            if(executorFilter==0){
                executingCheck.setChecked(true);
                involvedCheck.setChecked(true);}
            if(executorFilter==-1) {
                executingCheck.setChecked(false);
                involvedCheck.setChecked(false);
            }
            if(statusKey!=null){
                if(statusKey.equals("0")){completeCheck.setChecked(true);processCheck.setChecked(false);}
                if(statusKey.equals("1")){completeCheck.setChecked(false);processCheck.setChecked(true);}
                if(statusKey.equals("没筛选")){completeCheck.setChecked(false);processCheck.setChecked(false);}
            }else{
                processCheck.setChecked(true);completeCheck.setChecked(true);}
        }

        /**
         * Clears all four boxes, sets statusKey to null and executorFilter to 0, and leaves
         * statusFilter alone. No reload happens, but the next load from any path sends these
         * values.
         */
        public void resetFilter() {
            statusKey=null;
            executingCheck.setChecked(false);
            involvedCheck.setChecked(false);
            processCheck.setChecked(false);
            completeCheck.setChecked(false);
            executorFilter=0;

        }
    }
}
