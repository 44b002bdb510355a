/*
 * Pairs the approval list screen's presenter and view. The view forwards filter and button actions
 * to the presenter and exposes its current state, date and member filters through getters. The
 * presenter calls back with records, summaries, errors and empty states.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import android.text.SpannableStringBuilder;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.mika.simple.calendar.CalendarDay;

import java.util.List;

public interface ApproveContract {
    interface ApprovePresenter {
        void loadByMonth(CalendarDay date);

        void setSelectAll(boolean selectAll);

        void loadRecords(boolean loadMore, String month);

        void loadByMember(long mid);

        ApproveAdapter getAdapter();

        void reject();

        void approve();
    }

    interface ApproveView extends ContextAwareView<ApproveContract.ApprovePresenter> {
        void showBottomActions();

        void hideBottomActions();

        void showRecords(List<TaskRecordBO> records);

        /**
         * ApproveFragment treats true as the end of a pull-to-refresh and false as swapping its
         * progress indicator for the list.
         */
        void showSummary(SpannableStringBuilder summary, boolean changed);

        void showError(String errorMsg);

        void showEmpty(boolean show, int type, String errorMsg);

        void resetFilters();

        void dismissLoadingDialog();

        void setFilterEnabled(boolean enabled);

        void hideLoading();

        int getSelectedState();

        String getSelectedDate();

        long getSelectedMemberId();

        ApproveFragment asFragment();
    }
}
