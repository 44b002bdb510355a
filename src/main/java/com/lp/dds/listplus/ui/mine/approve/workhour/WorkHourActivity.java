/*
 * Shows a list of work-hour records for one date and lets the user pick dates on a calendar,
 * submit the day's hours and see an hour summary, in one of three types read from the "type"
 * extra. onCreate reads the type, creates WorkHourApprovePresenter, wires views and listeners,
 * then lets the type decide how data is first loaded. The presenter drives the screen back through
 * the WorkHourContract callbacks (record lists, marked dates, totals, empty or failed states),
 * while this activity forwards user actions such as pull-to-refresh, date and month changes and
 * the commit button. A calendar built in code is placed in a dialog on first use, and EventBus
 * delivers WorkHourFlag events that trigger the hour summary between onCreate and onDestroy.
 */
package com.lp.dds.listplus.ui.mine.approve.workhour;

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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApproveFragment;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.MaterialCalendarView;
import com.mika.simple.calendar.OnDateSelectedListener;
import com.mika.simple.calendar.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.sys.DateTimeUtils;
import uikit.style.ViewConfig;

public class WorkHourActivity extends BaseActivity implements WorkHourContract.WorkHourView {

    private XRecyclerView recyclerView;
    private TextView filterDateView, commitView, hourView;
    private WorkHourContract.WorkHourPresenter presenter;
    private int type;
    /**
     * Date being shown, kept in the "yyyy-MM-dd'T'HH:mm:ss.SSSZ" pattern; calendar selections and
     * getDateText use it.
     */
    private String date;
    private AVLoadingIndicatorView loadingIndicator;
    private EmptyStateView emptyView;
    /**
     * Built once in showCalendarDialog; the date listener cancels it, which works because the
     * calendar is only shown inside this dialog.
     */
    private AlertDialog dialog;
    private MaterialCalendarView calendarView;
    private LoadingDialog progressDialog;

    /**
     * Passes the task name as a single String under "p2p_pname", unlike startForResult, which
     * passes a list under the same key.
     */
    public static void start(Context context, int type, String startTime,
                             ArrayList<TaskRecordBO> taskRecordBeanList, String taskName, Float hour) {
        Intent intent = new Intent(context, WorkHourActivity.class);
        intent.putExtra("type", type);
        if (startTime != null) {
            intent.putExtra("extra_common_date", startTime);
        }
        intent.putParcelableArrayListExtra("data", taskRecordBeanList);
        intent.putExtra("p2p_pname", taskName);
        intent.putExtra("extra_work_hour", hour);
        context.startActivity(intent);
    }

    /**
     * Started with request code 139. A RESULT_OK comes back through setResultOk. Here
     * "p2p_pname" holds a string list, whose first name type 3 shows in its title.
     */
    public static void startForResult(ApproveFragment approveFragment, int type, String startTime,
                                      ArrayList<TaskRecordBO> taskRecordBeanList, ArrayList<String> taskName,
                                      ArrayList<String> businessIds, Float hour) {
        Intent intent = new Intent(approveFragment.getActivity(), WorkHourActivity.class);
        intent.putExtra("type", type);
        if (startTime != null) {
            intent.putExtra("extra_common_date", startTime);
        }
        intent.putParcelableArrayListExtra("data", taskRecordBeanList);
        intent.putStringArrayListExtra("p2p_pname", taskName);
        intent.putStringArrayListExtra("approverPIDList", businessIds);
        intent.putExtra("extra_work_hour", hour);
        approveFragment.startActivityForResult(intent, 139);
    }

    public static void startWithAccount(Context context, int type, String companyId, String startTime,
                                        String taskName, long account) {
        Intent intent = new Intent(context, WorkHourActivity.class);
        intent.putExtra("type", type);
        if (startTime != null) {
            intent.putExtra("extra_common_date", startTime);
        }
        intent.putExtra("company_id", companyId);
        intent.putExtra("p2p_pname", taskName);
        // Type 3 reads this with a default of 0 only when no "data" extra exists, which holds for
        // this starter.
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_hour);

