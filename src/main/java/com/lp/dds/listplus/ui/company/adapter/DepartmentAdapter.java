/*
 * Binds each department to a row of the group-management layout and writes its name. With mode 1,
 * every row also shows the delete icon and registers it as a child click target, so taps on it go
 * through the base adapter's child-click path rather than the row click.
 */
package com.lp.dds.listplus.ui.company.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.List;

/**
 * 展示分组
 */
public class DepartmentAdapter extends SimpleRecyclerAdapter<DepartmentBean> {
    /**
     * Set once in the constructor, so every row shares one mode; only 1 changes the layout, and
     * any other value shows names alone.
     */
    private int mode = 0;
    public DepartmentAdapter(List<DepartmentBean> data, Context context, int mode) {
        super(R.layout.item_group_manage, data, context);
        this.mode = mode;
    }
    public DepartmentAdapter(List<DepartmentBean> data, Context context) {
        this(data, context, 0);
    }

    @Override
    protected void convert(ItemViewHolder helper, DepartmentBean item, int position) {
        helper.setText(R.id.tv_name, item.name);
        // mode 1 shows a clickable delete icon on each item
        if (mode == 1) {
            helper.setVisible(R.id.iv_delete, true);
            helper.addChildClickableId(R.id.iv_delete);
        }
    }
}
