/*
 * Lists departments as expandable groups whose children are their members, taken from memberList.
 * The int mode given at construction decides the child decoration: 0 shows an owner or admin badge
 * from the member's relation type, and 1 shows a delete icon. Binding group 0 may post a one-time
 * guide popup, guarded by a stored preference and an instance flag. getMemberIds and getMembers
 * flatten every department's members in group order.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.BaseExpandableAdapter;
import com.lp.dds.listplus.base.adapter.CommonViewHolder;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DepartmentMemberAdapter extends BaseExpandableAdapter<DepartmentBean, Friend> {

    /**
     * Set from the constructor's viewType. The boolean constructor passes 0.
     */
    private int mode = 0;
    private boolean showGuide;
    /**
     * Set before the popup is posted, so repeated binds of group 0 in the same adapter post it at
     * most once, even before the stored flag is written.
     */
    private boolean guidePosted;

    public DepartmentMemberAdapter(Context context, List<DepartmentBean> items, int viewType) {
        super(context, items, R.layout.item_group, R.layout.item_group_member);
        this.mode = viewType;
    }

    public DepartmentMemberAdapter(Context context, List<DepartmentBean> items, boolean showGuide) {
        this(context, items, 0);
        this.showGuide = showGuide;
    }

    @Override
    protected void convertGroup(CommonViewHolder holder, DepartmentBean item, int position) {
        holder.setText(R.id.tv_department_name, item.name);
        // Both branches format the same string, so any size of zero or less is shown as 0.
        holder.setText(R.id.tv_department_count, item.getSubItemsSize() > 0 ? String.format(Locale.getDefault(), context.getString(R.string.contact_group_count), item.getSubItemsSize()) : String.format(Locale.getDefault(), context.getString(R.string.contact_group_count), 0));
        showGuideWindow(holder.getItemView(), position);
    }

    @Override
    protected void convertChild(CommonViewHolder holder, Friend item, int position, int viewType) {
        String headUrl = String.valueOf(item.getId());
        holder.setImageUrl(R.id.iv_member_head, String.format(Locale.getDefault(), "http://avatar-service.example/tc/spaceService/showPersonIcon/%s/120/120", headUrl), true);
        holder.setText(R.id.tv_member_name, item.getPname());
        // In mode 0, relation type "1" shows the owner icon and "12" shows the admin icon. Any
        // other type hides the badge, so a recycled row drops a previous one.
        if (mode == 0) {
            if (item.getRelationType().equals("1")) {
                holder.findView(R.id.iv_member_description).setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.iv_member_description, R.drawable.ic_project_owner);
            } else if (item.getRelationType().equals("12")) {
                holder.findView(R.id.iv_member_description).setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.iv_member_description, R.drawable.ic_project_admin);
            } else {
                holder.findView(R.id.iv_member_description).setVisibility(View.GONE);
            }
        }

        if (mode == 1) {
            holder.setVisible(R.id.iv_delete, true);
        }
    }

    /**
     * Returns member ids as strings, one entry per member occurrence, so the same id listed in two
     * departments appears twice. Departments with a null or empty list add nothing.
     */
    public ArrayList<String> getMemberIds() {
        ArrayList<String> selected = new ArrayList<>();

        for (DepartmentBean item : items) {
            List<Friend> members = item.memberList;
            if (members != null && !members.isEmpty()) {
                for (Friend member : members) {
                    selected.add(String.valueOf(member.id));
                }
            }
        }

        return selected;
    }

    public ArrayList<Friend> getMembers() {
        ArrayList<Friend> selected = new ArrayList<>();

        for (DepartmentBean item : items) {
            List<Friend> members = item.memberList;
            if (members != null && !members.isEmpty()) {
                selected.addAll(members);
            }
        }

        return selected;
    }

    private void showGuideWindow(final View view, final int position) {
        boolean showDepartmentGuideWindow = SPUtils.getInstance().getBoolean("showDepartmentGuideWindow");
        // The popup needs all four conditions: the stored flag is false or absent, this adapter
        // hasn't posted it yet, the first group is being bound, and the adapter was built with
        // showGuide true.
        if (!showDepartmentGuideWindow && !guidePosted && position == 0 && showGuide) {
            guidePosted = true;
            // The popup is anchored to the group row after a 200 ms delay. The stored flag is
            // written only when the runnable actually runs.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.showBelow(context, view, R.layout.pop_view_department_guide, null);
                    SPUtils.getInstance().put("showDepartmentGuideWindow", true);
                }
            }, 200);
        }
    }

    @Override
    protected List<Friend> getSubItems(DepartmentBean item) {
        return item.memberList;
    }
}
