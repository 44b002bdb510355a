/*
 * Lists an organisation's departments as expandable groups of member rows showing avatar, project
 * count, name and job. In mode 1, the default, a tapped member goes to the item click listener. In
 * mode 2, checkboxes appear and a tap toggles the member in a shared selected list, reporting each
 * change to the selection listener. The project summary passed in decides who can be selected: its
 * manager and anyone in its admin groups can't be picked. setMode clears the selection, so the
 * mode should be set before picking starts.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.BaseExpandableAdapter;
import com.lp.dds.listplus.base.adapter.CommonViewHolder;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgMemberAdapter extends BaseExpandableAdapter<DepartmentBean, Friend> {

    private ItemClickListener itemClickListener;
    private SelectionChangedListener selectionListener;
    private int mode = 1;
    /**
     * Read by canSelect on every child bind, so it must not be null.
     */
    private TaskSummaryBean summary;
    /**
     * Shared by all rows and returned as is by getSelected, so callers see later changes.
     */
    private ArrayList<Friend> selected = new ArrayList<>();

    public OrgMemberAdapter(Context context, TaskSummaryBean summary, List<DepartmentBean> items) {
        super(context, items, R.layout.item_group, R.layout.item_org_member_status);
        this.summary = summary;
    }

    @Override
    protected List<Friend> getSubItems(DepartmentBean item) {
        return item.memberList;
    }

    @Override
    protected void convertGroup(CommonViewHolder holder, DepartmentBean item, int position) {
        holder.setText(R.id.tv_department_name, item.name);
        // A null member list counts as zero.
        holder.setText(R.id.tv_department_count, item.memberList != null ? String.format(Locale.getDefault(), context.getString(R.string.contact_group_count), item.memberList.size()) : String.format(Locale.getDefault(), context.getString(R.string.contact_group_count), 0));
    }

    @Override
    protected void convertChild(final CommonViewHolder holder, final Friend friend, final int position, int viewType) {
        // Binding a member row restores its checkbox from the selection, which holds the member
        // itself: the child position repeats in every department.
        holder.setChecked(R.id.checkBox, selected.contains(friend));

        holder.setImageUrl(R.id.iv_head, String.format(Locale.getDefault(), "http://avatar-service.example/tc/spaceService/showPersonIcon/%s/120/120", friend.getId()), true);
        holder.setText(R.id.tv_status, friend.attendanceType == 0 ? context.getString(R.string.inside_work) : context.getString(R.string.outside_work));
        // The status text is set and then hidden on every bind.
        holder.setVisible(R.id.tv_status, false);
        holder.setText(R.id.tv_project_num, String.valueOf(friend.taskSummartCount));
        holder.setText(R.id.tv_nick_name, friend.pname);
        holder.setText(R.id.tv_job, friend.occupationName);

        // The checkbox takes neither focus nor clicks, so taps reach the row listener, which alone
        // changes the selection.
        holder.setFocusable(R.id.checkBox, false);
        holder.setClickable(R.id.checkBox, false);
        // The checkbox is visible only in mode 2.
        holder.setVisible(R.id.checkBox, mode == 2 ? true : false);

        // Computed once for the click listener and again for the enabled state. Both calls use the
        // same summary, so they agree.
        final boolean selectable = canSelect(friend.id);
        holder.setEnabled(R.id.checkBox, canSelect(friend.id));

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    // Inside this branch mode is 1, so the flag is false and clearSelection leaves
                    // the selection and the checkbox as they are.
                    boolean clearCheckedStates = mode == 2 ? true : false;
                    clearSelection(clearCheckedStates, holder);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(friend);
                    }
                } else {
                    // In selection mode, rows for the manager or an admin ignore taps.
                    if (!selectable) {
                        return;
                    }
                    // remove drops the first element equal to friend by Friend.equals.
                    if (!selected.contains(friend)) {
                        selected.add(friend);
                        holder.setChecked(R.id.checkBox, true);
                    } else {
                        selected.remove(friend);
                        holder.setChecked(R.id.checkBox, false);
                    }

                    // The listener gets the live selected list itself.
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selected);
                    }
                }
            }
        });
    }

    /**
     * Returns false when id is in adminGroups or equals manager, and true otherwise. A null
     * adminGroups skips only the first check. For example, with manager 5 and adminGroups {7, 9},
     * ids 7 and 5 give false and id 8 gives true.
     */
    private boolean canSelect(long id) {
        long[] adminGroups = summary.adminGroups;
        boolean canSelect = false;
        if (adminGroups != null) {
            for (long adminId : summary.adminGroups) {
                if (adminId == id) {
                    return false;
                }
            }
        }
        canSelect = summary.manager == id ? false : true;

        return canSelect;
    }

    /**
     * Clears every selection but unchecks only the given holder's box. Other rows change only when
     * they are rebound.
     */
    private void clearSelection(boolean clearCheckedStates, CommonViewHolder holder) {
        if (clearCheckedStates) {
            selected.clear();
            holder.setChecked(R.id.checkBox, false);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSelectionChangedListener(SelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Each change of mode starts with nothing selected.
     */
    public void setMode(int mode) {
        this.mode = mode;
        selected.clear();
    }

    public ArrayList<Friend> getSelected() {
        return selected;
    }

    public interface ItemClickListener {
        void onItemClick(Friend item);
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(List<Friend> selected);
    }
}
