/*
 * Binds grouped time records for approval to list rows, showing the first approver's avatar and
 * name, the hours and an approval state, and in selection mode a checkbox per row. Checking a row
 * adds the ids of every record in that row's getRecordInfoList to one shared selectedIds set, and
 * unchecking removes them. The selection is therefore kept by record id, not by position, and
 * survives rebinding. Each change is reported through OnSelectionChangeListener, and a tap on a
 * row passes that group's details to OnItemClickListener. setSelectable switches the checkbox
 * mode, and leaving it empties the selection.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ApproveAdapter extends RecyclerView.Adapter {
    /**
     * Each element is one row, and its own record list holds the records that the row's checkbox
     * selects.
     */
    private List<TaskRecordBO> records;
    /**
     * Ids of selected records across all rows, not row positions; a row shows as checked only when
     * all of its record ids are in here.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private OnSelectionChangeListener selectionListener;
    private OnItemClickListener itemClickListener;

    /**
     * When false the checkboxes are hidden and disabled.
     */
    private boolean selectable;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always returns an ApproveViewHolder.
        bindHolder((ApproveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ApproveAdapter(List<TaskRecordBO> records) {
        this.records = records;
    }

    public ApproveViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ApproveViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_approve_approve, parent, false));
    }

    /**
     * Reads the first element of the approver id, approver name and record type lists, so each
     * row's lists must be non-empty or get(0) throws.
     */
    public void bindHolder(ApproveViewHolder holder, int position) {

        final TaskRecordBO record = records.get(position);

        ImageLoader2.loadPersonIcon(holder.avatarView,String.valueOf(record.getApproverPIDList().get(0)), holder.getContext());
        holder.nameView.setText(record.getApproverNameList().get(0));

        // The hour value is turned into text once and used both as the format argument and as the
        // keyword passed to TextUtil.highlightKeyword, so the two match; a value of 7.5 gives
        // "7.5" in both places.
        final String hourDesc = String.valueOf(record.getManHaur());
        String formatStr =
                String.format(Locale.getDefault(), holder.getContext().getString(R.string.approve_approve_hour),
                        hourDesc);
        holder.hourView.setText(TextUtil.highlightKeyword(formatStr, hourDesc));

        // A first record type above 1 counts as approved, so 2 is approved and 0 or 1 is pending;
        // allApproved uses the same test.
        final boolean approved = record.getRecordTypeList().get(0) > 1;
        holder.stateView.setText(approved ? "审批完成" : "未审批");
        holder.stateView.setTextColor(
                holder.getContext().getResources().getColor(approved ? R.color.textShallow : R.color.warning));

        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);

        if (selectable) {
            // Approved rows keep a visible but disabled box.
            holder.checkBox.setEnabled(!approved);
            // The listener is cleared before setChecked so that restoring the state of a recycled
            // view cannot run the listener left from the row it showed before and change
            // selectedIds.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(isGroupSelected(record));

            // 已审阅项不可更改
            if (!approved) {
                holder.checkBox.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Ids are parsed from the record id strings, so a non-numeric id
                                // throws NumberFormatException here.
                                if (isChecked) {
                                    for (TaskRecordBO taskRecordBO : record.getRecordInfoList()) {
                                        // 选中
                                        selectedIds.add(Long.valueOf(taskRecordBO.getRecordId()));
                                    }
                                } else {
                                    for (TaskRecordBO taskRecordBO : record.getRecordInfoList()) {
                                        if (selectedIds.contains(Long.parseLong(taskRecordBO.getRecordId()))) {
                                            selectedIds.remove(Long.parseLong(taskRecordBO.getRecordId()));
                                        }
                                    }
                                }

                                // The listener receives a copy of the set, so later changes do not
                                // reach a list it keeps; a set left empty after unchecking is
                                // reported as onSelectionCleared instead.
                                if (selectionListener != null) {
                                    if (selectedIds.size() > 0) {
                                        // 选中
                                        selectionListener.onSelectionChanged(new ArrayList<Long>(selectedIds));
                                    } else {
                                        selectionListener.onSelectionCleared();
                                    }
                                }
                            }
                        });
            } else {
                // 防止复用
                holder.checkBox.setOnCheckedChangeListener(null);
            }
        } else {
            // Outside selection mode the box is reset so that a recycled view shows no leftover
            // check.
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        }

        // A new click listener on each bind captures this row's record, so a recycled view reports
        // the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(record.getRecordInfoList(), record.getApproverNameList(), record.getApproverPIDList(),record.getManHaur());
                }
            }
        });
    }

    /**
     * True only when the row has at least one record and all of its ids are selected. With ids 5
     * and 6 and a selection of just 5 it returns false, and an empty row also returns false.
     */
    private boolean isGroupSelected(TaskRecordBO record) {
        List<TaskRecordBO> infos = record.getRecordInfoList();
        if (infos.isEmpty()) return false;
        for (TaskRecordBO info : infos) {
            if (!selectedIds.contains(Long.parseLong(info.getRecordId()))) return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * The adapter keeps the given list itself and redraws all rows; selectedIds is left as it is,
     * even for records no longer in the list.
     */
    public void setRecords(List<TaskRecordBO> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Leaving selection mode empties the selection and reports onSelectionCleared before the
     * redraw; entering it keeps any existing ids.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            selectedIds.clear();
            if (selectionListener != null) {
                selectionListener.onSelectionCleared();
            }
        }

        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection through it.
     */
    public List<Long> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * Counts rows whose first record type is above 1, and a null or empty list counts as all
     * approved. With three rows of which two are approved, processed is 2 and total is 3, so it
     * returns false.
     */
    public boolean allApproved() {
        if (records == null || records.size() <= 0) return true;

        int total = records.size();
        int processed = 0;

        for (TaskRecordBO record : records) {
            if (record.getRecordTypeList().get(0) > 1) {
                // 已处理
                ++processed;
            }
        }

        return processed == total;
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the tree
     * again.
     */
    class ApproveViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView stateView;
        private TextView hourView;
        private CheckBox checkBox;

        public ApproveViewHolder(View itemView) {
            super(itemView);

            avatarView = (RoundedImageView) itemView.findViewById(R.id.item_approve_approve_avatar);
            nameView = (TextView) itemView.findViewById(R.id.item_approve_approve_name);
            stateView = (TextView) itemView.findViewById(R.id.item_approve_approve_state);
            hourView = (TextView) itemView.findViewById(R.id.item_approve_approve_hour);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_approve_approve_select);
        }

        public Context getContext() {
            return itemView.getContext();
        }

    }

    /**
     * onSelectionChanged gets a fresh list of all selected record ids and is never called with an
     * empty one; onSelectionCleared reports the empty case.
     */
    public interface OnSelectionChangeListener {
        // 有效选取
        void onSelectionChanged(ArrayList<Long> ids);

        // 空选取
        void onSelectionCleared();
    }

    /**
     * Receives the row's records, approver names and ids, and hour value as they are stored on the
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(List<TaskRecordBO> records, List<String> approveNames, List<String> approvePids, Float manHourTime);
    }
}
