/*
 * Shows each DepartmentBean as a single row holding only its name, using the layout the caller
 * passes in. Nothing else about the department is bound.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.List;

public class DepartmentAdapter extends SimpleRecyclerAdapter<DepartmentBean> {

    public DepartmentAdapter(int layoutId, List<DepartmentBean> data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, DepartmentBean item, int position) {
        holder.setText(R.id.tv_department_name, item.name);
    }
}
