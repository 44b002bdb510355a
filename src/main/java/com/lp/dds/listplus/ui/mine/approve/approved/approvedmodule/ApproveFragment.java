/*
 * Shows the records awaiting approval in a pull-to-refresh list, with filters by date, approval
 * state and member, a calendar dialog that marks dates by record state, and reject and approve
 * buttons. initView creates the presenter, binds views, then listeners, then loads the starting
 * date, because the listeners and the loading need the views and the presenter. User actions
 * change selectedDate, selectedState or selectedMemberId, call the presenter and expose those
 * values through getters. Results come back through showRecords, showSummary, showEmpty and
 * showError. One LoadingDialog is shown before long calls and closed by those answers, and the
 * hosting ApproveActivity is told whether every row is approved.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.ui.mine.approve.approved.ApproveActivity;
import com.lp.dds.listplus.ui.mine.approve.approved.SelectionEvent;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApproveContract.ApprovePresenter;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApproveContract.ApproveView;
import com.lp.dds.listplus.view.ActionSheetView;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.MaterialCalendarView;
import com.mika.simple.calendar.OnDateChangedListener;
import com.mika.simple.calendar.OnMonthChangedListener;
import uikit.common.util.sys.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApproveFragment extends BaseMvpFragment implements ApproveView {
    /**
     * Bound by ApproveFragment_ViewBinding; it is the scrim behind the action sheet, and tapping
     * it closes whichever sheet is open.
     */
    @BindView(R.id.project_content_cover)
    View mCover;
    private XRecyclerView recyclerView;
    private LinearLayout bottomActions;
    private TextView rejectButton;
    private TextView passButton;
    private TextView dateFilter;
    private TextView memberFilter;
    private TextView stateFilter;
    private TextView hourText;
    private AVLoadingIndicatorView progressView;

    private ActionSheetView actionSheet;
    /**
     * These two flags track which of two item sets the one shared actionSheet shows; at most one
     * is true because each filter closes the other sheet before opening its own.
     */
    private boolean stateSheetShown = false;
    private boolean memberSheetShown = false;

    /**
     * Mirrors the last select-all event, and resetFilters sets it back to false.
     */
    private boolean selectAll;
    private EmptyStateView emptyView;
    private LoadingDialog loadingDialog;

    /**
     * Holds the chosen item minus one, so the sheet's three items give 0, 1 and 2; the start value
     * of 0 equals the first item.
     */
    private int selectedState;
    /**
     * A date-time string in the pattern used by initDefaultDate, parsed back to a CalendarDay
     * whenever a month is loaded.
     */
    private String selectedDate;
    /**
     * 0 means no member filter, as set by the member sheet's first item.
     */
    private long selectedMemberId;

    private MaterialCalendarView calendarView;
    private AlertDialog calendarDialog;

    /**
     * Set only through bindView.
     */
    private ApprovePresenter presenter;

    public static ApproveFragment newInstance() {
        Bundle args = new Bundle();
        ApproveFragment fragment = new ApproveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On first start selectedDate is null and becomes the current time; a value already set is
     * reused. Month marks and records are then loaded for that date.
     */
    private void initDefaultDate() {
        if (selectedDate == null) {
            // 设置默认初始日期为今天
            selectedDate = DateTimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        }
        CalendarDay day = CalendarDay.from(DateTimeUtils.parse(selectedDate));
        presenter.loadByMonth(day);
        presenter.loadRecords(false, selectedDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedEvent(SelectionEvent event) {
        // Runs on the main thread as ThreadMode.MAIN requests; the value is kept locally and
        // passed on to the presenter.
        selectAll = event.getSelected();
        presenter.setSelectAll(selectAll);
    }

    public void setSelectAll(boolean selectAll) {
        presenter.setSelectAll(selectAll);
    }

    private void bindListeners() {
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stateSheetShown) {
                    toggleStateSheet(false);
                }

                if (memberSheetShown) {
                    toggleMemberSheet(false);
                }
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the call. showRecords, showError or dismissLoadingDialog closes it.
                loadingDialog.show();
                presenter.reject();
            }
        });

        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as reject: the presenter's answer closes the loading dialog.
                loadingDialog.show();
                presenter.approve();
            }
        });
        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });
        // Picking a day closes the cached dialog, stores the day in the same string pattern as
        // initDefaultDate and reloads the list behind the progress indicator.
        calendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                calendarDialog.cancel();
                selectedDate = DateTimeUtils.format(date.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                reloadRecords();
            }
        });
        // Paging the calendar reloads only its marks for that month; the list keeps the selected
        // date.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                loadingDialog.show();
                presenter.loadByMonth(date);
            }
        });
        memberFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateSheetShown) {
                    toggleStateSheet(false);
                }

                toggleMemberSheet(true);
            }
        });
        stateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberSheetShown) {
                    toggleMemberSheet(false);
                }

                toggleStateSheet(true);
            }
        });

        // Pull-to-refresh reloads the selected date with the flag set; loading more is disabled in
        // bindViews.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadRecords(true, selectedDate);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Returns at once when the sheet is already in the requested state, so repeated taps do not
     * restart the animation. The one ActionSheetView is created on first use from getView, so the
     * fragment's view must exist. It is refilled with the state items on every open, and the
     * offset comes from the current item count so that show and hide move it by the same amount.
     */
    private void toggleStateSheet(boolean open) {
        if (stateSheetShown == open) {
            return;
        }

        int offset;

        if (open) {
            stateSheetShown = true;

            if (actionSheet == null) {
                actionSheet = new ActionSheetView(getView(), R.id.project_content_sheet);
            }

            buildStateSheet();
            offset = AnimUtil.calcSheetOffset(getActivity(), actionSheet.getItemCount());
            AnimUtil.fadeIn(mCover, 225);

            actionSheet.showSheet(offset);
        } else {
            if (actionSheet != null) {
                stateSheetShown = false;
                offset = AnimUtil.calcSheetOffset(getActivity(), actionSheet.getItemCount());
                AnimUtil.fadeOut(mCover, 225);

                actionSheet.hideSheet(offset);
            }
        }
    }

    /**
     * Works like toggleStateSheet but fills the shared sheet with the member items, which is why
     * each caller closes the other sheet first.
     */
    private void toggleMemberSheet(boolean open) {
        if (memberSheetShown == open) {
            return;
        }

        int offset;

        if (open) {
            memberSheetShown = true;

            if (actionSheet == null) {
                actionSheet = new ActionSheetView(getView(), R.id.project_content_sheet);
            }

            buildMemberSheet();
            offset = AnimUtil.calcSheetOffset(getActivity(), actionSheet.getItemCount());
            AnimUtil.fadeIn(mCover, 225);

            actionSheet.showSheet(offset);
        } else {
            if (actionSheet != null) {
                memberSheetShown = false;
                offset = AnimUtil.calcSheetOffset(getActivity(), actionSheet.getItemCount());
                AnimUtil.fadeOut(mCover, 225);

                actionSheet.hideSheet(offset);
            }
        }
    }

    /**
     * Records with a type of 1 or lower are marked with 2 on the calendar and the rest with 1, and
     * an empty list leaves existing marks unchanged. getRecordType must be numeric or parseInt
     * throws. The loading dialog is hidden in either case.
     */
    @Override
    public void showRecords(List<TaskRecordBO> records) {
        if (!records.isEmpty()) {
            List<CalendarDay> myApproveDays = new ArrayList<>();
            List<CalendarDay> approveDays = new ArrayList<>();
            for (TaskRecordBO record : records) {
                if (Integer.parseInt(record.getRecordType()) <= 1) {
                    approveDays.add(CalendarDay.from(DateTimeUtils.parse(record.getRecordDate())));
                } else {
                    myApproveDays.add(CalendarDay.from(DateTimeUtils.parse(record.getRecordDate())));
                }
            }
            calendarView.markDates(myApproveDays, 1);
            calendarView.markDates(approveDays, 2);
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public void showError(String error) {
        ToastHelper.showToastInfo(error);
        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    /**
     * true ends the pull-to-refresh; false is the path after reloadRecords, fading out the
     * progress indicator and fading the list back in. A null summary leaves the hour text as it
     * was. The header is refreshed because the rows' approval states may now differ.
     */
    @Override
    public void showSummary(SpannableStringBuilder summary, boolean showLoading) {
        if (showLoading) {
            recyclerView.refreshComplete();
        } else {
            AnimUtil.fadeOut(progressView, 150);
            AnimUtil.fadeIn(recyclerView, 150);
        }

        if (summary != null) {
            hourText.setVisibility(View.VISIBLE);
            hourText.setText(summary);
        }
        updateActivityHeader();
    }

    /**
     * Clears select-all locally and in the presenter, triggers a list refresh and reloads the
     * month marks for the selected date.
     */
    @Override
    public void resetFilters() {
        selectAll = false;
        presenter.setSelectAll(false);
        recyclerView.refresh();
        presenter.loadByMonth(CalendarDay.from(DateTimeUtils.parse(selectedDate)));
        updateActivityHeader();
    }

    /**
     * Hides the empty state and the list and shows the progress indicator; showSummary with false
     * later reverses this.
     */
    private void reloadRecords() {
        hideEmpty();
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        presenter.loadRecords(false, selectedDate);
    }

    @Override
    public void hideLoading() {
        AnimUtil.fadeOut(progressView, 150);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. For 138 the intent must carry a Friend under the key "data",
        // whose id becomes the member filter before the list reloads. For 139 the list refreshes
        // and the month marks reload, and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 138:
                    final Friend friend = (Friend) data.getParcelableExtra("data");
                    if (friend != null) {
                        memberFilter.setText("成员筛选");
                        selectedMemberId = friend.id;
                        reloadRecords();
                    }
                    break;
                case 139:
                    recyclerView.refresh();
                    loadCurrentMonth();
                    break;
            }
        }
    }

    private void loadCurrentMonth() {
        presenter.loadByMonth(CalendarDay.from(DateTimeUtils.parse(selectedDate)));
    }

    /**
     * Greys out and disables all three filters together, so taps cannot start a new load while
     * they are disabled.
     */
    @Override
    public void setFilterEnabled(boolean enabled) {
        dateFilter.setTextColor(getResources().getColor(enabled ? R.color.textMain : R.color.textShallow));
        stateFilter.setTextColor(getResources().getColor(enabled ? R.color.textMain : R.color.textShallow));
        memberFilter.setTextColor(getResources().getColor(enabled ? R.color.textMain : R.color.textShallow));
        dateFilter.setClickable(enabled);
        stateFilter.setClickable(enabled);
        memberFilter.setClickable(enabled);
    }

    /**
     * Must run after bindView because the adapter comes from the presenter. The calendar is
     * built in code and only attached to the dialog in showCalendarDialog.
     */
    private void bindViews() {
        recyclerView = (XRecyclerView) findView(R.id.approve_approve_recycler);
        bottomActions = (LinearLayout) findView(R.id.approve_approve_bottom_action);
        rejectButton = (TextView) findView(R.id.approve_approve_reject);
        passButton = (TextView) findView(R.id.approve_approve_pass);
        dateFilter = (TextView) findView(R.id.approve_approve_filter_date);
        memberFilter = (TextView) findView(R.id.approve_approve_filter_member);
        stateFilter = (TextView) findView(R.id.approve_approve_filter_state);
        progressView = (AVLoadingIndicatorView) findView(R.id.approve_approve_progress);
        hourText = (TextView) findView(R.id.approve_approve_hour);
        loadingDialog = new LoadingDialog(getActivity());
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(presenter.getAdapter());

        calendarView = new MaterialCalendarView(getActivity());
        calendarView.setup();
        calendarView.setSelectionMode(1);
        calendarView.setShowOtherDates(1);
    }

    @Override
    public void bindView(ApprovePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approve;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // bindViews reads presenter.getAdapter, bindListeners needs the views and calendar made in
        // bindViews, and initDefaultDate calls the presenter, so these four steps must stay in
        // this order. presenter is assigned only in bindView, so constructing ApprovedPresenter
        // must reach bindView first.
        new ApprovedPresenter(this);
        bindViews();
        bindListeners();
        initDefaultDate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager may report visibility at any time; becoming visible refreshes the activity's
        // select mode.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateActivityHeader();
        }
    }

    private void updateActivityHeader() {
        // The host must be an ApproveActivity or the cast throws, and a detached fragment has no
        // activity and is skipped. The activity is told whether every row is approved, and an
        // empty list counts as all approved.
        ApproveActivity act = (ApproveActivity) getActivity();
        if (act != null) {
            act.updateSelectMode(presenter.getAdapter().allApproved());
        }
    }

    @Override
    public void showEmpty(boolean show, int state, String errorMsg) {
        // State 2 shows the no-records message, and any other value shows a load-failed view whose
        // retry calls reloadRecords. A non-null errorMsg replaces the content text, and the hour
        // summary is hidden. The EmptyStateView is built on first use from getView.
        if (show) {
            // 展示缺省
            if (emptyView == null) {
                emptyView = new EmptyStateView(getView(), R.id.approve_approve_nothing);
            }

            if (state == 2) {
                emptyView.showEmptyState("暂无相关工时提交记录", R.drawable.ic_empty_notify_friend, R.string.empty,
                        null);
            } else {
                emptyView.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadRecords();
                    }
                });
            }

            if (errorMsg != null) {
                emptyView.setContentText(errorMsg);
            }

            hourText.setVisibility(View.GONE);
            emptyView.show();
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    public void hideEmpty() {
        // The state argument is ignored when show is false.
        showEmpty(false, 2, null);
    }

    @Override
    public void dismissLoadingDialog() {
        // Cancels the dialog rather than hiding it, unlike showRecords and showError.
        if (loadingDialog.isShowing()) loadingDialog.cancel();
    }

    private void showCalendarDialog() {
        // The dialog and its layout are built once and reused because calendarView can be added to
        // a parent only once; a second addView would throw IllegalStateException, since the view
        // would already have a parent. The calendar sits above the complete label with a large
        // margin and is pinned to the top of the container.
        if (calendarDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View dialogView = View.inflate(getActivity(), R.layout.dialog_approve_hour_report, null);
            final ConstraintLayout container = (ConstraintLayout) dialogView.findViewById(
                    R.id.dialog_approve_calendar_content);

            dialogView.findViewById(R.id.dialog_approve_calendar_label_negative).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.dialog_approve_calendar_label_negative_ic)
                    .setVisibility(View.VISIBLE);

            final TextView completedText = (TextView) dialogView.findViewById(
                    R.id.dialog_approve_calendar_label_complete);

            completedText.setText("审批完成");

            final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.bottomToTop = R.id.dialog_approve_calendar_label_complete;
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.normal_margin_large);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            container.addView(calendarView, params);
            calendarDialog = builder.setView(dialogView)
                    .create();
        }

        calendarDialog.show();
    }

    /**
     * Each item closes the sheet, passes its 1-based position to selectState and shows its label
     * on the filter; the string array needs at least three entries.
     */
    private void buildStateSheet() {
        actionSheet.clearItems();
        final String[] actions = getResources().getStringArray(R.array.approve_actions);

        actionSheet.addItem(actions[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                selectState(1);
                stateFilter.setText(actions[0]);
            }
        });

        actionSheet.addItem(actions[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                selectState(2);
                stateFilter.setText(actions[1]);
            }
        });

        actionSheet.addItem(actions[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                selectState(3);
                stateFilter.setText(actions[2]);
            }
        });
    }

    /**
     * The first item clears the member filter and reloads the selected date without the progress
     * swap, and the second asks the presenter to load by the current selectedMemberId. The array
     * needs at least two entries.
     */
    private void buildMemberSheet() {
        actionSheet.clearItems();
        final String[] actions = getResources().getStringArray(R.array.approve_actions_members);

        actionSheet.addItem(actions[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMemberSheet(false);
                selectedMemberId = 0L;
                presenter.loadRecords(false, selectedDate);
                memberFilter.setText(actions[0]);
            }
        });

        actionSheet.addItem(actions[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMemberSheet(false);
                presenter.loadByMember(selectedMemberId);
            }
        });
    }

    /**
     * Converts the 1-based item to the stored 0-based state and reloads only on a change. With
     * selectedState at its start value 0, choosing the first item gives 0 and does nothing, while
     * the second gives 1 and reloads.
     */
    private void selectState(int state) {
        state -= 1;

        if (selectedState == state) {
            return;
        }

        selectedState = state;
        reloadRecords();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter arrives through bindView instead of this hook.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return recyclerView;
    }

    @Override
    public void showBottomActions() {
        bottomActions.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomActions() {
        bottomActions.setVisibility(View.GONE);
    }

    @Override
    public int getSelectedState() {
        return selectedState;
    }

    @Override
    public String getSelectedDate() {
        return selectedDate;
    }

    @Override
    public long getSelectedMemberId() {
        return selectedMemberId;
    }

    @Override
    public ApproveFragment asFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the fragment.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
