/*
 * Adapter that shows task records grouped by day. The first record of each day gets a header with
 * that day's total hours and average, and later records on the same day hide the header. Each row
 * shows up to two approvers with an avatar, a name and a state label whose text and color share
 * one index, plus the task title and hours. Rows that have a state list open WorkHourActivity for
 * their date when tapped. The day totals live in fields shared across bind calls, so they depend
 * on the order in which rows are bound.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate.initiatemodule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uikit.common.util.sys.DateTimeUtils;

public class InitiateRecordAdapter extends RecyclerView.Adapter {


    private List<TaskRecordBO> records;
    private Context context;
    /**
     * Indexed by the same state index as the approve_states array, so the index must fall between
     * 0 and 3; indexes 0 and 1 share one color.
     */
    private static final int[] stateColors = {
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.contact_search_hit,
            R.color.warning
    };

    /**
     * manHourSum and sameDayCount carry the current day's totals from one bind call to the next.
     */
    private float manHourSum = 0f;
    //相同记录数
    private int sameDayCount = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public InitiateRecordAdapter(List<TaskRecordBO> records, Context ctx) {
        this.records = records;
        this.context = ctx;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new InitiateRecordAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approve_initiate, parent, false));
    }

    public void bindItem(InitiateRecordAdapter.ItemViewHolder holder, int position) {

        final TaskRecordBO record = records.get(position);
        String date;
        if (record.getApproverPIDList() != null && !record.getApproverPIDList().isEmpty()) {
            ImageLoader2.loadPersonIcon(holder.avatarView, String.valueOf(record.getApproverPIDList().get(0)), holder.getContext());
        }

        // A row whose previous record falls on the same day hides its header and adds its own
        // hours to the running sum.
        if (position > 0 && DateTimeUtils.isSameDay(records.get(position - 1).getRecordDate(), record.getRecordDate())) {
            holder.dateView.setVisibility(View.GONE);
            manHourSum += record.getManHaur();
        } else {
            // The reset happens when either total is above zero.
            if(manHourSum>0f || sameDayCount>0){
                //清空之前的汇总信息,本方法中触发目前有两种情况，一种是第一次进入该方法，第二种是上一项的RecordDate和下一项的RecordDate不同
                //在第二种情况进入时，清除原来的数据。
                manHourSum=0f;
                sameDayCount=0;
            }
            // The whole list is scanned for records whose date string is exactly equal, not merely
            // the same day. For example, records of 2 and 3 hours with equal dates give a sum of 5
            // and a count of 2.
            for (TaskRecordBO t : records) {
                if (t.getRecordDate().equals(records.get(position).getRecordDate())) {
                    manHourSum += t.getManHaur();
                    ++sameDayCount;
                }
            }
            // The count becomes the divisor for the average in buildSummary.
            int tempIndex = sameDayCount;
            SpannableStringBuilder spannableStringBuilder = buildSummary(manHourSum, tempIndex, records.get(position).getRecordDate());
            holder.dateView.setVisibility(View.VISIBLE);
            Date recordDate = DateTimeUtils.parseDate(record.getRecordDate());
            Calendar calendar = CalendarUtils.getInstance(recordDate);
            date = String.format(Locale.getDefault(), holder.getContext().getString(R.string.approve_initiate_date),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), DateTimeUtils.getDayText(recordDate));
            holder.dateView.setText(spannableStringBuilder);
        }

        // The second approver appears only when there are at least two names; its PID and type
        // lists are then read at index 1 as well, so they must hold a second entry.
        if (record.getApproverNameList() != null && record.getApproverNameList().size() > 1) {
            holder.twoNameView.setVisibility(View.VISIBLE);
            holder.twoAvatarView.setVisibility(View.VISIBLE);
            holder.twoStateView.setVisibility(View.VISIBLE);
            holder.twoNameView.setText(record.getApproverNameList().get(1));
            ImageLoader2.loadPersonIcon(holder.twoAvatarView, String.valueOf(record.getApproverPIDList().get(1)), holder.getContext());
            String[] states = holder.getContext().getResources().getStringArray(R.array.approve_states);
            // A null or zero type falls back to index 1. Any other type is used directly as the
            // index into both states and stateColors, so type 3 gives states[3] in the warning
            // color.
            int secondStateIndex = 1;
            if (record.getRecordTypeList().get(1) != null && record.getRecordTypeList().get(1) != 0) {
                secondStateIndex = record.getRecordTypeList().get(1);
            }
            holder.twoStateView.setText(states[secondStateIndex]);
            holder.twoStateView.setTextColor(holder.getContext().getResources().getColor(stateColors[secondStateIndex]));
        } else {
            holder.twoNameView.setVisibility(View.GONE);
            holder.twoAvatarView.setVisibility(View.GONE);
            holder.twoStateView.setVisibility(View.GONE);
        }

        if (record.getApproverNameList() != null && !record.getApproverNameList().isEmpty()) {
            holder.nameView.setText(record.getApproverNameList().get(0));
            ImageLoader2.loadPersonIcon(holder.avatarView, String.valueOf(record.getApproverPIDList().get(0)), holder.getContext());
        }

        // Without a state list, the row clears its state text and its click listener, so a
        // recycled holder cannot keep the previous record's listener.
        if (record.getRecordTypeList() != null && !record.getRecordTypeList().isEmpty()) {
            String[] states = holder.getContext().getResources().getStringArray(R.array.approve_states);
            int firstStateIndex = 1;
            if (record.getRecordTypeList().get(0) != null && record.getRecordTypeList().get(0) != 0) {
                firstStateIndex = record.getRecordTypeList().get(0);
            }
            holder.stateView.setText(states[firstStateIndex]);
            holder.stateView.setTextColor(holder.getContext().getResources().getColor(stateColors[firstStateIndex]));
            holder.projectView.setText(record.getTaskTitle());
            holder.hourView.setText(String.valueOf(record.getManHaur()) + "小时");

            //点击事件
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the record's date with a fixed mode of 2 and no further arguments.
                    WorkHourActivity.start(holder.getContext(),2,record.getRecordDate(),null,null,null);
                }
            });
        } else {
            holder.stateView.setText("");
            holder.projectView.setText(record.getTaskTitle());
            holder.hourView.setText(String.valueOf(record.getManHaur()) + "小时");
            holder.containerView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Keeps the caller's list object itself and redraws every row; the day totals are not reset.
     */
    public void setRecords(List<TaskRecordBO> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Formats the header and colors two spans. The average is computed only when the sum is
     * positive, so a count of 0 is never used as a divisor. For example, a sum of 5.0 and a count
     * of 2 give an average of 2.5.
     */
    private SpannableStringBuilder buildSummary(Float sum, int index, String dateString) {
        CalendarDay day = CalendarDay.from(DateTimeUtils.parseDate(dateString));
        String dateStr = DateTimeUtils.getDayText(day.getDate());
        float average = 0f;
        if (sum > 0f) {
            average = sum / index;
        }
        String summary = String.format(Locale.getDefault(), context.getString(R.string.approve_approve_date_des),
                day.getMonth() + 1, day.getDay(), dateStr, sum, average);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(summary);

        String sumStr = String.valueOf(sum);
        // The sum is found by searching for its String.valueOf text; when it is absent, indexOf
        // returns -1 and no span is set.
        int start = summary.indexOf(sumStr);
        int end = start + sumStr.length();
        if (start >= 0 && end >= 0) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                    start,
                    end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        String averageStr = String.valueOf(average);
        // The average span is placed by position: it ends three characters before the end of the
        // text and is as long as String.valueOf(average). With "2.5" and a text of length L, it
        // covers L-6 to L-3.
        int endIndex = summary.length() - 3;
        int startIndex = endIndex - averageStr.length();
        if (startIndex >= 0 && endIndex >= 0) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                    startIndex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Holds one row's views, each looked up once when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private RoundedImageView avatarView;
        private RoundedImageView twoAvatarView;
        private TextView nameView;
        private TextView twoNameView;
        private TextView stateView;
        private TextView twoStateView;
        private TextView projectView;
        private TextView hourView;
        private View containerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.item_approve_initiate_date);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.item_approve_initiate_avatar);
            twoAvatarView = (RoundedImageView) itemView.findViewById(R.id.item_approve_initiate_two_avatar);
            nameView = (TextView) itemView.findViewById(R.id.item_approve_initiate_name);
            twoNameView = (TextView) itemView.findViewById(R.id.item_approve_initiate_two_name);
            stateView = (TextView) itemView.findViewById(R.id.item_approve_initiate_state);
            twoStateView = (TextView) itemView.findViewById(R.id.item_approve_initiate_two_state);
            projectView = (TextView) itemView.findViewById(R.id.item_approve_initiate_project);
            hourView = (TextView) itemView.findViewById(R.id.item_approve_initiate_hour_t);
            containerView = itemView.findViewById(R.id.ll_container);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
