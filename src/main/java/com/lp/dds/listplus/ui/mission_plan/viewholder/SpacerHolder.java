/*
 * Holds a row that binds nothing, so the spacer view keeps what its inflated layout shows and
 * ignores the item, flag and listener.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.view.View;

import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;

public class SpacerHolder extends MissionViewHolder<BaseItem> {
    public SpacerHolder(View view) {
        super(view);
    }

    @Override
    public void bind(BaseItem item, boolean isCreate, MissionPlanAdapter.OnPlanActionListener action) {

    }
}
