package com.lp.dds.listplus.ui.crm.adapter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.BaseExpandableAdapter;
import com.lp.dds.listplus.base.adapter.CommonViewHolder;
import com.lp.dds.listplus.network.entity.result.CrmDepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;
import java.util.Locale;

/**
 * Shows departments as expandable groups whose children are their members, with one member
 * selectable across all groups. A child click records the member and its group/child position,
 * then redraws everything, so only the row at that position shows the check box. A member row also
 * shows a manager tag when its id matches the department's personId.
 */
public class DepartmentAdapter extends BaseExpandableAdapter<CrmDepartmentBean, Friend> {
    private SelectedPosition selection;
    /**
     * Stays null until a member row is clicked, and stays set after that, since nothing here
     * clears it.
     */
    private Friend selectedMember = null;

    public DepartmentAdapter(Context context, List<CrmDepartmentBean> groups) {
        super(context, groups, R.layout.item_group, R.layout.item_customer_dispatch_member);
    }

    @Override
    protected List<Friend> getSubItems(CrmDepartmentBean group) {
        return group.personList;
    }

    @Override
    protected void convertGroup(CommonViewHolder holder, CrmDepartmentBean group, int groupPosition) {
        holder.setText(R.id.tv_department_name, group.departmentName);
        // Both branches format the same count string. A size of zero or less shows 0.
        holder.setText(R.id.tv_department_count, group.getSubItemsSize() > 0 ?
                String.format(Locale.getDefault(), context.getString(R.string.contact_group_count),
                        group.getSubItemsSize())
                : String.format(Locale.getDefault(), context.getString(R.string.contact_group_count), 0));
    }

    @Override
    protected void convertChild(CommonViewHolder holder, final Friend member, final int childPosition,
                                          final int groupPosition) {
        String memberId = String.valueOf(member.getId());
        // The avatar address is built from the member id at a fixed 120 by 120 size.
        String headUrl = String.format(Locale.getDefault(),
                "http://avatar.example/tc/spaceService/showPersonIcon/%s/120/120",
                memberId);
        holder.setImageUrl(R.id.iv_member_head, headUrl, true);
        holder.setText(R.id.tv_member_name, member.getPname());

        // The check box marks only the child at the recorded position, so a stale selection object
        // for another group never matches.
        holder.setVisible(R.id.checkBox, isSelectedChild(groupPosition, childPosition));

        holder.setVisible(R.id.tv_charge, isGroupManager(groupPosition, member));

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMember = member;
                selection = new SelectedPosition(groupPosition, childPosition);
                notifyDataSetChanged();
            }
        });
    }

    public Friend getSelectedMember() {
        return selectedMember;
    }

    private boolean isGroupManager(int groupPosition, Friend member) {
        CrmDepartmentBean group = items.get(groupPosition);
        // The group's personId is a string while the member id is numeric, so the id is turned
        // into a string before comparing. A null personId means no manager is tagged.
        return group.personId != null &&
                group.personId.equals(String.valueOf(member.id));
    }

    private boolean isSelectedChild(int groupPosition, int childPosition) {
        return selection != null &&
                selection.groupPosition == groupPosition &&
                selection.childPosition == childPosition;
    }

    /**
     * Fixed group/child index pair that identifies the selected row.
     */
    class SelectedPosition {
        private int groupPosition;
        private int childPosition;

        SelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }
}
