/*
 * Lists the approval records the user submitted and lets a date range and a state filter drive
 * reloads through an InitiateContract data source. initView builds InitiatePresenter, which
 * reaches this fragment only through bindView. The fragment then puts the data source's adapter on
 * the RecyclerView and answers its getTstate, getStartDate and getEndDate queries from the filter
 * fields. A calendar dialog sets startTime and endTime, a bottom sheet sets selectedState, and a
 * FoldState event with expanded true also triggers a reload. Each reload hides the empty view,
 * swaps the list for the spinner and calls setLoadingMore(false); the show callbacks fade the list
 * back in.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate.mytrialrecordmodule;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.SectionTrialBean;
import com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule.TrialRecordDetailsActivity;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiateContract;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiatePresenter;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetView;
import com.lp.dds.listplus.view.EmptyStateView;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.MaterialCalendarView;
import com.mika.simple.calendar.OnDateChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.style.ViewConfig;

public class MyTrialRecordFragment extends BaseMvpFragment implements InitiateContract.InitiateView {

    /**
     * A shared yyyy-MM-dd format that converts in both directions. It formats the days picked in
     * the calendar and today's end date, and compareDates parses with it.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private RecyclerView recyclerView;
    private TextView dateFilterView;
    private TextView stateFilterView;
    private AVLoadingIndicatorView loadingView;
    private EmptyStateView emptyLayout;
    private ActionSheetView stateSheet;
    private View contentCover;

    /**
     * Tracks whether the state sheet is open, so toggleStateSheet can ignore a request that would
     * not change anything.
     */
    private boolean stateSheetShown = false;
    /**
     * Zero-based state filter returned by getTstate. Sheet items 1 to 4 store 0 to 3, so the
     * starting value 0 matches the first item.
     */
    private int selectedState = 0;
    /**
     * Both are null until the date dialog is first submitted. After that each one is the shown
     * label followed by the midnight +0800 suffix. For a side left unset, the label is the
     * underscore placeholder.
     */
    private String startTime, endTime;
    private TextView startTimeView;
    private TextView endTimeView;
    private InitiateContract.InitiateDataSource initiatePresenter;
    /**
     * Each list holds at most the one day that is currently marked for its side. Because they are
     * fields, the marks can still be removed after the dialog has been closed and opened again.
     */
    private List<CalendarDay> selectedStartDays = new ArrayList<>();
    private List<CalendarDay> selectedEndDays = new ArrayList<>();
    /**
     * Arguments are an empty Bundle, and handleArguments reads nothing from it.
     */
    public static MyTrialRecordFragment newInstance(){
        Bundle args = new Bundle();
        MyTrialRecordFragment fragment = new MyTrialRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initiatePresenter is only assigned in bindView, so this constructor must call it before
        // bindViews and the next line use initiatePresenter.
        new InitiatePresenter(this);
        //绑定控件
        bindViews();
        //设置监听
        bindListeners();
        // Starts the first load after the views and listeners are in place.
        initiatePresenter.setLoadingMore(false);
    }

    @Override
    protected View getLoadingTargetView() {
        return recyclerView;
    }

    /**
     * The base class gets no presenter from here. The data source is kept in initiatePresenter
     * instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showError(String text, int type) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mytrialrecord;
    }

    @Override
    public void bindView(InitiateContract.InitiateDataSource presenter) {
        initiatePresenter = presenter;
    }

    @Override
    public int getTstate() {
        return selectedState;
    }

    @Override
    public String getStartDate() {
        // An unset start (the placeholder plus the suffix) is replaced with a fixed earliest date.
        // A null startTime, before any dialog submit, is returned as null.
        if ("_____________T00:00:00.000+0800".equals(startTime)) {
            return "2014-03-16T00:00:00.000+0800";
        }
        return startTime;
    }

    @Override
    public String getEndDate() {
        if ("_____________T00:00:00.000+0800".equals(endTime)) {
            // An unset end becomes today's date in DATE_FORMAT plus the same midnight +0800
            // suffix.
            return TimeUtils.millis2String(System.currentTimeMillis(), DATE_FORMAT) + "T00:00:00.000+0800";
        }
        return endTime;
    }

    @Override
    public void showTaskRecords(List<TaskRecordBO> records, boolean hasMoreData) {
        // Reverses what reload set up: the spinner fades out and the list fades in over 150 ms.
        AnimUtil.fadeOut(loadingView, 150);
        AnimUtil.fadeIn(recyclerView, 150);
    }

    @Override
    public void showAccountRecords(List<AccountListResult.ApprovalRecord> records, boolean hasMoreData) {
        AnimUtil.fadeOut(loadingView, 150);
        AnimUtil.fadeIn(recyclerView, 150);
    }
    @Override
    public void showEmpty(boolean show, int type, String str) {
        // The empty view is created lazily, once, on the first call that asks to show it. Type 2
        // shows the no-records message. Any other type shows the load-failed state, whose retry
        // runs reload. A non-null str then replaces the text.
        if (show) {
            if (emptyLayout == null) {
                emptyLayout = new EmptyStateView(getView(), R.id.approve_initiate_nothing);
            }
            if (type == 2) {
                //报销列表未找到提示
                emptyLayout.showEmptyState("暂无相关报销提交记录", R.drawable.clouddisk_nodata_n, R.string.empty, null);
            } else {
                emptyLayout.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
            }
            if (str != null) {
                emptyLayout.setContentText(str);
            }
            emptyLayout.show();
        } else {
            if (emptyLayout != null) {
                emptyLayout.hide();
            }
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(){

        setupToolbarSimple(R.id.toolbar,new ViewConfig());
        dateFilterView = (TextView) findView(R.id.approve_initiate_filter_date);
        stateFilterView = (TextView) findView(R.id.approve_initiate_filter_state);
        recyclerView = (RecyclerView) findView(R.id.approve_initiate_recycler);
        recyclerView.setAdapter(initiatePresenter.getAdapter());
        // Header rows carry no record, so a tap on one does nothing. A tap on a record row opens
        // its details using the record's approval and relation ids.
        initiatePresenter.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SectionTrialBean sectionTrialBean= (SectionTrialBean) adapter.getItem(position);
                if (sectionTrialBean.t != null) {
                    TrialRecordDetailsActivity.start(getActivity(), sectionTrialBean.t.getApprovalId(), sectionTrialBean.t.getRelationId(), 1, 10);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        loadingView = (AVLoadingIndicatorView) findView(R.id.approve_initiate_progress);
        contentCover = findView(R.id.project_content_cover);
    }

    /**
     * 设置监听
     */
    private void bindListeners(){
        // 设置日期选择器
        dateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止多次点击
                if(!ProcessUtil.isFastDoubleClick())
                    showDateRangeDialog();
            }
        });
        stateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(true);
            }
        });
        // A tap on the dimmed cover behind the sheet closes the sheet.
        contentCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
            }
        });
    }

    /**
     * 弹出时间选择对话框
     */
    private void showDateRangeDialog() {
        final Dialog dialog = new Dialog(getContext());
        final MaterialCalendarView calendarView = new MaterialCalendarView(getActivity());
        calendarView.setSelectionMode(1);
        calendarView.setShowOtherDates(1);
        calendarView.setup();
        calendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // While the start label still shows the placeholder, a tapped day sets the start.
                // After that, every tap replaces the end. The side's previous mark is removed
                // first, so only one day per side stays marked.
                if (startTimeView.getText().toString().equals("_____________")) {
                    if (!selectedStartDays.isEmpty()) {
                        widget.unmarkDays(selectedStartDays);
                    }
                    selectedStartDays.clear();
                    selectedStartDays.add(CalendarDay.from(date.getDate()));
                    widget.markDays(selectedStartDays, 1);
                    startTimeView.setText(formatDate(date.getDate()));
                }
                else {
                    if (!selectedEndDays.isEmpty()) {
                        widget.unmarkDays(selectedEndDays);
                    }
                    selectedEndDays.clear();
                    selectedEndDays.add(CalendarDay.from(date.getDate()));
                    widget.markDays(selectedEndDays, 1);
                    endTimeView.setText(formatDate(date.getDate()));
                }
            }
        });
        View layout = View.inflate(getActivity(), R.layout.dialog_time_selector, null);
        LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.dialog_approve_calendar_content);
        // The listener above reads these views but is registered before they are assigned. This
        // works because calendar taps can only arrive after the dialog is shown.
        startTimeView = (TextView) contentLayout.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) contentLayout.findViewById(R.id.tv_end_time);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a label clears that side's mark and restores the placeholder. For the
                // start label, this makes the next calendar tap set the start again.
                if (!selectedStartDays.isEmpty()) {
                    calendarView.unmarkDays(selectedStartDays);
                }
                calendarView.clearSelection();
                selectedStartDays.clear();
                startTimeView.setText("_____________");
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedEndDays.isEmpty()) {
                    calendarView.unmarkDays(selectedEndDays);
                }
                calendarView.clearSelection();
                selectedEndDays.clear();
                endTimeView.setText("_____________");
            }
        });
        contentLayout.addView(calendarView);
        View btnLayout = View.inflate(getActivity(), R.layout.dialog_bottom_layout, null);
        LinearLayout btnContent = (LinearLayout) btnLayout.findViewById(R.id.ll_bottom);
        Button submitBtn = (Button) btnContent.findViewById(R.id.btn_submit);
        Button cancelBtn = (Button) btnContent.findViewById(R.id.btn_cancle);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trailing text after the date is ignored by the parse. A placeholder fails to
                // parse, which gives 0, so a single unset side passes this check and is filled in
                // later by getStartDate or getEndDate. Only a start later than the end returns 1
                // and blocks the submit.
                if (compareDates(startTimeView.getText().toString() + " 00:00:00", endTimeView.getText().toString() + " 00:00:00") == 1) {
                    ToastHelper.showToast(getActivity(), "终止日期在起始日期后面哦");
                }
                else if ("_____________".equals(startTimeView.getText().toString()) && "_____________".equals(endTimeView.getText().toString())) {
                    ToastHelper.showToastInfo("请选择时间");
                }
                else {
                    startTime = startTimeView.getText().toString() + "T00:00:00.000+0800";
                    endTime = endTimeView.getText().toString() + "T00:00:00.000+0800";
                    // The filter fields are updated before the reload, so the data source's date
                    // queries see the new range.
                    reload();
                    dialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentLayout.addView(btnContent);
        dialog.setContentView(contentLayout);
        dialog.show();
    }

    /**
     * 切换弹出筛选数据框和隐藏
     * @param shown 是否弹出
     */
    private void toggleStateSheet(boolean shown) {
        // Repeated open or close requests return early, so the animations never run twice in a
        // row.
        if (stateSheetShown == shown) {
            return;
        }
        if (shown) {
            stateSheetShown = true;
            if (stateSheet == null) {
                stateSheet = new ActionSheetView(getView(), R.id.project_content_sheet);
            }
            // The items are rebuilt on every open, which clears the items added the last time.
            setupStateSheet();
            // The slide distance is computed from the number of items, and the same calculation is
            // used when hiding.
            int offset = AnimUtil.calcSheetOffset(getActivity(), stateSheet.getItemCount());
            AnimUtil.fadeIn(contentCover, 225);
            stateSheet.showSheet(offset);
        }
        else {
            if (stateSheet != null) {
                stateSheetShown = false;
                int offset = AnimUtil.calcSheetOffset(getActivity(), stateSheet.getItemCount());
                AnimUtil.fadeOut(contentCover, 225);
                stateSheet.hideSheet(offset);
            }
        }
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT);
    }
    //格式化日期
    public static String formatDate(Date date, DateFormat dateFormat) {
        return dateFormat.format(date);
    }

    /**
     * 时间的比较
     */
    public int compareDates(String startTime, String endTime) {
        try {
            Date start = DATE_FORMAT.parse(startTime);
            Date end = DATE_FORMAT.parse(endTime);
            if (start.getTime() > end.getTime()) {
                return 1;
            } else if (start.getTime() < end.getTime()) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置筛选数据
     */
    private void setupStateSheet() {
        // The approve_states array must have at least four entries, or the lookups below go out of
        // bounds.
        final String[] approveStates = getResources().getStringArray(R.array.approve_states);
        stateSheet.clearItems();
        stateSheet.addItem(approveStates[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                stateFilterView.setText(approveStates[0]);
                // Each item passes its one-based position, which filterByState turns into the
                // zero-based selectedState.
                filterByState(1);
            }
        });
        stateSheet.addItem(approveStates[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                stateFilterView.setText(approveStates[1]);
                filterByState(2);
            }
        });
        stateSheet.addItem(approveStates[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                stateFilterView.setText(approveStates[2]);
                filterByState(3);
            }
        });
        stateSheet.addItem(approveStates[3], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateSheet(false);
                stateFilterView.setText(approveStates[3]);
                filterByState(4);
            }
        });
    }

    /**
     * 筛选
     * @param state 选中的筛选项（从1开始）
     */
    private void filterByState(int state) {
        int newState = state - 1;
        // Choosing the state that is already active does not reload.
        if (selectedState == newState) {
            return;
        }
        selectedState = newState;
        reload();
    }

    /**
     * Handled on the main thread because reload changes views. Only an event with expanded true
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState event) {
        if (event.getExpanded()) {
            reload();
        }
    }
    private void reload() {
        // The loading views are set before the request: the empty view is hidden and the list is
        // swapped for the spinner until a show callback fades them back.
        hideEmptyView();
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        initiatePresenter.setLoadingMore(false);
    }
    private void hideEmptyView() {
        // The type argument has no effect here, because showEmpty with false only hides the view
        // if one exists.
        showEmpty(false, 2, null);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }
}