        // type must be known before onTypeChanged and the switch. initViews reads
        // presenter.getAdapter(), so bindView must have run before it.
        readType();
        EventBus.getDefault().register(this);
        // startWithAccount and WelcomeActivity put the company id as a String.
        String companyId = getIntent().getStringExtra("company_id");
        // Without a company id, AppState.getTimestamp() is passed in its place; a non-numeric id
        // makes Long.parseLong throw NumberFormatException.
        new WorkHourApprovePresenter(this, companyId == null ? AppState.getTimestamp() : Long.parseLong(companyId));
        initViews();

        setupListener();

        // The presenter learns the type before any of the loads below run.
        presenter.onTypeChanged(type);
        switch (type) {
            case 1:
                setTitle(getString(R.string.approve_work_hour_title_report));
                // Type 1 ignores any date extra and always starts from the current time, loading
                // the current month's records.
                date = DateTimeUtils.format(System.currentTimeMillis(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                presenter.loadRecordsOfMonth(CalendarDay.from(DateTimeUtils.parseDate(date)));
                break;
            case 2:
                setTitle(R.string.approve_work_hour_title_detail);
                // Type 2 is read-only: it uses the passed date, or now when none is given, and
                // hides the date filter and commit controls.
                date = getIntent().getStringExtra("extra_common_date");
                if (date == null) {
                    date = DateTimeUtils.format(System.currentTimeMillis(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                }
                filterDateView.setVisibility(View.GONE);
                commitView.setVisibility(View.GONE);
                findView(R.id.approve_work_hour_filter_space).setVisibility(View.GONE);
                findView(R.id.filter_line).setVisibility(View.GONE);
                break;
            case 3:
                // startForResult puts the names as a list; startWithAccount and WelcomeActivity
                // put the member's name as a String.
                ArrayList<String> names = getIntent().getStringArrayListExtra("p2p_pname");
                String name = names != null && !names.isEmpty() ? names.get(0) : getIntent().getStringExtra("p2p_pname");
                if (name != null) {
                    setTitle(String.format(Locale.getDefault(),
                            getString(R.string.approve_work_hour_title_detail_member), name));
                } else {
                    setTitle(R.string.approve_work_hour_title_detail);
                }
                date = getIntent().getStringExtra("extra_common_date");
                // The literal text "null" is treated like a missing date, so a caller that
                // formatted a null value still falls back to the current time.
                if (date == null || date.equals("null")) {
                    date = DateTimeUtils.format(System.currentTimeMillis(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                }
                commitView.setVisibility(View.GONE);
                filterDateView.setVisibility(View.GONE);
                findView(R.id.approve_work_hour_filter_space).setVisibility(View.GONE);
                findView(R.id.filter_line).setVisibility(View.GONE);
                // Type 3 has no pull-refresh, since its records come once, either from the intent
                // or from a single loadRecord.
                recyclerView.setPullRefreshEnabled(false);
                if (getIntent().hasExtra("data")) {
                    presenter.onRecordsLoaded(
                            getIntent().getParcelableArrayListExtra("data"),
                            getIntent().getFloatExtra("extra_work_hour", 0),
                            getIntent().getStringArrayListExtra("p2p_pname"),
                            getIntent().getStringArrayListExtra("approverPIDList")
                    );
                } else {
                    // Without a "data" extra, the records are fetched for the account passed by
                    // startWithAccount.
                    presenter.loadRecord(getIntent().getLongExtra("account", 0));
                }
                // Returning here keeps type 3 from reaching the onSaved(false) load that types 1,
                // 2 and any other value run.
                return;
            default:
                break;
        }
        // Initial load passes false; pull-to-refresh passes true for the same call.
        presenter.onSaved(false);
    }

    private void readType() {
        // A missing extra selects type 1.
        type = getIntent().getIntExtra("type", 1); //default is report
    }

    private void setupListener() {
        // onLoadMore stays empty because initViews turns load-more off.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.onSaved(true);
            }

            @Override
            public void onLoadMore() {

            }
        });

        filterDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Closes the dialog, stores the picked day in the shared date pattern, then
                // refreshData resets the views and reloads.
                dialog.cancel();
                WorkHourActivity.this.date = DateTimeUtils.format(date.getDate(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                refreshData();
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // finishView shows the loading dialog rather than closing anything; showContent
                // hides it once the presenter answers.
                finishView();
                presenter.loadRecordsOfMonth(date);
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog before asking the presenter to load and submit.
                finishView();
                presenter.loadData();
            }
        });
    }

    @Override
    public void onRecordsSubmitted() {
        // After a submit the list is refreshed, a FoldState(true) event goes to other EventBus
        // subscribers, and the month's marked dates are reloaded for the current date.
        recyclerView.refresh();

        EventBus.getDefault().post(new FoldState(true));
        presenter.loadRecordsOfMonth(CalendarDay.from(DateTimeUtils.parseDate(date)));
    }

    @Override
    public void showApprovers(List<String> timeList) {
        // Each returned time string becomes a CalendarDay and is marked on the calendar; commit
        // and hour views only appear when the adapter has rows, and commit never appears for type
        // 3.
        List<CalendarDay> dateList = new ArrayList<>();
        for (String item : timeList) {
            dateList.add(CalendarDay.from(DateTimeUtils.parseDate(item)));
        }
        calendarView.markDates(dateList, 1);
        if (presenter.getAdapter().getItemCount() > 0) {
            commitView.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            hourView.setVisibility(View.VISIBLE);
        }

        showContent();
    }

    @Override
    public void showText(String text) {
        showContent();
        ToastHelper.showToastInfo(text);
    }

    @Override
    public void showTotalHours(boolean hasNext, Float workHours) {
        // hasNext true ends the pull-refresh indicator; otherwise the first-load spinner fades out
        // and the list fades in over 150 ms.
        if (hasNext) {
            recyclerView.refreshComplete();
        } else {
            AnimUtil.fadeOut(loadingIndicator, 150);
            AnimUtil.fadeIn(recyclerView, 150);
        }

        if (presenter.getAdapter().getItemCount() > 0) {
            commitView.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            hourView.setVisibility(View.VISIBLE);
        }

        // The total is handed back to the presenter together with the current date string.
        presenter.submitHour(workHours, date);
    }

    @Override
    public void showRichText(SpannableStringBuilder text) {
        hourView.setText(text);
    }

    private void showCalendarDialog() {
        // The calendar view is created once in initViews and can have only one parent, so it is
        // added to a dialog layout a single time; adding it again would make Android throw
        // IllegalStateException. It sits above the complete label with a large margin and is
        // pinned to the parent top.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = View.inflate(this, R.layout.dialog_approve_hour_report, null);
            ConstraintLayout layout = view.findViewById(R.id.dialog_approve_calendar_content);
            ConstraintLayout.LayoutParams params = new ConstraintLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomToTop = R.id.dialog_approve_calendar_label_complete;
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.normal_margin_large);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.addView(calendarView, params);

            dialog = builder.setView(view).create();
        }

