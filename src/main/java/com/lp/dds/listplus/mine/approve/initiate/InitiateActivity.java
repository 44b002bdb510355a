/*
 * Lists the approval records the user has started and lets them filter the list by a date range
 * and by state. onCreate builds an InitiatePresenter with this view, and the code relies on that
 * presenter handing itself back through setPresenter before initViews asks it for the adapter. The
 * presenter reads the filters back through getStateIndex, getStartDate and getEndDate, then
 * reports through showRecords and setEmptyState. Every filter change and every retry goes through
 * reload, which swaps the list for the progress indicator and starts a non-refresh load.
 */
package com.lp.dds.listplus.mine.approve.initiate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.MaterialCalendarView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.AnimHelper;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.EmptyView;

import java.util.List;

import uikit.common.util.date.DateUtils;
import uikit.model.ToolbarHelper;

public class InitiateActivity extends BaseActivity3 implements InitiateContract.View {
    private InitiateContract.Presenter presenter;
    /**
     * Holds the picked sheet position minus one, as set by onStateSelected; before any pick it
     * keeps the field default 0.
     */
    private int stateIndex;
    /**
     * Both stay null until a range is confirmed in the date dialog; then both hold dates in the
     * yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern.
     */
    private String startDate, endDate;
    private AVLoadingIndicatorView progressView;
    private XRecyclerView recyclerView;
    private TextView dateFilterView, stateFilterView;
    private EmptyView emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InitiateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initiate);
        // The presenter must exist before initViews, because initViews calls
        // presenter.getAdapter().
        new InitiatePresenter(this);
        initViews();
        setListeners();
        // The first load passes false, so showRecords fades the progress view out instead of
        // ending a pull refresh.
        presenter.loadRecords(false);
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, so showRecords knows to call refreshComplete on the
                // list.
                presenter.loadRecords(true);
            }

            @Override
            public void onLoadMore() {
                // 永远不会被调用
            }
        });

        dateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog is not opened while the network is unavailable; the state menu
                // has no such check.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                showDatePicker();
            }
        });

        // 单选菜单
        stateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatePicker();
            }
        });
    }

    @Override
    public void showRecords(List<TaskRecordBO> newRecords, boolean isRefresh) {
        // Only a refresh-started load has a pull indicator to end; every call fades the progress
        // view out and the list in over 150 ms, and newRecords is not read here.
        if (isRefresh) {
            recyclerView.refreshComplete();
        }
        AnimHelper.fadeOut(progressView, 150);
        AnimHelper.fadeIn(recyclerView, 150);
    }

    @Override
    public void showError(String tip, int tag) {
    }

    private void showDatePicker() {
        final MaterialCalendarView calendarView = new MaterialCalendarView(this);
        calendarView.setSelectionMode(4);
        calendarView.setShowOtherDates(1);
        calendarView.setup();
        new AlertDialog.Builder(this)
                .setView(calendarView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first and last entries of the returned list become the range; with
                        // entries for the 3rd, 4th and 5th, the start is the 3rd and the end is
                        // the 5th.
                        List<CalendarDay> dates = calendarView.getSelectedDates();
                        // 未选择日期时只关闭对话框
                        if (dates.isEmpty()) {
                            dialog.cancel();
                            return;
                        }
                        InitiateActivity.this.startDate = DateUtils.format(dates.get(0).getDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        InitiateActivity.this.endDate = DateUtils.format(dates.get(dates.size() - 1).getDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        // The dialog is closed before reload, so the progress view shows under no
                        // open dialog.
                        dialog.cancel();
                        reload();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void showStatePicker() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        String[] states = getResources().getStringArray(R.array.approve_states);
        dialog.addSheetItem(states[0], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                InitiateActivity.this.onStateSelected(which);
            }
        });
        dialog.addSheetItem(states[1], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                InitiateActivity.this.onStateSelected(which);
            }
        });
        dialog.addSheetItem(states[2], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                InitiateActivity.this.onStateSelected(which);
            }
        });
        dialog.addSheetItem(states[3], new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                InitiateActivity.this.onStateSelected(which);
            }
        });
        dialog.show();
    }

    private void onStateSelected(int which) {
        // Maps the sheet position to the stored state; for example, which 2 gives state 1.
        int newState = which - 1;
        // Picking the state already in force does nothing, so no duplicate request is sent.
        if (stateIndex != newState) {
            stateIndex = newState;
            reload();
        }
    }

    private void reload() {
        // Hides any empty or retry view first so it does not cover the progress view;
        // loadRecords(false) then lets showRecords fade the list back in.
        hideEmptyView();
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        presenter.loadRecords(false);
    }

    @Override
    public void setEmptyState(boolean show, int tag, String message) {
        if (show) {
            // The EmptyView is built lazily on the first show, bound to approve_initiate_nothing
            // inside the window's decor view, and reused afterwards.
            if (emptyView == null) {
                emptyView = new EmptyView(getWindow().getDecorView()
                        , R.id.approve_initiate_nothing);
            }

            if (tag == 2) { // 空状态
                emptyView.setEmpty("没有审批记录~", R.drawable.clouddisk_nodata_n
                        , R.string.empty, null);
            } else { // 网络错误
                // For any tag other than 2, the retry button runs reload with the current filters.
                emptyView.setRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
            }
            // A non-null message replaces the text set above; null keeps it.
            if (message != null) {
                emptyView.setMessage(message);
            }
            emptyView.show();
        } else {
            // Hiding before any show is a no-op, because emptyView is still null.
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    private void hideEmptyView() {
        // With show false, the tag and message are ignored.
        setEmptyState(false, 2, null);
    }

    @Override
    public int getStateIndex() {
        return stateIndex;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(InitiateContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        initToolbar(R.id.toolbar, new ToolbarHelper());
        dateFilterView = findView(R.id.approve_initiate_filter_date);
        stateFilterView = findView(R.id.approve_initiate_filter_state);
        recyclerView = findView(R.id.approve_initiate_recycler);
        // Load-more is turned off, so only pull-to-refresh and reload fetch records.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(presenter.getAdapter());
        progressView = findView(R.id.approve_initiate_progress);
    }
}
