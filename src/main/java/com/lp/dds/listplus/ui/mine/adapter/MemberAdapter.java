/*
 * Binds ScheduleMemberBean rows into the item_chose_people layout, showing each member's avatar
 * and name.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;

import java.util.List;
import java.util.Locale;

/**
 * 人员适配器
 */

public class MemberAdapter extends SimpleRecyclerAdapter<ScheduleMemberBean> {

    public MemberAdapter(List<ScheduleMemberBean> data, Context context) {
        super(R.layout.item_chose_people, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, ScheduleMemberBean data, int position) {
        // The avatar address is the fixed icon-service path with personId put into its %s slot and
        // a 120 by 120 size; a null personId turns into the text null inside the path.
        holder.setImageUrl(R.id.member_head, String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", data.personId), true);
        holder.setText(R.id.member_name, data.personName);
    }
}
