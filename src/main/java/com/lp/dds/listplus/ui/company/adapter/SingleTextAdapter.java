/*
 * Lists dictionary entries as rows, writing each entry's name into the tv_single_text view; the
 * adapter holds no state of its own beyond what the base adapter keeps.
 */
package com.lp.dds.listplus.ui.company.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;

import java.util.List;

/**
 * 列表单项展示
 */
public class SingleTextAdapter extends SimpleRecyclerAdapter<SysDictionaryBean> {

    public SingleTextAdapter(List<SysDictionaryBean> textList, Context context) {
        super(R.layout.item_single_text, textList, context);
    }

    @Override
    protected void convert(ItemViewHolder helper, SysDictionaryBean item, int position) {
        helper.setText(R.id.tv_single_text, item.getName());
    }
}
