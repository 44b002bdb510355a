/*
 * Shows one day's work hours in three modes, chosen by the "type" extra: 1 reports hours starting
 * from today, 2 shows a given date's initiated detail, and 3 shows an approval detail. Mode 3
 * hides the commit action and pull refresh and takes its records from the intent or loads them by
 * account. onCreate reads the mode, builds a WorkHourPresenter for an organization id, wires the
 * views and listeners, then setupByType sets the title, resolves date and starts the first load.
 * The presenter reads date and the mode through getDate and getType and pushes back hours, marked
 * calendar dates, empty states and errors. One MaterialCalendarView drives both the date-picking
 * dialog and the month marks, and date is the shared state both paths parse and rewrite.
 */
package com.lp.dds.listplus.mine.approve.workhour;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.AnimHelper;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uikit.common.util.date.DateUtils;
import uikit.model.ToolbarHelper;

public class WorkHourActivity extends BaseActivity3 implements WorkHourContract.View {
    private WorkHourContract.Presenter presenter;
    /**
     * Always kept in the yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern, because updateHourText and
     * refreshData parse it back with DateUtils.parse.
     */
    private String date;
    private MaterialCalendarView calendarView;
    private AlertDialog calendarDialog;
    private TextView hourView, commitView; // 工时、提交Title
    private AVLoadingIndicatorView progressView;
    private XRecyclerView recyclerView;
    private EmptyView emptyView;
    private TextView filterDateView;
    private LoadingDialog loadingDialog;
    /**
     * Set from the "type" extra in readType; it is 1 when the extra is absent.
     */
    private int pageType;

    public static void start(Context context, int type, String specificDate,
                             ArrayList<TaskRecordBO> list,
                             String pname, Float hour) {
        Intent intent = new Intent(context, WorkHourActivity.class);
        intent.putExtra("type", type);
        // With no specificDate the extra is left out, so setupByType falls back to the current
        // time for modes 2 and 3.
        if (specificDate != null) {
            intent.putExtra("extra_common_date", specificDate);
        }
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("p2p_pname", pname);
        // The boxed Float is read back with getFloatExtra, whose default is 0 when the extra is
        // missing.
        intent.putExtra("extra_work_hour", hour);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int type, String specificDate,
                             ArrayList<TaskRecordBO> list,
                             String pname, Float hour) {
        Intent intent = new Intent(activity, WorkHourActivity.class);
        intent.putExtra("type", type);
        if (specificDate != null) {
            intent.putExtra("extra_common_date", specificDate);
        }
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("p2p_pname", pname);
        intent.putExtra("extra_work_hour", hour);
        // The caller receives request code 139; setResultOk marks the result OK when the presenter
        // calls it.
        activity.startActivityForResult(intent, 139);
    }

