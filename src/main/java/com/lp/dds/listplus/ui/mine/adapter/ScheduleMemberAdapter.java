/*
 * Shows each schedule member as a row with a name and an avatar. The avatar is loaded with a
 * placeholder from a URL built from the member's person id at 120 by 120.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class ScheduleMemberAdapter extends SimpleRecyclerAdapter<ScheduleMemberBean> {

    public ScheduleMemberAdapter(List<ScheduleMemberBean> data, Context context) {
        super(R.layout.item_mission_member, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, ScheduleMemberBean item, int position) {
        holder.setText(R.id.member_name, item.personName);

        // The cast requires member_head to be a RoundedImageView in the row layout.
        ImageLoader2.loadWithPlaceholder((RoundedImageView) holder.findView(R.id.member_head), String.format(Locale.getDefault(), "http://avatar-service.example/tc/spaceService/showPersonIcon/%s/120/120", item.personId), context);
    }
}
