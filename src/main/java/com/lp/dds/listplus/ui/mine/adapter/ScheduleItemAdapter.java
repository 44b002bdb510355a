/*
 * Shows schedule items as single text rows and marks the one whose id equals selectedId. Taps on
 * the text are registered as child clicks.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;

import java.util.List;

public class ScheduleItemAdapter extends SimpleRecyclerAdapter<ScheduleItemBean> {

    /**
     * Defaults to 0, so no row is marked unless an item has id 0.
     */
    private long selectedId;

    public ScheduleItemAdapter(List<ScheduleItemBean> data, Context context) {
        super(R.layout.item_simple_string, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, ScheduleItemBean item, int position) {
        holder.setText(R.id.tv_text, item.title);
        holder.addChildClickableId(R.id.tv_text);
        holder.setVisible(R.id.img_selected, item.id == selectedId);
    }

    /**
     * Doesn't refresh the list; the mark moves only when rows are rebound.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}
