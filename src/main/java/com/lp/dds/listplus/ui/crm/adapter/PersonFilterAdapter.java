/*
 * Fills person-filter rows, where tag -1 is the "all members" entry with a default icon and tag 0
 * is a single member with a remote avatar. Any other tag sets neither the name nor the image.
 */
package com.lp.dds.listplus.ui.crm.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;

import java.util.List;
import java.util.Locale;

public class PersonFilterAdapter
        extends SimpleRecyclerAdapter<PersonFilterInfo> {

    public PersonFilterAdapter(List<PersonFilterInfo> data, Context context) {
        super(R.layout.item_person_filter, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, PersonFilterInfo info, int pos) {
        if(info.tag == -1) {
            holder.setText(R.id.tv_name,context.getString(R.string.all_member));
            holder.setImageResource(R.id.iv_head,R.drawable.ic_client_default);
        } else if(info.tag == 0) {
            holder.setText(R.id.tv_name,info.memberName);
            // The avatar address uses the member's personId at a fixed 120 by 120 size.
            String headUrl = String.format(Locale.getDefault(),
                    "http://avatar.example/tc/spaceService/showPersonIcon/%s/120/120",
                    info.personId);
            holder.setImageUrl(R.id.iv_head,headUrl,true);
        }
    }

}
