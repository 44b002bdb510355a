/*
 * Binds a group row that shows the group title and a count, with a background chosen by whether
 * the group is expanded.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;

public class GroupCountHolder extends MissionViewHolder<MissionGroup> {
    private TextView nameView;
    private TextView countView;


    public GroupCountHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.item_plan_name);
        countView = (TextView) view.findViewById(R.id.tv_count);
    }

    @Override
    public void bind(MissionGroup item, boolean isCreate, MissionPlanAdapter.OnPlanActionListener action) {
        // Expanded groups get the top-piece background and collapsed ones get the single-piece
        // one.
        itemView.setBackgroundResource(item.isExpand() ? R.drawable.bg_item_mission_plan_top : R.drawable.bg_item_mission_plan_single);
        nameView.setText(item.getTitle());
        // Counts every entry in the mission list whatever its type, so an empty list shows 0.
        countView.setText(String.valueOf(item.getMissionList().size()));
    }
}
