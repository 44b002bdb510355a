/*
 * Shows a vertical timeline of change-history records, one row per BehSummaryBean, in list order.
 * Each bind reformats the record's server timestamp for display, fills the description, and shows
 * up to three extra detail lines. It hides the connector line above the first row and below the
 * last row so the timeline has open ends. The list given to the constructor is read on every bind
 * and count, so changes to it show after the adapter is notified.
 */
package com.lp.dds.listplus.ui.crm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChangeHistoryAdapter extends RecyclerView.Adapter {

    private List<BehSummaryBean> items;

    public ChangeHistoryAdapter(List<BehSummaryBean> items) {
        this.items = items;
    }

    @Override
    public ChangeHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChangeHistoryViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_changehistory, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryItem((ChangeHistoryViewHolder) holder, position);
    }

    public void bindHistoryItem(ChangeHistoryViewHolder holder, final int position) {
        // First and last are judged by position, so a single-item list hides both connector lines.
        BehSummaryBean item = items.get(position);
        boolean firstItem = position == 0;
        boolean lastItem = position == items.size() - 1;
        holder.setTopLineVisible(firstItem);
        holder.setBottomLineVisible(lastItem);
        showCreateTime(holder, item.createTime);
        holder.contentView.setText(item.descript);
        // The extra lines form a chain: ext2 is shown only when ext1 is non-empty, and ext3 only
        // when ext2 is also non-empty. For example, ext1="A", ext2="" and ext3="C" displays just
        // "A".
        if(!StringUtils.isEmpty(item.ext1)) {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText(item.ext1);
            if(!StringUtils.isEmpty(item.ext2)) {
                holder.detailView.setText(item.ext1 +"\n"+item.ext2);
                if(!StringUtils.isEmpty(item.ext3)) {
                    holder.detailView.setText(item.ext1 +"\n"+item.ext2+"\n"+item.ext3);
                }
            }
        } else {
            // Must be hidden explicitly, because a recycled row may still be visible from an
            // earlier item that had details.
            holder.detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the time with the server pattern and rewrites it with the display pattern, both taken
     * from string resources through the row's context. The text goes into nickView, which holds
     * the date rather than a name. If parsing fails, the exception is swallowed and the date text
     * is left as it was.
     */
    private void showCreateTime(ChangeHistoryViewHolder holder, String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(holder.getString(R.string.date_type_from_server),
                Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            SimpleDateFormat sdf1 = new SimpleDateFormat(holder.getString(R.string.date_type_main),
                    Locale.getDefault());
            holder.nickView.setText(sdf1.format(date));
        } catch (ParseException e) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, and lets the adapter read resources through the row's own context.
     */
    class ChangeHistoryViewHolder
            extends RecyclerView.ViewHolder {

        private TextView nickView;
        private TextView contentView;
        private TextView detailView;

        private View  topLine;
        private View  bottomLine;

        ChangeHistoryViewHolder(View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.project_process_item_nick);
            contentView = (TextView) itemView.findViewById(R.id.project_process_item_content);
            detailView = (TextView) itemView.findViewById(R.id.project_process_item_detail);
            topLine = itemView.findViewById(R.id.project_process_item_top_line);
            bottomLine = itemView.findViewById(R.id.project_process_item_bottom_line);
        }

        void setTopLineVisible(boolean first) {
            // Passing true hides the line, so the parameter means "is first", not "should show".
            topLine.setVisibility(first ? View.GONE : View.VISIBLE);
        }

        void setBottomLineVisible(boolean last) {
            bottomLine.setVisibility(last ? View.GONE : View.VISIBLE);
        }

        Context getContext() {
            return itemView.getContext();
        }

        String getString(int resid) {
            return getContext().getString(resid);
        }
    }
}
