/*
 * Shows a list of task records in an XRecyclerView and lets the user narrow it by a date range and
 * by one of four states. initView builds an InitiatePresenter, which hands itself back through
 * bindView, then finds the views, wires the listeners and asks for the first load. Both filters,
 * the state sheet and the date dialog, store their value in fields and call reload, as does a
 * FoldState event that reports an expanded state. The contract then reads the filter values
 * through getTstate, getStartDate and getEndDate. Results come back through showTaskRecords and
 * showEmpty.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate.initiatemodule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiateContract;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiatePresenter;
import com.lp.dds.listplus.ui.mine.approve.initiate.mytrialrecordmodule.MyTrialRecordFragment;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.view.ActionSheetView;
import com.lp.dds.listplus.view.EmptyStateView;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.MaterialCalendarView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.sys.DateTimeUtils;
import uikit.style.ViewConfig;

public class InitiateContentFragment extends BaseMvpFragment implements InitiateContract.InitiateView {

    /**
     * Dim cover shown behind the state sheet; it fades in and out with the sheet, and tapping it
     * closes the sheet.
     */
    @BindView(R.id.project_cover)
    View mCover;

    /**
     * Created the first time the sheet opens and reused afterwards; its items are rebuilt on every
     * show.
     */
    private ActionSheetView topSheet;
    private XRecyclerView recyclerView;
    private AVLoadingIndicatorView progressView;
    private EmptyStateView emptyView;
    /**
     * Set only by bindView; initViews already calls getListModel on it, so binding must happen
     * before initViews.
     */
    private InitiateContract.InitiateDataSource presenter;

    /**
     * Mirrors whether the sheet is open; setSheetVisible returns at once when asked for the state
     * it is already in, so repeated calls do nothing.
     */
    private boolean sheetShown = false;

    private TextView dateFilterView, stateFilterView;

    /**
     * Both stay null until the user confirms a selection in the date dialog.
     */
    private String startDate, endDate;
    /**
     * Zero-based: selectState stores its argument minus one, so the first sheet option gives 0,
     * which is also the field's default.
     */
    private int selectedState;


    private void bindListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, while the first load and reload pass false.
                presenter.setRefreshing(true);
            }

            @Override
            public void onLoadMore() {

            }
        });

        dateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a quick second tap so that two date dialogs do not stack.
                if (!ProcessUtil.isFastDoubleClick()) {
                    showDatePicker();
                }
            }
        });

        stateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sheetShown) {
                    setSheetVisible(true);
                } else {
                    setSheetVisible(false);
                }
            }
        });

        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSheetVisible(false);
            }
        });
    }

    private void initViews() {
        setupToolbarSimple(R.id.toolbar, new ViewConfig());

        dateFilterView = (TextView) findView(R.id.approve_initiate_filter_date);
        stateFilterView = (TextView) findView(R.id.approve_initiate_filter_state);


        recyclerView = (XRecyclerView) findView(R.id.approve_initiate_recycler);
        // With load-more switched off, the list only offers pull-to-refresh.
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter comes from the presenter, so the presenter must already be bound here.
        recyclerView.setAdapter(presenter.getListModel());

        progressView = (AVLoadingIndicatorView) findView(R.id.approve_initiate_progress);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // the presenter registers itself through bindView
        new InitiatePresenter(this);
        // The order matters: initViews needs the bound presenter, bindListeners needs the views
        // initViews found, and the first load needs both.
        initViews();
        bindListeners();
        presenter.setRefreshing(false);
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_initiate;
    }

    @Override
    protected boolean useEventBus() {
        // Registers with EventBus so that onRefreshEvent receives FoldState events.
        return true;
    }


    private void setSheetVisible(boolean show) {
        if (sheetShown == show)
            return;

        if (show) {
            sheetShown = true;

            if (topSheet == null) {
                topSheet = new ActionSheetView(getView(), R.id.project_top_sheet);
            }
            // clearItems inside buildStateOptions keeps each show from adding a second set of
            // options.
            buildStateOptions();
            // The offset comes from the item count, and hiding computes it the same way, so the
            // sheet slides back by the same distance.
            int offset = AnimUtil.calcSheetOffset(getActivity(), topSheet.getItemCount());
            AnimUtil.fadeIn(mCover, 225);
            topSheet.showSheet(offset);
        } else if (topSheet != null) {
            sheetShown = false;

            int offset = AnimUtil.calcSheetOffset(getActivity(), topSheet.getItemCount());
            AnimUtil.fadeOut(mCover, 225);
            topSheet.hideSheet(offset);
        }
    }

    /**
     * Adds four options, and option i calls selectState(i + 1), so selectedState becomes i. The
     * approve_states array must hold at least four entries.
     */
    private void buildStateOptions() {
        topSheet.clearItems();
        final String[] stateNames = getResources().getStringArray(R.array.approve_states);
        topSheet.addItem(stateNames[0], new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option closes the sheet first, then applies the state and copies its name
                // into the filter label.
                setSheetVisible(false);
                selectState(1);
                stateFilterView.setText(stateNames[0]);
            }
        });
        topSheet.addItem(stateNames[1], new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSheetVisible(false);
                selectState(2);
                stateFilterView.setText(stateNames[1]);
            }
        });
        topSheet.addItem(stateNames[2], new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSheetVisible(false);
                selectState(3);
                stateFilterView.setText(stateNames[2]);
            }
        });
        topSheet.addItem(stateNames[3], new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSheetVisible(false);
                selectState(4);
                stateFilterView.setText(stateNames[3]);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState event) {
        // Only expanded events trigger a reload; collapsed ones are ignored.
        if (event.getExpanded())
            reload();
    }


    private void showDatePicker() {
        final MaterialCalendarView calendarView = new MaterialCalendarView(getActivity());
        calendarView.setSelectionMode(4);
        calendarView.setShowOtherDates(1);
        calendarView.setup();

        new AlertDialog.Builder(getActivity()).setView(calendarView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first selected day becomes startDate and the last one endDate; with
                        // a single day, both hold the same value.
                        List<CalendarDay> dates = calendarView.getSelectedDates();
                        if (!dates.isEmpty()) {
                            startDate = DateTimeUtils.formatDate(dates.get(0).getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            endDate = DateTimeUtils.formatDate(dates.get(dates.size() - 1).getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            dialog.cancel();
                            reload();
                        } else {
                            // With nothing selected, the old range stays in place and only an info
                            // toast appears.
                            ToastHelper.showToastInfo("请选择时间");
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Hides the empty state and the list, shows the spinner, then requests data; showTaskRecords
     * later swaps the spinner back for the list.
     */
    private void reload() {
        hideEmptyState();
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        presenter.setRefreshing(false);
    }

    private void hideEmptyState() {
        // With empty set to false, only the hide branch runs, so the state code and the null
        // message have no effect.
        showEmpty(false, 2, null);
    }

    @Override
    public void showEmpty(boolean empty, int emptyState, String exception) {
        if (empty) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(getView(), R.id.approve_initiate_nothing);
            }
            // State 2 shows the empty message; any other value shows the load-failed view, whose
            // retry calls reload.
            if (emptyState == 2) {
                emptyView.showEmptyState("暂无相关工时提交记录", R.drawable.ic_empty_notify_friend, R.string.empty, null);
            } else {
                emptyView.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reload();
                    }
                });
            }
            // A non-null message replaces the content text for either variant.
            if (exception != null) emptyView.setContentText(exception);
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }

    @Override
    public void showTaskRecords(List<TaskRecordBO> taskRecords, boolean exception) {
        // The refresh animation ends only when the flag is true; in every case the spinner fades
        // out and the list fades in over 150 ms.
        if (exception)
            recyclerView.refreshComplete();

        AnimUtil.fadeOut(progressView, 150);
        AnimUtil.fadeIn(recyclerView, 150);
    }

    @Override
    public void showAccountRecords(List<AccountListResult.ApprovalRecord> approvalRecords, boolean exception) {

    }

    private void selectState(int state) {
        int local = state - 1;
        // Picking the state that is already active does not trigger a reload.
        if (selectedState == local) {
            return;
        }
        selectedState = local;
        reload();
    }

    @Override
    public int getTstate() {
        return selectedState;
    }

    @Override
    public String getStartDate() {
        // When startDate equals the placeholder literal, a fixed starting date is returned
        // instead; otherwise startDate is returned as is, which is null before any pick.
        return "_____________T00:00:00.000+0800".equals(startDate) ? "2014-03-16T00:00:00.000+0800" : startDate;
    }

    @Override
    public String getEndDate() {
        // When endDate equals the placeholder literal, today's date is formatted with
        // MyTrialRecordFragment.DATE_FORMAT and given a fixed midnight time and offset suffix;
        // otherwise endDate is returned unchanged.
        return "_____________T00:00:00.000+0800".equals(endDate) ?
                TimeUtils.millis2String(System.currentTimeMillis(), MyTrialRecordFragment.DATE_FORMAT) + "T00:00:00.000+0800" : endDate;
    }

    @Override
    public void bindView(InitiateContract.InitiateDataSource presenter) {
        this.presenter = presenter;
    }


    /**
     * The arguments bundle stays empty, and handleArguments reads nothing from it.
     */
    public static InitiateContentFragment newInstance(){
        Bundle args = new Bundle();

        InitiateContentFragment fragment = new InitiateContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showError(String error, int code) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
