package com.lp.dds.listplus.ui.mine.approve.workhour;

import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.mika.simple.calendar.CalendarDay;

import java.util.ArrayList;
import java.util.List;

/**
 * This pairs the work hour approval presenter with its view. The presenter supplies the
 * WorkHourAdapter that the view displays.
 */
public interface WorkHourContract {

    interface WorkHourPresenter {

        WorkHourAdapter getAdapter();

        void loadData();

        /**
         * When the type of work hour approval changed.
         *
         * @param type the target type of work hour approval.
         */
        void onTypeChanged(int type);

        void onActivityResult(int requestCode, Intent intent);

        /**
         * Load a record's detail.
         *
         * @param id the record id.
         */
        void loadRecord(long id);

        /**
         * Load records in specific month.
         *
         * @param date the date wants to load.
         */
        void loadRecordsOfMonth(CalendarDay date);

        /**
         * Submit work hour and remarks of a record.
         *
         * @param hour   the work hour.
         * @param remark the remark of work hour.
         */
        void submitHour(Float hour, String remark);

        /**
         * The flag tells whether saving succeeded.
         */
        void onSaved(boolean success);

        /**
         * The approver name and id lists have the same shape as WorkHourAdapter.setData's, plus
         * the total for the loaded records.
         */
        void onRecordsLoaded(ArrayList<TaskRecordBO> records, float totalHours, List<String> approverNames, List<String> approverIds);

    }

    interface WorkHourView extends ContextAwareView<WorkHourPresenter> {

        void onRecordsSubmitted();

        int getType();

        String getDateText();

        void finishView();

        /**
         * The status is reported with a success flag, a code and a message.
         */
        void showStatus(boolean success, int code, String message);

        void showRichText(SpannableStringBuilder text);

        void showText(String text);

        void showEmpty();

        void showContent();

        void setResultOk();

        /**
         * The visible flag decides whether the total is shown at all, and hours gives the value.
         */
        void showTotalHours(boolean visible, Float hours);

        void showApprovers(List<String> approverNames);
    }

}
