/*
 * Lists market type strings, each row showing its text and a check icon that is visible only at
 * the selected position, filled in through SimpleRecyclerAdapter's convert hook.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;

import java.util.List;

/**
 * description：上市类型
 */

public class MarketTypeAdapter extends SimpleRecyclerAdapter<String> {
    // 当前选中位置
    private int selectedPosition = -1;

    public MarketTypeAdapter(List<String> data, Context context) {
        super(R.layout.item_chose_market_type, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_market_type, item);
        holder.setVisible(R.id.iv_check, position == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        // A negative position is ignored, so the earlier selection stays; a valid one triggers a
        // redraw of every row so that the old check is cleared.
        if(position >= 0 ) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
