/*
 * Binds client operation records to timeline rows in a RecyclerView. For each row,
 * onBindViewHolder compares the record's createTime with its neighbours to decide whether the row
 * opens or closes a day, and that choice drives the date header and the connector lines. bindDate
 * then fills in the date only when the header is visible. The fragment replaces the list with
 * setRecords on refresh and extends it in place with appendRecords when a further page arrives.
 */
package com.lp.dds.listplus.ui.mine.client.detail.record;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uikit.common.util.sys.DateTimeUtils;

/**
 * 客户操作记录adapter
 */

public class ClientRecordAdapter extends RecyclerView.Adapter<ClientRecordAdapter.ClientRecordViewHolder> {

    /**
     * Backing list of records. setRecords swaps the reference and appendRecords adds into it, so
     * the list handed in is modified.
     */
    private List<BehSummaryBean> records;

    public ClientRecordAdapter(List<BehSummaryBean> list) {
        this.records = list;
    }

    @Override
    public ClientRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_process_item, parent, false);
        return new ClientRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClientRecordViewHolder holder, int position) {
        BehSummaryBean record = records.get(position);
        // Neighbours are null at the ends of the list, which counts as a day change: the first row
        // always gets a header and the last row always closes its day.
        BehSummaryBean preRecord = position > 0 ? records.get(position - 1) : null;
        BehSummaryBean nextRecord = position < (records.size() - 1) ? records.get(position + 1) : null;

        // 与相邻记录不在同一天时显示日期头
        boolean inTopLinePosition = preRecord == null
                || !DateTimeUtils.isSameDay(preRecord.createTime, record.createTime);
        // Example: records dated Mon, Mon, Tue give row 0 a header and a bottom line, row 1 a top
        // line and the item separator, and row 2 a header again.
        boolean inBottomLinePosition = nextRecord == null
                || !DateTimeUtils.isSameDay(record.createTime, nextRecord.createTime);
        // These calls must come before bindDate, because bindDate reads the header visibility they
        // set.
        holder.setTopLineVisible(inTopLinePosition);
        holder.setBottomLineVisible(inBottomLinePosition);
        String url = String.format(Locale.getDefault(),
                "http://avatar.example/tc/spaceService/showPersonIcon/%s/120/120",
                record.belongToResId);
        ImageLoader2.loadAndCache(holder.avatar, url, holder.getContext());
        bindDate(holder, record.createTime);
        holder.nickText.setText(record.personName);
        holder.contentText.setText(record.descript);

        // With extra detail text the content loses its padding. Without it the detail view is
        // removed and the content gets space_small above and normal_margin below. Both branches
        // set the padding because holders are recycled.
        if (record.ext1 != null && !record.ext1.isEmpty()) {
            holder.detailText.setText(record.ext1);
            holder.detailText.setVisibility(View.VISIBLE);
            holder.contentText.setPadding(0, 0, 0, 0);
        } else {
            holder.detailText.setVisibility(View.GONE);
            int spaceSmall = holder.getContext().getResources().getDimensionPixelOffset(R.dimen.space_small);
            int normalMargin = holder.getContext().getResources().getDimensionPixelOffset(R.dimen.normal_margin);
            holder.contentText.setPadding(0, spaceSmall, 0, normalMargin);
        }
    }

    /**
     * Parses the server timestamp with the date_type_from_server pattern and writes the 24-hour
     * time. The day label, made of the date_type_day form plus DateTimeUtils.getDayType, is
     * written only when the header is shown. On a ParseException both text views keep whatever
     * they held before.
     */
    private void bindDate(ClientRecordViewHolder holder, String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(
                holder.getString(R.string.date_type_from_server), Locale.getDefault());
        try {
            Date date = format.parse(dateStr);
            if (holder.header.getVisibility() == View.VISIBLE) {
                SimpleDateFormat dayFormat = new SimpleDateFormat(
                        holder.getString(R.string.date_type_day), Locale.getDefault());
                String dayStr = dayFormat.format(date);
                String dayTypeStr = DateTimeUtils.getDayType(date);
                holder.dateText.setText(dayStr + " " + dayTypeStr);
            }
            SimpleDateFormat timeFormat = new SimpleDateFormat(
                    holder.getString(R.string.date_type_24), Locale.getDefault());
            holder.timeText.setText(timeFormat.format(date));
        } catch (ParseException ignored) {}
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Replaces the whole list and redraws every row; the fragment uses this for the first page and
     * for pull-to-refresh.
     */
    public void setRecords(List<BehSummaryBean> records, int headCount) {
        this.records = records;
        this.notifyDataSetChanged();
    }

    public void appendRecords(List<BehSummaryBean> records, int headCount) {
        // The notified range starts one row before the new ones so the former last row is rebound,
        // since its bottom line was set when it had no next record. Example: 20 existing records
        // and headCount 1 give positionStart 21, so 21 rows starting at position 20 are refreshed
        // for a 20-record page.
        int positionStart = this.records.size() + headCount;
        this.records.addAll(records);
        this.notifyItemRangeChanged(positionStart - 1, records.size() + 1);
    }

    /**
     * Holds the views of one project_process_item row. The two setters switch the header against
     * the top connector and the bottom connector against the item separator, so exactly one of
     * each pair is visible.
     */
    class ClientRecordViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout header;

        private TextView dateText;
        private RoundedImageView avatar;
        private TextView timeText;
        private TextView nickText;
        private TextView contentText;
        private TextView detailText;
        private View topLine;
        private View bottomLine;
        private View itemLine;

        ClientRecordViewHolder(View itemView) {
            super(itemView);
            header = (ConstraintLayout) itemView.findViewById(R.id.project_process_item_header);
            dateText = (TextView) itemView.findViewById(R.id.project_process_item_date);
            avatar = (RoundedImageView) itemView.findViewById(R.id.project_process_item_avatar);
            timeText = (TextView) itemView.findViewById(R.id.project_process_item_time);
            nickText = (TextView) itemView.findViewById(R.id.project_process_item_nick);
            contentText = (TextView) itemView.findViewById(R.id.project_process_item_content);
            detailText = (TextView) itemView.findViewById(R.id.project_process_item_detail);
            topLine = itemView.findViewById(R.id.project_process_item_top_line);
            bottomLine = itemView.findViewById(R.id.project_process_item_bottom_line);
            itemLine = itemView.findViewById(R.id.item_line);
        }

        Context getContext() {
            return itemView.getContext();
        }

        String getString(@StringRes int stringId) {
            return getContext().getString(stringId);
        }

        void setTopLineVisible(boolean visible) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
            topLine.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        void setBottomLineVisible(boolean visible) {
            bottomLine.setVisibility(visible ? View.GONE : View.VISIBLE);
            itemLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
