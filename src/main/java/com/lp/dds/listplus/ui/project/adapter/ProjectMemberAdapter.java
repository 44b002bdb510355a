/*
 * Binds project members into item_group_member rows, each with an avatar fetched by member id, the
 * member's name and a role badge chosen from the member's type. Type 1 shows the owner badge,
 * types 12 and 14 show the admin badge, and any other type hides the badge. The two getters walk
 * the adapter's current data: one returns the members without a badge role and the other returns
 * every member's id.
 */
package com.lp.dds.listplus.ui.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.util.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectMemberAdapter extends BaseQuickAdapter<ProjectMemberInfo, BaseViewHolder> {
    public ProjectMemberAdapter(List<ProjectMemberInfo> data) {
        super(R.layout.item_group_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectMemberInfo item) {
        // The avatar URL is built by putting the member id into the icon path with a fixed 120x120
        // size; the view's own context and the two true flags are passed straight to ImageLoader2.
        ImageLoader2.loadImage((ImageView) helper.getView(R.id.iv_member_head),
                String.format(Locale.getDefault(), "http://services.backend.example/tc/spaceService/showPersonIcon/%s/120/120", item.id), helper.getView(R.id.iv_member_head).getContext(), true, true);
        helper.setText(R.id.tv_member_name, item.name);
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, ProjectMemberInfo item) {
        if (item.type == 1) {
            helper.setVisible(R.id.iv_member_description, true);
            helper.setImageResource(R.id.iv_member_description, R.drawable.ic_project_owner);
        } else if (item.type == 12) {
            helper.setVisible(R.id.iv_member_description, true);
            helper.setImageResource(R.id.iv_member_description, R.drawable.ic_project_admin);
        } else if (item.type == 14) {
            helper.setVisible(R.id.iv_member_description, true);
            helper.setImageResource(R.id.iv_member_description, R.drawable.ic_project_admin);
        } else {
            // Hiding the badge explicitly matters because rows are recycled, and a row that
            // earlier showed a badge would otherwise keep it.
            helper.setVisible(R.id.iv_member_description, false);
        }
    }

    /**
     * Returns exactly the members whose rows hide the badge, meaning a type other than 1, 12 or
     * 14, in adapter order; an empty adapter gives an empty list.
     */
    public ArrayList<ProjectMemberInfo> getOrdinaryMembers() {
        ArrayList<ProjectMemberInfo> list = new ArrayList<>();

        for (ProjectMemberInfo member : getData()) {
            if (member.type != 12 && member.type != 1 && member.type != 14) {
                list.add(member);
            }
        }

        return list;
    }

    /**
     * Adds one id per member in adapter order, and keeps duplicate ids if any exist.
     */
    public ArrayList<String> getMemberIds() {
        ArrayList<String> list = new ArrayList<>();

        for (ProjectMemberInfo member : getData()) {
            list.add(member.id);
        }

        return list;
    }
}
