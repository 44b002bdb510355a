/*
 * Binds each Friend to the work-mate row layout, showing only the avatar and the name, with no
 * company header or role badge.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;
import java.util.Locale;

public class FriendListAdapter extends SimpleRecyclerAdapter<Friend>{
    public FriendListAdapter(Context context,List<Friend> friends){
        super(R.layout.contact_list_work_mate_item,friends,context);
    }

    @Override
    protected void convert(ItemViewHolder helper, Friend friend, int position) {
        // The id is concatenated onto an empty string to turn it into text, then formatted into a
        // fixed avatar URL template.
        String iconUrl =  String.format(Locale.getDefault(),"http://app.example/tc/spaceService/showPersonIcon/%s/120/120","" + friend.getId());
        helper.setImageUrl(R.id.friend_avatar,iconUrl);
        helper.setText(R.id.friend_name,friend.getPname());
    }
}
