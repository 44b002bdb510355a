/*
 * Renders a day-grouped timeline of mission actions in a RecyclerView. bindItem compares each
 * action's createDate with its neighbours to decide whether to draw a day header and connecting
 * lines, then fills in the avatar, time, name and description. The action list is held by
 * reference. setActions replaces it and notifyDataSetChanged redraws everything, while
 * appendActions grows it in place and sends position-shifted insert notifications. Rows whose
 * behType passes NotificationCodes.isSpecialMessageType open the mission screen when tapped.
 */
package com.lp.dds.listplus.ui.mine.notify.process;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.MissionSummary.MissionAction;
import com.lp.dds.listplus.ui.mine.notify.NotificationCodes;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uikit.common.util.sys.DateTimeUtils;

public class MissionProcessAdapter extends RecyclerView.Adapter {
    /**
     * appendActions adds to this same list object, so a list handed in through the constructor or
     * setActions is itself extended.
     */
    private List<MissionAction> actions;

    public MissionProcessAdapter(List<MissionAction> actions) {
        this.actions = actions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProcessViewHolder) holder, position);
    }

    public ProcessViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ProcessViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.project_process_item, parent, false));
    }

    public void bindItem(final ProcessViewHolder holder, int position){
        final MissionAction action = actions.get(position);
        // Neighbours are null at the two ends, so the first row always gets a header and the last
        // row always shows its item line.
        MissionAction lastAction = position > 0 ? actions.get(position - 1) : null;
        MissionAction nextAction = position < actions.size() - 1 ? actions.get(position + 1) : null;
        // For example, if the previous action falls on another day, the header shows and the top
        // connector hides; if it is the same day, the header hides and the connector links the two
        // rows.
        holder.setHeaderVisible(lastAction == null || !DateTimeUtils.isSameDay(lastAction.createDate, action.createDate));
        holder.setBottomLinesVisible(nextAction == null || !DateTimeUtils.isSameDay(action.createDate, nextAction.createDate));

        // The avatar URL is built from the action's belongToResId and loaded through the image
        // cache.
        String avatarUrl = String.format(Locale.getDefault(),
                "http://api.notice.example/tc/spaceService/showPersonIcon/%s/120/120", Long.valueOf(action.belongToResId));
        ImageLoader2.loadAndCache(holder.avatar, avatarUrl, holder.getContext());
        // bindDate must run after setHeaderVisible, because it reads the header's visibility to
        // decide whether to write the day text.
        bindDate(holder, action.createDate);
        holder.nickText.setText(action.personName);
        holder.contentText.setText(action.descript);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions of any other type ignore taps.
                if (NotificationCodes.isSpecialMessageType(String.valueOf(action.behType))) {
                    ShowMissionActivity.start(holder.getContext(), String.valueOf(action.itemId),
                            null, false);
                }
            }
        });
    }

    private void bindDate(ProcessViewHolder holder, String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(holder.getString(R.string.date_type_from_server), Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(dateStr);
            // Only rows that start a day get the day text; on other rows dateText keeps whatever a
            // recycled holder held, but it sits inside the hidden header.
            if (holder.headerLayout.getVisibility() == View.VISIBLE) {
                SimpleDateFormat formatter = new SimpleDateFormat(holder.getString(R.string.date_type_day), Locale.getDefault());
                String dateString = formatter.format(date);
                dateString += " " + DateTimeUtils.formatDate(date);
                holder.dateText.setText(dateString);
            }
            SimpleDateFormat stf = new SimpleDateFormat(holder.getString(R.string.date_type_24), Locale.getDefault());
            holder.timeText.setText(stf.format(date));
        } catch (ParseException e) {
            // an unparsable date leaves the date and time texts unchanged
        }
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public void setActions(List<MissionAction> actions, int headerSize) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    public void appendActions(List<MissionAction> actions, int insetPos) {
        // Positions are offset by insetPos, which the fragment passes as its header count plus
        // one. For example, with 1 header and 20 existing actions, curSize is 22: row 21 is
        // refreshed and the new rows are inserted from 22.
        int curSize = insetPos + this.actions.size();
        this.actions.addAll(actions);
        // The previous last row is rebound because its bottom lines depend on the next action,
        // which exists only now.
        notifyItemChanged(curSize-1);
        notifyItemRangeInserted(curSize, actions.size());
    }

    class ProcessViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout headerLayout;
        private TextView dateText, timeText, nickText, contentText;
        private RoundedImageView avatar;
        private View topLine, bottomLine, itemLine;

        ProcessViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.project_process_item_header);
            dateText = itemView.findViewById(R.id.project_process_item_date);
            avatar = itemView.findViewById(R.id.project_process_item_avatar);
            timeText = itemView.findViewById(R.id.project_process_item_time);
            nickText = itemView.findViewById(R.id.project_process_item_nick);
            contentText = itemView.findViewById(R.id.project_process_item_content);
            topLine = itemView.findViewById(R.id.project_process_item_top_line);
            bottomLine = itemView.findViewById(R.id.project_process_item_bottom_line);
            itemLine = itemView.findViewById(R.id.item_line);
        }

        Context getContext() {
            return itemView.getContext();
        }

        String getString(int resId) {
            return getContext().getString(resId);
        }

        /**
         * The header and the top connector are mutually exclusive: a shown header breaks the line
         * from the row above.
         */
        void setHeaderVisible(boolean visible) {
            headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            topLine.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        /**
         * visible=true marks the last row of its day, so the bottom connector is hidden and the
         * separating item line is shown.
         */
        void setBottomLinesVisible(boolean visible) {
            bottomLine.setVisibility(visible ? View.GONE : View.VISIBLE);
            itemLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