    /**
     * Puts no "data" extra, so in mode 3 setupByType loads records through presenter.loadByAccount
     * with this account.
     */
    public static void startWithAccount(Context context, int type, String orgId, String specificDate,
                                        String pname, long account) {
        Intent intent = new Intent(context, WorkHourActivity.class);
        intent.putExtra("type", type);
        if (specificDate != null) {
            intent.putExtra("extra_common_date", specificDate);
        }
        intent.putExtra("organization_id", orgId);
        intent.putExtra("p2p_pname", pname);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_hour);
        readType(); // 读取Type
        // The organization id arrives either as a String from startWithAccount or under the same
        // key as a long; a null or empty string falls back to the long extra, defaulting to the
        // session's organization. Long.parseLong throws NumberFormatException for a non-numeric
        // string.
        String orgId = getIntent().getStringExtra("organization_id");
        new WorkHourPresenter(this, TextUtils.isEmpty(orgId)
                ? getIntent().getLongExtra("organization_id", UserSession.getOrganizationId())
                : Long.parseLong(orgId));
        // initViews must run before setListeners, which uses calendarView, commitView and
        // filterDateView. setupByType runs last because it hides views that the first two calls
        // set up.
        initViews();
        setListeners();
        setupByType();
    }

    private void readType() {
        pageType = getIntent()
                .getIntExtra("type", 1);
    }

    private void setupByType() {
        // The mode reaches the presenter before any load starts.
        presenter.setType(pageType);
        switch (pageType) {
            case 1: // 上报
                setTitle(getString(R.string.approve_work_hour_title_report));
                // Report mode starts on the current time and asks the presenter for the current
                // month's marked dates.
                date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                presenter.loadMonthDates(CalendarDay.from(DateUtils.parse(date)));
                break;
            case 2: // 发起详情
                setTitle(R.string.approve_work_hour_title_detail);
                date = getIntent().getStringExtra("extra_common_date");
                if (date == null) {
                    date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                }
                filterDateView.setVisibility(View.GONE);
                findView(R.id.approve_work_hour_filter_space).setVisibility(View.GONE);
                findView(R.id.filter_line).setVisibility(View.GONE);
                break;
            case 3: // 审批详情
                if (!TextUtils.isEmpty(getIntent().getStringExtra("p2p_pname"))) {
                    setTitle(String.format(Locale.getDefault()
                            , getString(R.string.approve_work_hour_title_detail_member)
                            , getIntent().getStringExtra("p2p_pname")));
                } else {
                    setTitle(R.string.approve_work_hour_title_detail);
                }
                date = getIntent().getStringExtra("extra_common_date");
                // Mode 3 also treats the literal text "null" as a missing date.
                if (date == null || date.equals("null")) {
                    date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                }
                commitView.setVisibility(View.GONE);
                filterDateView.setVisibility(View.GONE);
                findView(R.id.approve_work_hour_filter_space).setVisibility(View.GONE);
                findView(R.id.filter_line).setVisibility(View.GONE);
                recyclerView.setPullRefreshEnabled(false);
                // When records come with the intent, they and the total hours go straight to the
                // presenter; the early returns here skip loadRecords below.
                if (getIntent().hasExtra("data")) {
                    presenter.setRecords
                            (getIntent().getParcelableArrayListExtra("data")
                                    , getIntent().getFloatExtra("extra_work_hour", 0f));
                    return;
                } else {
                    presenter.loadByAccount(getIntent().getLongExtra("account", 0L));
                    return;
                }
        }
        // Modes 1 and 2, and any other type value, end with a normal list load.
        presenter.loadRecords(false);
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadRecords(true);
            }

            @Override
            public void onLoadMore() {
                // 永远不会被调用
            }
        });

        filterDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkHourActivity.this
                        .showCalendarDialog();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Picking a day closes the dialog, stores the day as the new date and reloads the
                // list for it.
                calendarDialog.cancel();
                WorkHourActivity.this.date = DateUtils.format(date.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                WorkHourActivity.this.reloadList();
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Paging the calendar shows the loading dialog while the presenter fetches marks
                // for the new month; showSelectedDates or showError hides it again.
                WorkHourActivity.this.showLoadingDialog();
                WorkHourActivity.this.presenter.loadMonthDates(date);
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until the presenter responds through one of the view
                // callbacks.
                WorkHourActivity.this.showLoadingDialog();
                WorkHourActivity.this.presenter.commit();
            }
        });
    }

    @Override
    public void refreshData() {
        // Besides refreshing the list, it reloads the marks for the month that holds the current
        // date.
        recyclerView.refresh();
        presenter.loadMonthDates
                (CalendarDay.from(DateUtils.parse(date)));
    }

    @Override
    public void showSelectedDates(List<String> selectedDates) {
        List<CalendarDay> result = new ArrayList<CalendarDay>();
        for (String day : selectedDates) {
            // Each server date string is parsed and marked on the calendar with type 1.
            result.add(CalendarDay.from(DateUtils.parse(day)));
        }
        calendarView.markDates(result, 1);
        hideLoadingDialog();
    }

    @Override
    public void showError(String tip) {
        hideLoadingDialog();
        ToastUtils.showShort(tip);
    }

    @Override
    public void showHours(boolean isRefresh, Float hours) {
        // A pull refresh ends its indicator; any other load swaps the progress view for the list
        // over 150 ms.
        if (isRefresh) {
            recyclerView.refreshComplete();
        } else {
            AnimHelper.fadeOut(progressView, 150);
            AnimHelper.fadeIn(recyclerView, 150);
        }
        updateHourText(hours);
    }

    private void updateHourText(Float hour) {
        CalendarDay day = CalendarDay.from(DateUtils.parse(date));
        String weekday = DateUtils.getWeekday(day.getDate());
        // Overtime is the part above 8 hours: 9.5 gives 1.5, and 6 gives 0.
        float overtime = hour > 8f ? (hour - 8f) : 0f;
        // The month is passed as getMonth() + 1 because CalendarDay counts months from zero here.
        String des = String.format(Locale.getDefault()
                , getString(R.string.approve_work_hour_date_des)
                , day.getMonth() + 1, day.getDay(), weekday, hour, overtime);
        SpannableStringBuilder builder = new SpannableStringBuilder(des);
        String sHour = String.valueOf(hour);
        int start, end;

        // 设置首个工时样式
        start = des.indexOf(sHour);
        end = start + sHour.length();
        if (start >= 0 && end >= 0) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary))
                    , start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // 设置第二个（加班）时间
        end = des.length() - 3;
        // This assumes the format string ends with exactly three characters after the overtime
        // figure, and it uses the overtime's String.valueOf length for that figure. With des of
        // length 30 and overtime "1.0", characters 24 to 27 are coloured.
        start = end - String.valueOf(overtime).length();
        if (start >= 0 && end >= 0) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary))
                    , start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        hourView.setText(builder);
    }

    private void showCalendarDialog() {
        // The dialog is built once, because calendarView can be added to only one parent; adding
        // it again would throw IllegalStateException.
        if (calendarDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View contentView = View.inflate(this
                    , R.layout.dialog_approve_hour_report, null);

            ConstraintLayout content = (ConstraintLayout)
                    contentView.findViewById(R.id.dialog_approve_calendar_content);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchors the calendar above the dialog's complete label with a large margin and pins
            // its top to the parent.
            params.bottomToTop = R.id.dialog_approve_calendar_label_complete;
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.normal_margin_large);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            content.addView(calendarView, params);
            calendarDialog = builder.setView(contentView)
                    .create();
        }
        calendarDialog.show();
    }

    @Override
    public void setResultOk() {
        setResult(RESULT_OK);
    }

    private void reloadList() {
        hideEmptyView();
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        presenter.loadRecords(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are forwarded, together with their request code.
        if (resultCode == RESULT_OK) {
            presenter.onResult(requestCode, data);
        }
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyState(boolean show, int tag, String message) {
        if (show) {
            if (emptyView == null) {
                emptyView = new EmptyView(getWindow().getDecorView(), R.id.approve_work_hour_nothing);
            }

            if (tag == 2) { // 空状态
                // The empty text depends on the mode; any other type value leaves it null.
                String des = pageType == 1
                        ? getString(R.string.approve_hour_report_empty)
                        : pageType == 2
                        ? getString(R.string.approve_hour_initiate_empty)
                        : pageType == 3
                        ? getString(R.string.approve_hour_approve_empty)
                        : null;
                emptyView.setEmpty(des
                        , R.drawable.ic_empty_notify_friend
                        , R.string.empty, null);
            } else { // 网络错误
                // For any tag other than 2, the retry button reloads the list for the current
                // date.
                emptyView.setRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadList();
                    }
                });
            }
            if (message != null) {
                emptyView.setMessage(message);
            }
            emptyView.show();
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    private void hideEmptyView() {
        setEmptyState(false, 2, null);
    }

    @Override
    public void showLoadingDialog() {
        // Does nothing before initViews creates the dialog, and does not show it twice.
        if (loadingDialog != null
                && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            // hide rather than dismiss keeps the same dialog ready for the next showLoadingDialog.
            loadingDialog.hide();
        }
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public int getType() {
        return pageType;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(WorkHourContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        initToolbarWithTitle(R.id.toolbar, R.id.title, new ToolbarHelper());
        recyclerView = findView(R.id.approve_work_hour_recycler);
        filterDateView = findView(R.id.approve_work_hour_filter_date);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(presenter.getAdapter());
        hourView = findView(R.id.approve_work_hour_hour);
        commitView = findView(R.id.approve_work_hour_action_commit);
        progressView = findView(R.id.approve_work_hour_progress);
        // Created in code rather than taken from the layout; this single instance serves the
        // listeners, showSelectedDates and the dialog built later.
        calendarView = new MaterialCalendarView(this);
        calendarView.setup();
        calendarView.setSelectionMode(1);
        calendarView.setShowOtherDates(1);

        // Created last, so showLoadingDialog's null check covers any call that comes before
        // initViews.
        loadingDialog = new LoadingDialog(this);
    }
}
