/*
 * Binds a timeline of behavior records. A date header appears on the first row of each day, and
 * each row shows the person's avatar, name, description and time. A long press opens a delete
 * sheet whose choice reports a record id to the listener. When clicks are enabled, a tap opens a
 * work-hour screen or a chat session depending on the record's type. The row being deleted is kept
 * in pendingPosition between the long press, the sheet and removePendingItem.
 */
package com.lp.dds.listplus.ui.project.content.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uikit.common.util.sys.DateTimeUtils;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.DynamicViewHolder> {
    /**
     * Held by reference, not copied, so appendItems and removePendingItem change this same list.
     */
    private List<BehSummaryBean> items;
    private ProjectBehaviorListener listener;
    /**
     * Adapter position captured on a long press and read later by the sheet's click handler and by
     * removePendingItem.
     */
    private int pendingPosition;
    /**
     * False by default and read only in onBindViewHolder, so a change affects rows only when they
     * are next bound.
     */
    private boolean clickEnabled;

    public DynamicAdapter(List<BehSummaryBean> items) {
        this.items = items;
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_process_item, parent, false);
        return new DynamicViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final DynamicViewHolder holder, int position) {
        final BehSummaryBean item = items.get(position);
        BehSummaryBean itemUp = null;
        // At the list ends the neighbors stay null, which the checks below treat as a day
        // boundary.
        if (position > 0) {
            itemUp = items.get(position - 1);
        }
        BehSummaryBean itemDown = null;
        if (position < items.size() - 1) {
            itemDown = items.get(position + 1);
        }

        // The header shows when there is no previous row or the previous row is on another day.
        // For example, rows at 18:00 today, 09:00 today and 20:00 yesterday give header, no
        // header, header.
        holder.setHeaderVisible(itemUp == null || !DateTimeUtils.isSameDay(itemUp.createTime, item.createTime));
        // Mirrors the header rule using the next row, so the last row of a day shows its item
        // divider and hides the bottom connector.
        holder.setBottomVisible(itemDown == null || !DateTimeUtils.isSameDay(item.createTime, itemDown.createTime));

        String avatarUrl = String.format(Locale.getDefault(),
                "http://services.example/tc/spaceService/showPersonIcon/%s/120/120",
                item.belongToResId);
        ImageLoader2.loadAndCache(holder.avatar, avatarUrl, holder.getContext());

        // Must run after setHeaderVisible, because bindTime writes the date text only when the
        // header is visible.
        bindTime(holder, item.createTime);

        holder.nickText.setText(item.personName);

        holder.contentText.setText(item.descript);
        // getAdapterPosition is read at press time, so the sheet uses the row's current position.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteDialog(holder.getAdapterPosition(), holder.getContext());
                return false;
            }
        });
        if (clickEnabled) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Two behType values open WorkHourActivity with a first int argument of 3 or 2
                    // plus the record's ext1 and ext2. Any other type opens a session only when
                    // tCategory is 0.
                    if (item.behType == 101110001) {
                        WorkHourActivity.startWithAccount(holder.itemView.getContext(),
                                3, item.ext1, item.ext2, item.personName,
                                item.belongToResId);

                    } else if (item.behType == 101110002) {
                        WorkHourActivity.startWithAccount(holder.itemView.getContext(),
                                2, item.ext1, item.ext2, item.personName,
                                item.belongToResId);
                    } else {
                        if (item.tCategory == 0) {
                            openSession(holder.itemView.getContext(), item);
                        }
                    }
                }
            });
        } else {
            // Clears any click listener a recycled holder kept from an earlier binding.
            holder.itemView.setOnClickListener(null);
        }
    }

    private void bindTime(DynamicViewHolder holder, String createTime) {
        // Parses createTime with the server pattern from a string resource. It then formats a day
        // string plus weekday name for the header and the date_type_24 pattern for every row's
        // time.
        SimpleDateFormat formatServer = new SimpleDateFormat(
                holder.getString(R.string.date_type_from_server), Locale.getDefault());
        try {
            Date date = formatServer.parse(createTime);
            if (holder.headerLayout.getVisibility() == View.VISIBLE) {
                SimpleDateFormat format = new SimpleDateFormat(
                        holder.getString(R.string.date_type_day), Locale.getDefault());
                String dateStr = format.format(date);
                String weekday = DateTimeUtils.getWeekdayName(date);
                holder.dateText.setText(dateStr + " " + weekday);
            }
            SimpleDateFormat formatTime = new SimpleDateFormat(
                    holder.getString(R.string.date_type_24), Locale.getDefault());
            holder.timeText.setText(formatTime.format(date));
        } catch (ParseException e) {
        }
    }

    private void openSession(Context context, BehSummaryBean item) {
        // Records with no team id open nothing.
        if (item.teamId == null || item.teamId.isEmpty()) {
            return;
        }
        SessionHelper.openBehaviorSession(context, item);
    }

    /**
     * setBehaviorListener must be called before a sheet item is chosen, because listener is used
     * here without a null check.
     */
    private void showDeleteDialog(int position, Context context) {
        pendingPosition = position;
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(context).build();
        dialog.addItem("删除", ActionSheetBottomDialog.SheetItemColor.Red,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int i) {
                        listener.onDeleteBehavior(items.get(pendingPosition - 1).id);
                    }
                });
        dialog.show();
    }

    public void setBehaviorListener(ProjectBehaviorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<BehSummaryBean> items, int totalCount) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * New rows are added to the held list itself, so a list passed to the constructor or to
     * setItems grows as well.
     */
    public void appendItems(List<BehSummaryBean> items, int startIndex) {
        int index = startIndex + this.items.size();
        this.items.addAll(items);
        notifyItemRangeChanged(index - 1, items.size() + 1);
    }

    public void removePendingItem() {
        // the pending adapter position is one past its index in the list
        items.remove(pendingPosition - 1);
        notifyItemRemoved(pendingPosition);
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * Looks up the row's views once, so binding does not repeat the lookups.
     */
    class DynamicViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout headerLayout;
        private TextView dateText;
        private RoundedImageView avatar;
        private TextView timeText;
        private TextView nickText;
        private TextView contentText;
        private View topLine;
        private View bottomLine;
        private View itemLine;

        DynamicViewHolder(View itemView) {
            super(itemView);
            headerLayout = (ConstraintLayout) itemView.findViewById(R.id.project_process_item_header);
            dateText = (TextView) itemView.findViewById(R.id.project_process_item_date);
            avatar = (RoundedImageView) itemView.findViewById(R.id.project_process_item_avatar);
            timeText = (TextView) itemView.findViewById(R.id.project_process_item_time);
            nickText = (TextView) itemView.findViewById(R.id.project_process_item_nick);
            contentText = (TextView) itemView.findViewById(R.id.project_process_item_content);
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
         * The header and the top connector line are never shown together.
         */
        void setHeaderVisible(boolean visible) {
            headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            topLine.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        /**
         * Visible here means the row ends its day, so the bottom connector hides and the item
         * divider shows.
         */
        void setBottomVisible(boolean visible) {
            bottomLine.setVisibility(visible ? View.GONE : View.VISIBLE);
            itemLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives the id of a record the user chose to delete from the sheet.
     */
    public interface ProjectBehaviorListener {
        void onDeleteBehavior(long behId);
    }
}
