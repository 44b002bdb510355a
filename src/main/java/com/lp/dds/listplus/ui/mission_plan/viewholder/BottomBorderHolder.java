/*
 * Paints the bottom-border row of a mission plan list: binding always sets the bordered background
 * with a bottom edge, and applyBorder can later swap in the variant without it.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionHeader;

public class BottomBorderHolder extends MissionViewHolder<MissionHeader> {

    public BottomBorderHolder(View view) {
        super(view);
    }

    @Override
    public void bind(MissionHeader item, boolean isCreate, MissionPlanAdapter.OnPlanActionListener action) {
        itemView.setBackgroundResource(R.drawable.shape_border_f5f5f5_right_left_bottom_border);
    }

    /**
     * The swap only lasts until the next bind, which puts the bottom-edge background back.
     */
    public void applyBorder() {//动态设置背景
        itemView.setBackgroundResource(R.drawable.shape_border_f5f5f5_right_left_border);
    }
}
