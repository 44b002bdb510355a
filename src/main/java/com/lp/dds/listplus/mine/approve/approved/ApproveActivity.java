/*
 * Shows a list of approval items filtered by day, member and state, plus a calendar dialog that
 * marks days with records, and lets the user pass or reject items in multi-select mode. The
 * presenter owns the list adapter and does the loading. The activity keeps the filter state (the
 * date string, memberId and actionIndex), which the presenter reads back through the getters, and
 * the presenter reports results through the show and hide callbacks. The presenter must be created
 * before initViews, because initViews takes the adapter from it. Several actions open
 * loadingDialog, which showRecords, showMessage or hideLoading close again.
 */
package com.lp.dds.listplus.mine.approve.approved;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.MaterialCalendarView;
import com.mika.simple.calendar.OnDateSelectedListener;
import com.mika.simple.calendar.OnMonthChangedListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.util.AnimHelper;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uikit.common.util.time.DateUtils;
import uikit.toolbar.ToolbarHelper;

public class ApproveActivity extends BaseActivity3 implements ApproveContract.ApproveView {
    private XRecyclerView recyclerView;
    private TextView selectButton;
    private ConstraintLayout bottomLayout;
    private TextView rejectButton;
    private TextView passButton;
    private TextView filterDateText;
    private TextView filterMemberText;
    private TextView filterStateText;
    private AVLoadingIndicatorView progressView;
    private TextView hourText;

    private EmptyView emptyView;
    private LoadingDialog loadingDialog;
    private MaterialCalendarView calendarView;

    private boolean selectionMode;
    /**
     * The state filter, stored as the action-sheet index minus one, so the default 0 stands for
     * the first menu entry.
     */
    private int actionIndex;
    private AlertDialog calendarDialog;
    /**
     * The selected day, stored as a formatted string in the same pattern every time; it is parsed
     * back whenever a CalendarDay is needed.
     */
    private String date;
    /**
     * The member filter; it stays 0 until a member is picked in onActivityResult.
     */
    private long memberId;

