/*
 * Defines the common base for mission plan row holders. The adapter calls bind with a typed item,
 * a creator flag and the action listener, and each subclass fixes the item type.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;

public abstract class MissionViewHolder<T extends BaseItem> extends RecyclerView.ViewHolder {
    public MissionViewHolder(View view) {
        super(view);
    }

    public abstract void bind(T item, boolean isCreate, MissionPlanAdapter.OnPlanActionListener action);
}
