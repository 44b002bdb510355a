/*
 * Shows approval records grouped under day headers, with filters by approval state and by date
 * range, and a select mode whose bottom bar passes or rejects the checked records. Every load goes
 * through the presenter's loadTrialRecords with the current state code and the start and end
 * parameters derived from the date dialog. The presenter answers through showRecords, showStatus,
 * showError and onReload. EventBus events switch select mode and trigger reloads. Between a load
 * and its result, the loading indicator, the record list and the empty or failed view are swapped
 * in and out.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.ui.mine.approve.approved.ApproveActivity;
import com.lp.dds.listplus.ui.mine.approve.approved.SelectionEvent;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.SectionTrialBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.AnimUtil;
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

public class TrialRecordFragment extends BaseMvpFragment implements TrialRecordAdapter.OnSelectionChangedListener, TrialRecordAdapter.OnItemClickListener, TrialRecordView {
    /**
     * Shared yyyy-MM-dd pattern used both to show dates and to parse the dialog's labels in
     * compareDates; formatDate is static, so every instance uses this one object.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.approve_approve_filter_date)
    TextView mTvFilter;
    @BindView(R.id.approve_approve_filter_state)
    TextView mTvFilterState;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRelativeLayoutBottom;
    @BindView(R.id.btn_pass)
    Button mButtonPass;
    @BindView(R.id.btn_reject)
    Button mButtonReject;
    @BindView(R.id.mission_plan_progress)
    AVLoadingIndicatorView mAvLoadingIndicatorView;

    @BindView(R.id.project_content_cover)
    View mCover;
    @BindView(R.id.tv_date_time)
    TextView mTextViewTime;


    /**
     * Flattened rows for the adapter: a header entry before each new day, then one entry per
     * record. The same list instance is cleared and refilled on each showRecords.
     */
    private List<SectionTrialBean> sectionList = new ArrayList<>();
    private ActionSheetView filterSheet;
    private TrialRecordAdapter adapter;
    /**
     * Tracks whether the filter sheet is shown, so toggleFilterSheet ignores a request that
     * matches the current state.
     */
    private boolean filterOpen = false;
    private boolean selectMode = false;
    private EmptyStateView emptyView;
    /**
     * Codes set by the sheet items: 0 all states, 1 in approval, 2 approved, 3 rejected. Passed to
     * every load except those from onReload and initView, which send 0.
     */
    private int stateFilter = 0;//状态过滤


    /**
     * Rebuilt on every pass or reject click, with one Long per selected record in adapter order.
     */
    private Long[] selectedIds;

    private String taskId;

    /**
     * The presenter field is cast to TrialRecordPresenter at every call site, so newPresenter must
     * keep returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The id is stored under "task_id", the key handleArguments reads back.
     */
    public static TrialRecordFragment newInstance(String taskId) {
        Bundle args = new Bundle();
        args.putString("task_id", taskId);
        TrialRecordFragment fragment = new TrialRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A selected event disables the filters, and any event flips select mode, but only when the
     * adapter holds rows; exitSelectMode turns the filters back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedEvent(SelectionEvent event) {
        setFilterEnabled(!event.getSelected());
        if (adapter.getItemCount() > 0) toggleSelectMode();
    }

    /**
     * Only an expanded fold state triggers a full reload; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState foldState) {
        if (foldState.getExpanded()) reloadRecords();
    }

    /**
     * Greys out both filter labels and makes them unclickable while disabled, so filters can't
     * change during multi-select.
     */
    public void setFilterEnabled(boolean enabled) {
        mTvFilter.setTextColor(getResources().getColor(enabled ? R.color.textMain : R.color.textShallow));
        mTvFilterState.setTextColor(getResources().getColor(enabled ? R.color.textMain : R.color.textShallow));
        mTvFilterState.setClickable(enabled);
        mTvFilter.setClickable(enabled);
    }
    /**
     * Opening builds the sheet on first use and refills its items each time. It then fades in the
     * cover and slides the sheet by an offset computed from the item count, and hides the date
     * label while the sheet is up. Closing reverses these steps.
     */
    private void toggleFilterSheet(boolean open) {
        if (filterOpen == open) return;
        if (open) {
            filterOpen = true;
            if (filterSheet == null) {
                filterSheet = new ActionSheetView(getView(), R.id.project_content_sheet);
            }
            setupFilterOptions();
            int offset = AnimUtil.calcSheetOffset(getActivity(), filterSheet.getItemCount());
            AnimUtil.fadeIn(mCover, 225);
            filterSheet.showSheet(offset);
            mTextViewTime.setVisibility(View.GONE);
        } else if (filterSheet != null) {
            filterOpen = false;
            int offset = AnimUtil.calcSheetOffset(getActivity(), filterSheet.getItemCount());
            AnimUtil.fadeOut(mCover, 225);
            filterSheet.hideSheet(offset);
            mTextViewTime.setVisibility(View.VISIBLE);

        } else {
            mTextViewTime.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds a dialog with a calendar between a start label and an end label. A tapped day fills
     * the start label while that label shows the underscore placeholder, and otherwise fills the
     * end label. Tapping a label resets it to the placeholder, which routes the next tapped day to
     * it. Confirming stores the chosen days as start and end times and reloads.
     */
    private void showDateDialog() {
        final Dialog dialog = new Dialog(getContext());
        final MaterialCalendarView co = new MaterialCalendarView(getActivity());
        co.setSelectionMode(1);
        co.setShowOtherDates(1);
        co.applySettings();
        co.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                if (startTimeView.getText().toString().equals("_____________")) {
                    // The previous start day is unselected before being replaced, so at most one
                    // start day stays highlighted; the end branch below does the same.
                    if (!startDays.isEmpty()) widget.unselectDates(startDays);
                    startDays.clear();
                    startDays.add(CalendarDay.from(date.getDate()));
                    widget.selectDates(startDays, 1);
                    startTimeView.setText(formatDate(date.getDate()));
                } else {
                    if (!endDays.isEmpty()) widget.unselectDates(endDays);
                    endDays.clear();
                    endDays.add(CalendarDay.from(date.getDate()));
                    widget.selectDates(endDays, 1);
                    endTimeView.setText(formatDate(date.getDate()));
                }
            }
        });
        LinearLayout ll = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_time_selector, null);
        LinearLayout dcc = (LinearLayout) ll.findViewById(R.id.dialog_approve_calendar_content);
        startTimeView = (TextView) dcc.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) dcc.findViewById(R.id.tv_end_time);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!startDays.isEmpty()) co.unselectDates(startDays);
                co.clearSelection();
                startDays.clear();
                startTimeView.setText("_____________");
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!endDays.isEmpty()) co.unselectDates(endDays);
                co.clearSelection();
                endDays.clear();
                endTimeView.setText("_____________");
            }
        });
        dcc.addView(co);
        LinearLayout lll = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_bottom_layout, null);
        LinearLayout lbc = (LinearLayout) lll.findViewById(R.id.ll_bottom);
        Button btnSure = (Button) lbc.findViewById(R.id.btn_submit);
        Button btnCancle = (Button) lbc.findViewById(R.id.btn_cancle);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareDates parses only the leading yyyy-MM-dd, so the appended time is
                // ignored. A placeholder label can't be parsed and yields 0, which lets this check
                // pass. A result of 1 means the start day is later, e.g. a start on the 10th and
                // an end on the 5th of one month.
                int judge = compareDates(startTimeView.getText().toString() + " 00:00:00", endTimeView.getText().toString() + " 00:00:00");
                if (judge == 1)
                    ToastHelper.showToast(getActivity(), "终止日期在起始日期后面哦");
                else if ("_____________".equals(startTimeView.getText().toString()) && ("_____________".equals(endTimeView.getText().toString())))
                    ToastHelper.showToastInfo("请选择时间");
                else {
                    // Midnight and a +0800 offset are appended to form the request parameter.
                    // Either label may still be the placeholder here; the getters below replace
                    // that placeholder string with a fixed earliest day or today.
                    startTime = startTimeView.getText().toString() + "T00:00:00.000+0800";
                    endTime = endTimeView.getText().toString() + "T00:00:00.000+0800";
                    reloadRecords();
                    dialog.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dcc.addView(lbc);
        dialog.setContentView(dcc);
        dialog.show();
    }
    /**
     * Days currently highlighted as start and end, kept as fields so the calendar listener and the
     * label click handlers can unselect them.
     */
    private List<CalendarDay> startDays = new ArrayList<>();
    private List<CalendarDay> endDays = new ArrayList<>();
    /**
     * Set only when the dialog is confirmed. They are null until then, and the getters pass null
     * through unchanged.
     */
    private String startTime;
    private String endTime;
    /**
     * Reassigned each time the dialog is built; showStatus reads them to build the date label and
     * falls back to today while they are null.
     */
    private TextView startTimeView;
    private TextView endTimeView;

    public static String formatDate(Date date) {
        return formatDate(date, dateFormat);
    }

    public static String formatDate(Date date, DateFormat format) {
        return format.format(date);
    }

    /**
     * Returns 1 if date1 is later, -1 if it is earlier, and 0 if the dates are equal or either
     * string fails to parse; a parse failure also prints the stack trace.
     */
    public int compareDates(String date1, String date2) {
        try {
            Date dt1 = dateFormat.parse(date1);
            Date dt2 = dateFormat.parse(date2);
            if (dt1.getTime() > dt2.getTime())
                return 1;
            else if (dt1.getTime() < dt2.getTime())
                return -1;
            else
                return 0;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * Items are cleared first because this runs on every opening of the sheet.
     */
    private void setupFilterOptions() {
        filterSheet.clearItems();
        // Each item closes the sheet, shows its label on the state filter, stores its code and
        // loads with it.
        filterSheet.addItem("全部状态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterSheet(false);
                mTvFilterState.setText("全部状态");
                // Unlike reloadRecords, this reload neither hides the list nor shows the loading
                // indicator.
                stateFilter = 0;
                ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", stateFilter, getStartTimeParam(), getEndTimeParam());
            }
        });
        filterSheet.addItem("审批中", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterSheet(false);
                mTvFilterState.setText("审批中");
                stateFilter = 1;
                ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", stateFilter, getStartTimeParam(), getEndTimeParam());

            }
        });
        filterSheet.addItem("审批通过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterSheet(false);
                mTvFilterState.setText("审批通过");
                stateFilter = 2;
                ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", stateFilter, getStartTimeParam(), getEndTimeParam());

            }
        });
        filterSheet.addItem("审批驳回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterSheet(false);
                mTvFilterState.setText("审批驳回");
                stateFilter = 3;
                ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", stateFilter, getStartTimeParam(), getEndTimeParam());

            }
        });
    }

    public void toggleSelectMode() {
        if (!selectMode) enterSelectMode();
        else exitSelectMode();
    }

    /**
     * Hides any empty or failed view and the list, and shows the indicator before loading;
     * showRecords later fades the list in and the indicator out.
     */
    private void reloadRecords() {
        hideRecordStatus();
        mRecyclerView.setVisibility(View.GONE);
        mAvLoadingIndicatorView.setVisibility(View.VISIBLE);
        ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", stateFilter, getStartTimeParam(), getEndTimeParam());
    }

    /**
     * Apart from hiding the status view, going through showStatus also refreshes the date label.
     */
    private void hideRecordStatus() {
        showStatus(false, 2, null);

    }

    @Override
    public void showStatus(boolean show, int type, String text) {
        // Type 2 shows the empty state. Any other type shows a load-failed view whose retry calls
        // reloadRecords. The date label is refreshed whether or not the state is shown.
        if (show) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(getView(), R.id.approve_initiate_nothing);
            }
            if (type == 2)
                emptyView.showEmptyState("暂无相关报销提交记录", R.drawable.clouddisk_nodata_n,
                        R.string.empty, null);
            else emptyView.showLoadFailed(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadRecords();
                        }
                    }
            );

            // A non-null text replaces the content text of whichever state was just set.
            if (text != null)
                emptyView.setContentText(text);
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
        // Label cases: if both labels show the placeholder, today is shown; if only the start
        // does, the end day alone; if only the end does, start to today; otherwise start to end.
        // Before any dialog has been built, the labels are null and today is shown.
        if (startTimeView != null && endTimeView != null) {
            if ("_____________".equals(startTimeView.getText().toString()) && "_____________".equals(endTimeView.getText().toString())) {
                mTextViewTime.setText(formatMillis(System.currentTimeMillis(), dateFormat));
            } else if ("_____________".equals(startTimeView.getText().toString())) {
                mTextViewTime.setText(endTimeView.getText().toString());
            } else if ("_____________".equals(endTimeView.getText().toString())) {
                mTextViewTime.setText(startTimeView.getText().toString() + "  -  " + formatMillis(System.currentTimeMillis(), dateFormat));
            } else {
                mTextViewTime.setText(startTimeView.getText().toString() + "  -  " + endTimeView.getText().toString());
            }
        } else {
            mTextViewTime.setText(formatMillis(System.currentTimeMillis(), dateFormat));

        }
    }

    public String formatMillis(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Only hides the indicator; the list and status view are left as they are.
     */
    @Override
    public void onRefreshRequested() {
        mAvLoadingIndicatorView.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tiralrecord;
    }

    /**
     * The pass and reject bar is visible only in select mode; the adapter is switched to mode 2
     * and all rows are redrawn.
     */
    private void enterSelectMode() {
        selectMode = true;
        mRelativeLayoutBottom.setVisibility(View.VISIBLE);
        adapter.setMode(2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike enterSelectMode, this also re-enables the filters that onSelectedEvent may have
     * disabled.
     */
    public void exitSelectMode() {
        selectMode = false;
        mRelativeLayoutBottom.setVisibility(View.GONE);
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
        setFilterEnabled(true);
    }

    /**
     * Starts with no data and the list hidden. The first load uses state 0 and whatever the date
     * getters return, which is null before the dialog is confirmed.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new TrialRecordAdapter(R.layout.item_trialrecord_recycler, R.layout.item_section_title, null);
        adapter.setOnSelectionChangedListener(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(View.GONE);
        ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", 0, getStartTimeParam(), getEndTimeParam());
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        taskId = bundle.getString("task_id");

    }

    protected TrialRecordPresenter newPresenter() {
        return new TrialRecordPresenter(getActivity());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void showRecords(List<AccountListResult.ApprovalRecord> list) {
        hideRecordStatus();
        AnimUtil.fadeOut(mAvLoadingIndicatorView, 150);
        AnimUtil.fadeIn(mRecyclerView, 150);
        if (!sectionList.isEmpty()) sectionList.clear();
        // Example: three records where only the first two share their first ten createDate
        // characters give five rows: header, record, record, header, record. An empty list yields
        // no rows.
        for (int index = 0; index < list.size(); index++) {
            if (index == 0) {
                sectionList.add(new SectionTrialBean(true, list.get(0).getCreateDate()));
            } else {
                // Each createDate must have at least ten characters, or substring throws.
                if (!list.get(index - 1).getCreateDate().substring(0, 10).equals(list.get(index).getCreateDate().substring(0, 10))) {
                    sectionList.add(new SectionTrialBean(true, list.get(index).getCreateDate()));
                }
            }
            sectionList.add(new SectionTrialBean(list.get(index)));
        }
        adapter.setNewData(sectionList);
        updateSummary();
    }

    /**
     * Reloads with state 0, not stateFilter, without showing the indicator, then leaves select
     * mode, which also re-enables the filters.
     */
    @Override
    public void onReload() {
        ((TrialRecordPresenter) presenter).loadTrialRecords(AppState.getTimestamp() + "", 0, getStartTimeParam(), getEndTimeParam());
        exitSelectMode();
    }

    /**
     * Hides the indicator and shows the message; the list and status view keep their state.
     */
    @Override
    public void showError(String msg) {
        mAvLoadingIndicatorView.setVisibility(View.GONE);

        ToastHelper.showToastInfo(msg);
    }

    /**
     * Pass sends state 2 and reject sends 3, the same codes the filter uses for approved and
     * rejected, along with the relation ids of the checked records. With nothing checked, only a
     * toast is shown. Tapping the cover closes the filter sheet.
     */
    @OnClick({R.id.approve_approve_filter_date, R.id.approve_approve_filter_state, R.id.btn_pass, R.id.btn_reject, R.id.project_content_cover})
    public void onViewClicked(View viewClick) {
        switch (viewClick.getId()) {
            case R.id.approve_approve_filter_date:
                showDateDialog();
                break;
            case R.id.approve_approve_filter_state:
                toggleFilterSheet(true);
                break;
            case R.id.btn_pass:
                if (adapter.getSelectedItems().size() > 0) {
                    selectedIds = new Long[adapter.getSelectedItems().size()];
                    for (int index = 0; index < adapter.getSelectedItems().size(); index++) {
                        selectedIds[index] = Long.valueOf(adapter.getSelectedItems().get(index).getRelationId());
                    }
                    ((TrialRecordPresenter) presenter).updateApprovalState(String.valueOf(AppState.getTimestamp()), 2, selectedIds);
                } else {
                    ToastHelper.showToastText("请选择一条账目进行通过");
                }
                break;
            case R.id.btn_reject:
                if (adapter.getSelectedItems().size() > 0) {
                    selectedIds = new Long[adapter.getSelectedItems().size()];
                    for (int index = 0; index < adapter.getSelectedItems().size(); index++) {
                        selectedIds[index] = Long.valueOf(adapter.getSelectedItems().get(index).getRelationId());
                    }
                    ((TrialRecordPresenter) presenter).updateApprovalState(String.valueOf(AppState.getTimestamp()), 3, selectedIds);
                } else {
                    ToastHelper.showToastText("请选择一条账目进行驳回");
                }
                break;
            case R.id.project_content_cover:
                toggleFilterSheet(false);
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Refreshes the host's summary each time this page becomes visible.
        if (visible) updateSummary();
    }

    /**
     * Tells the host whether every record is approved. The cast requires the host to be
     * ApproveActivity, and the call is skipped while getActivity returns null.
     */
    private void updateSummary() {
        ApproveActivity activity = (ApproveActivity) getActivity();
        if (activity != null) {
            activity.updateSelectMode(adapter.isAllApproved());
        }
    }

    public String getStartTimeParam() {
        // A start left as the placeholder becomes a fixed earliest day, so the range is open at
        // its start.
        return "_____________T00:00:00.000+0800".equals(startTime) ? "2011-03-16T00:00:00.000+0800" : startTime;
    }

    public String getEndTimeParam() {
        // An end left as the placeholder becomes today's date at midnight with the same +0800
        // suffix.
        return "_____________T00:00:00.000+0800".equals(endTime) ? TimeUtils.millis2String(System.currentTimeMillis(), dateFormat) + "T00:00:00.000+0800" : endTime;
    }

    @Override
    public void onSelectionChanged(List<AccountListResult.ApprovalRecord> list) {

    }

    @Override
    public void onItemClick(AccountListResult.ApprovalRecord itemData) {
        // Opens the detail screen with the value 2 and the record's first state, so each record's
        // state list must be non-empty.
        TrialRecordDetailsActivity.start(getActivity(), itemData.getApprovalId(), itemData.getRelationId(), 2, itemData.getTstateList().get(0));
    }
}