        dialog.show();
    }

    @Override
    public void setResultOk() {
        setResult(RESULT_OK);
    }

    // 刷新我的工时记录
    private void refreshData() {
        // Despite its name, showEmptyState hides the empty view; the list is hidden and the
        // spinner shown until the reload answers.
        showEmptyState();
        recyclerView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        presenter.onSaved(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results reach the presenter; cancelled results are dropped.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void showEmpty() {
        // Only hides the spinner; the empty message itself comes from showStatus.
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(boolean show, int code, String msg) {

        // The empty view is created on first show. Code 2 shows a per-type empty message and hides
        // commit (a type outside 1 to 3 gets a null message); any other code shows a load-failed
        // state whose retry runs refreshData. A non-null msg replaces the content text in both
        // cases.
        if (show) {
            if (emptyView == null)
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.approve_work_hour_nothing);
            if (code == 2) {
                String content = null;
                if (type == 1) {
                    content = getString(R.string.approve_hour_report_empty);
                    commitView.setVisibility(View.GONE);
                } else if (type == 2) {
                    content = getString(R.string.approve_hour_initiate_empty);
                    commitView.setVisibility(View.GONE);
                } else if (type == 3) {
                    content = getString(R.string.approve_hour_approve_empty);
                    commitView.setVisibility(View.GONE);
                }
                emptyView.showEmptyState(content, R.drawable.ic_holder_dataapprove, R.string.empty, null);
            } else {
                emptyView.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshData();
                    }
                });
            }
            if (msg != null) {
                emptyView.setContentText(msg);
            }
            emptyView.show();
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkHourSelectEvent(WorkHourFlag flag) {
        if (flag.getEnabled()) {
            float workHour = 0;
            List<TaskRecordBO> list = presenter.getAdapter().getRecords();
            for (TaskRecordBO item : list) {
                workHour += item.getManHaur();
            }

            if (workHour > 24.0f) {
                ToastHelper.showToastInfo("工时只能是24小时以内");
            } else {
                showHourSummary(workHour, getDateText());
            }
        }
    }

    public void showHourSummary(Float workTime, String time) {

        CalendarDay calendarDay = CalendarDay.from(DateTimeUtils.parseDate(time));
        String date = DateTimeUtils.formatDate(calendarDay.getDate());
        // Hours above 8 count as overtime: 9.5 gives 1.5, while 8 or less gives 0.
        float overTime = workTime > 8.0 ? workTime - 8 : 0;

        // CalendarDay months are zero-based, hence the +1 before formatting.
        String content = String.format(Locale.getDefault(),
                getContext().getString(R.string.approve_work_hour_date_des), calendarDay.getMonth() + 1,
                calendarDay.getDay(), date, workTime, overTime);

        SpannableStringBuilder style = new SpannableStringBuilder(content);
        String searchkey = String.valueOf(workTime);
        // Highlights the first place String.valueOf(workTime) appears; if the resource format
        // prints the number differently, indexOf returns -1 and the guard skips the span.
        int start = content.indexOf(searchkey);
        int end = start + searchkey.length();

        if (start >= 0 && end >= 0) {
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)),
                    start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // The second span ends three characters before the end and takes the overTime text's
        // length as its width.
        end = content.length() - 3;
        // With overTime 1.5, "1.5" has length 3, so the span covers the three characters just
        // before the last three.
        start = end - String.valueOf(overTime).length();
        if (start >= 0 && end >= 0) {
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)),
                    start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        showRichText(style);
    }

    private void showEmptyState() {
        showStatus(false, 2, null);
    }

    @Override
    public void finishView() {
        // Shows the loading dialog only when it exists and is not already showing, so repeated
        // calls do not stack.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void showContent() {
        // No null check here: progressDialog must have been created by initViews before any
        // presenter callback reaches this.
        if (progressDialog.isShowing()) {
            // hide keeps the dialog for reuse; it is dismissed only in onDestroy.
            progressDialog.hide();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getDateText() {
        return date;
    }

    @Override
    public int getType() {
        return type;
    }

    private void initViews() {
        setupToolbar(R.id.toolbar, R.id.title, new ViewConfig());
        recyclerView = (XRecyclerView) findView(R.id.approve_work_hour_recycler);
        filterDateView = (TextView) findView(R.id.approve_work_hour_filter_date);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setAdapter(presenter.getAdapter());

        hourView = (TextView) findView(R.id.approve_work_hour_hour);

        commitView = (TextView) findView(R.id.approve_work_hour_action_commit);
        loadingIndicator = (AVLoadingIndicatorView) findView(R.id.approve_work_hour_progress);
        // The calendar is built in code rather than inflated from the layout, so
        // showCalendarDialog can place it into its dialog.
        calendarView = new MaterialCalendarView(this);
        calendarView.setup();
        calendarView.setSelectionMode(1);
        calendarView.setShowOtherDates(1);

        progressDialog = new LoadingDialog(this);
    }

    @Override
    public void bindView(WorkHourContract.WorkHourPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            // The loading dialog is dismissed before the activity is torn down, so its window does
            // not outlive the activity; EventBus is unregistered afterwards to end WorkHourFlag
            // delivery.
            progressDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
