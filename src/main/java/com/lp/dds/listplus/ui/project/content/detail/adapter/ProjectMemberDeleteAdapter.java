/*
 * Shows project members in a list where each row has a name, an avatar fetched from the
 * person-icon service by member id, and a delete button. Tapping a row's delete button records
 * that member and reports the row's position to an optional listener. getSelectedIds later returns
 * the ids of the recorded members.
 */
package com.lp.dds.listplus.ui.project.content.detail.adapter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectMemberDeleteAdapter extends SimpleRecyclerAdapter<ProjectMemberInfo> {
    private OnMemberCheckListener listener;
    /**
     * Holds members in tap order. A member tapped twice is stored twice and nothing removes
     * entries, so its id appears twice in getSelectedIds.
     */
    private List<ProjectMemberInfo> selectedMembers = new ArrayList<>();

    public ProjectMemberDeleteAdapter(List<ProjectMemberInfo> list, Context context) {
        super(R.layout.item_contact_delete_list, list, context);
    }

    @Override
    protected void convert(final ItemViewHolder holder, final ProjectMemberInfo member, int position) {
        holder.setText(R.id.friend_name, member.name);
        String avatar = String.format(Locale.getDefault(),
                "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", member.id);
        holder.setImageUrl(R.id.friend_avatar, avatar, true);

        bindDeleteButton(holder, member, position);
    }

    private void bindDeleteButton(final ItemViewHolder holder, final ProjectMemberInfo member, int position) {
        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMembers.add(member);
                if (listener != null) {
                    // getLayoutPosition is read at click time rather than using the bound
                    // position, so it gives the row's current place after later inserts or
                    // removals.
                    listener.onMemberChecked(holder.getLayoutPosition(), member);
                }
            }
        });
    }

    public void setOnMemberCheckListener(OnMemberCheckListener listener) {
        this.listener = listener;
    }

    public List<String> getSelectedIds() {
        List<String> list = new ArrayList<>();
        for (ProjectMemberInfo member : selectedMembers) {
            list.add(member.id);
        }
        return list;
    }

    public interface OnMemberCheckListener {
        void onMemberChecked(int position, ProjectMemberInfo member);
    }

}