    private ApproveContract.ApprovePresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve);
        // the presenter hands itself back through setPresenter
        new ApprovePresenterImpl(this);
        // Needs presenter already set through setPresenter, because it installs
        // presenter.getAdapter() on the list.
        initViews();
        setClickListeners();
        loadInitialData();
    }

    private void loadInitialData() {
        // On first creation no day is chosen yet, so today is formatted with the same pattern the
        // date listener uses. For example, a day in March yields a string that DateUtils.parse
        // turns back into a March CalendarDay.
        if (date == null) {
            date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        }
        presenter.loadMonthRecords(CalendarDay.from(
                DateUtils.parse(date)));
        // Loads in non-refresh mode, the same mode refreshList uses, as opposed to the
        // pull-to-refresh path.
        presenter.loadApprovals(false);
    }

    private void setClickListeners() {
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles multi-select, relabels the button "cancel" or "multi choose" to match,
                // and tells the presenter, which owns the adapter.
                selectionMode = !selectionMode;
                selectButton.setText(selectionMode ? R.string.cancel : R.string.multi_choose);
                presenter.setMultiSelect(selectionMode);
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the presenter answers through hideLoading or
                // showMessage.
                loadingDialog.show();
                presenter.reject();
            }
        });

        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                presenter.pass();
            }
        });

        filterDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // The listener's date parameter shadows the field, which is why the assignment
                // goes through ApproveActivity.this.
                calendarDialog.cancel();
                // Closes the dialog, stores the chosen day in the same string pattern, and reloads
                // the list for it.
                ApproveActivity.this.date = DateUtils.format(date.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                refreshList();
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Swiping to another month fetches that month's record marks, and showRecords or
                // showMessage dismisses this dialog.
                loadingDialog.show();
                presenter.loadMonthRecords(date);
            }
        });

        filterMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Passes the current member filter so the presenter can start the member choice;
                // the chosen member comes back in onActivityResult.
                presenter.selectMember(ApproveActivity.this.memberId);
            }
        });

        filterStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionMenu();
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads with true; load-more is switched off in initViews, so only
                // this callback is used.
                presenter.loadApprovals(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void showRecords(List<TaskRecordBO> records) {
        // Splits the month's records into two mark groups by type. Types 0 and 1 go to finished,
        // marked with 2, and any higher type goes to hasTask, marked with 1. For example, a record
        // of type 3 lands in hasTask.
        List<CalendarDay> hasTask = new ArrayList<>();
        List<CalendarDay> finished = new ArrayList<>();
        for (TaskRecordBO record : records) {
            if (record.getRecordType() <= 1) {
                finished.add(CalendarDay.from(DateUtils.parse(record.getRecordDate())));
            } else {
                hasTask.add(CalendarDay.from(DateUtils.parse(record.getRecordDate())));
            }
        }
        calendarView.markDates(hasTask, 1);
        calendarView.markDates(finished, 2);
        // Closes the dialog opened by the month-change listener or by a member or approval action,
        // if one is up.
        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
        if (loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public void showHourStats(Float totalHour, int totalCount, boolean fling) {
        // With fling true, only the pull-to-refresh indicator is stopped. Otherwise this is a full
        // load, so the hour line is shown and the spinner is cross-faded to the list over 150 ms.
        if (fling) {
            recyclerView.refreshComplete();
        } else {
            hourText.setVisibility(View.VISIBLE);
            AnimHelper.fadeOut(progressView, 150);
            AnimHelper.fadeIn(recyclerView, 150);
        }
        updateHourText(totalHour, totalCount);
    }

    private void updateHourText(Float totalHour, int totalCount) {
        float avgHour = 0;
        CalendarDay currentDate = CalendarDay.from(DateUtils.parse(date));
        String month = DateUtils.formatDate(currentDate.getDate());
        // The average stays 0 when no hours were logged. For example, 12.5 hours over 5 items
        // gives 2.5.
        if (totalHour > 0) {
            avgHour = totalHour / totalCount;
        }
        String text = String.format(Locale.getDefault(),
                getString(R.string.approve_approve_date_des),
                currentDate.getMonth() + 1,
                currentDate.getDay(),
                month,
                totalHour,
                avgHour);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        // Highlights the first place where the text of totalHour appears as String.valueOf renders
        // it, for example "12.5". If it is not found, indexOf gives -1 and the span is skipped.
        String str = String.valueOf(totalHour);
        int firstHighlightStart = text.indexOf(str);
        int firstHighlightEnd = firstHighlightStart + str.length();
        if (firstHighlightStart >= 0 && firstHighlightEnd >= 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    firstHighlightStart,
                    firstHighlightEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        String avg = String.valueOf(avgHour);
        // Assumes the average ends three characters before the end of the formatted text, and
        // colours the span of avg's length just before that point. With text of length 40 and avg
        // "2.5", that is characters 34 to 37.
        int secondHighlightEnd = text.length() - 3;
        int secondHighlightStart = secondHighlightEnd - avg.length();
        if (secondHighlightStart >= 0 && secondHighlightEnd >= 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    secondHighlightStart,
                    secondHighlightEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        hourText.setText(spannableStringBuilder);
    }

    @Override
    public void resetSelection() {
        // Leaves multi-select after an action, then reloads both the list and the calendar marks
        // for the current day so processed items and days update.
        selectionMode = false;
        selectButton.setText(R.string.multi_choose);
        presenter.setMultiSelect(false);
        recyclerView.refresh();
        presenter.loadMonthRecords(CalendarDay.from(DateUtils.parse(date)));
    }

    private void refreshList() {
        // Hides any empty or error view, then swaps the list for the spinner until
        // showHourStats(false) fades the list back in.
        clearStatus();
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        presenter.loadApprovals(false);
    }

    @Override
    public void showLoadingAnimation() {
        AnimHelper.fadeIn(progressView, 150);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 138 returns a Friend under "data". Its spareVal must hold a decimal number, or
            // Long.parseLong throws NumberFormatException.
            if (requestCode == 138) {
                Friend friend = data.getParcelableExtra("data");
                if (friend != null) {
                    memberId = Long.parseLong(friend.spareVal);
                    refreshList();
                }
            } else if (requestCode == 139) {
                // Code 139 reloads the list and the calendar marks for the current day.
                recyclerView.refresh();
                loadRecords();
            }
        }
    }

    private void loadRecords() {
        presenter.loadMonthRecords(CalendarDay.from(
                DateUtils.parse(date)));
    }

    @Override
    public void setFilterEnabled(boolean enable) {
        // Dims and disables all three filters together, so none of them can change while the
        // presenter has them turned off.
        filterDateText.setTextColor(getResources().getColor(enable ? R.color.textMain : R.color.textShallow));
        filterStateText.setTextColor(getResources().getColor(enable ? R.color.textMain : R.color.textShallow));
        filterMemberText.setTextColor(getResources().getColor(enable ? R.color.textMain : R.color.textShallow));

        filterDateText.setClickable(enable);
        filterStateText.setClickable(enable);
        filterMemberText.setClickable(enable);
    }

    private void showCalendarDialog() {
        // Builds the dialog once and reuses it. calendarView is added into the dialog here, and a
        // view can have only one parent, so adding it again would fail.
        if (calendarDialog == null) {
            AlertDialog.Builder calendarDialogBuilder = new AlertDialog.Builder(this);
            View dialogWrapper = View.inflate(this, R.layout.dialog_approve_hour_report, null);
            ConstraintLayout calendarWrapper = (ConstraintLayout) dialogWrapper.findViewById(R.id.dialog_approve_calendar_content);

            View label = dialogWrapper.findViewById(R.id.dialog_approve_calendar_label_negative);
            label.setVisibility(View.VISIBLE);

            label = dialogWrapper.findViewById(R.id.dialog_approve_calendar_label_negative_ic);
            label.setVisibility(View.VISIBLE);

            ((TextView) dialogWrapper.findViewById(R.id.dialog_approve_calendar_label_complete)).setText("已审批");

            ConstraintLayout.LayoutParams calendarLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the calendar above the "complete" label with a large bottom margin, pinned to
            // the top of the wrapper.
            calendarLayoutParams.bottomToTop = R.id.dialog_approve_calendar_label_complete;
            calendarLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.normal_margin_large);
            calendarLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            calendarWrapper.addView(calendarView, calendarLayoutParams);
            calendarDialog = calendarDialogBuilder.setView(dialogWrapper).create();
        }
        calendarDialog.show();
    }

    private void showActionMenu() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        String[] actions = getResources().getStringArray(R.array.approve_actions);
        actionSheetDialog.addItem(actions[0], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int index) {
                onActionSelected(index);
            }
        });
        actionSheetDialog.addItem(actions[1], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int index) {
                onActionSelected(index);
            }
        });
        actionSheetDialog.addItem(actions[2], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int index) {
                onActionSelected(index);
            }
        });
        actionSheetDialog.show();
    }

    private void onActionSelected(int index) {
        // The received index is decremented before it is compared and stored. For example, a
        // received 1 maps to actionIndex 0, which equals the default, so choosing the current
        // state reloads nothing.
        if (actionIndex != --index) {
            actionIndex = index;
            refreshList();
        }
    }

    @Override
    public void showBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomBar() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(boolean show, int type, String detail) {
        if (show) {
            // Created lazily over the decor view, on the first time a status must be shown.
            if (emptyView == null) {
                emptyView = new EmptyView(getWindow().getDecorView(), R.id.approve_approve_nothing);
            }
            // Type 2 shows the "no related approvals" empty state. Any other type shows an error
            // view whose retry reruns refreshList.
            if (type == 2) {
                emptyView.setEmpty("没有相关审批项~", R.drawable.ic_empty_notify_friend, R.string.empty, null);
            } else {
                emptyView.setErrorRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshList();
                    }
                });
            }
            // A non-null detail replaces the default text of whichever state was just set.
            if (detail != null) {
                emptyView.setDetail(detail);
            }
            // Hides the hour summary while a status view covers the list; showHourStats(false)
            // makes it visible again.
            hourText.setVisibility(View.GONE);
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }

    public void clearStatus() {
        // With show set to false, the type and detail arguments are ignored and only an existing
        // empty view is hidden.
        showStatus(false, 2, null);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public int getActionIndex() {
        return actionIndex;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public long getMemberId() {
        return memberId;
    }

    @Override
    public void setPresenter(ApproveContract.ApprovePresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        initToolbar(R.id.toolbar, R.id.title, new ToolbarHelper());
        recyclerView = (XRecyclerView) findView(R.id.approve_approve_recycler);
        selectButton = (TextView) findView(R.id.approve_approve_select);
        bottomLayout = (ConstraintLayout) findView(R.id.approve_approve_bottom_action);
        rejectButton = (TextView) findView(R.id.approve_approve_reject);
        passButton = (TextView) findView(R.id.approve_approve_pass);
        filterDateText = (TextView) findView(R.id.approve_approve_filter_date);
        filterMemberText = (TextView) findView(R.id.approve_approve_filter_member);
        filterStateText = (TextView) findView(R.id.approve_approve_filter_state);
        progressView = (AVLoadingIndicatorView) findView(R.id.approve_approve_progress);
        hourText = (TextView) findView(R.id.approve_approve_hour);

        loadingDialog = new LoadingDialog(this);

        // Only pull-to-refresh is offered; the list never pages further.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(presenter.getAdapter());

        calendarView = new MaterialCalendarView(this);
        // The calendar is created here but placed on screen only inside the dialog built by
        // showCalendarDialog.
        calendarView.setup();
        calendarView.setSelectionMode(1);
        calendarView.setShowOtherDates(1);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
