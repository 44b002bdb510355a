/*
 * Binds Friend rows for one company's member list, all using the work-mate row layout. The first
 * row also shows a company header with the team icon and the given company name. Every row shows
 * an avatar loaded by friend id, the name, and an optional role badge beside the name.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;
import java.util.Locale;

public class CompanyMemberAdapter extends SimpleRecyclerAdapter<Friend> {
    private String companyName;
    public CompanyMemberAdapter(Context context,String companyName,List<Friend> friends){
        super(R.layout.contact_list_work_mate_item,friends,context);
        this.companyName = companyName;
    }

    @Override
    protected void convert(ItemViewHolder helper, Friend friend, int position) {
        // Only position 0 carries the header. Other rows hide it explicitly so that a recycled
        // view which last showed row 0 does not keep the header.
        if(position == 0){
            helper.setVisible(R.id.rl_company_container,true);
            helper.setImageResource(R.id.icon_company,R.drawable.ic_my_team);
            helper.setText(R.id.tv_company_name,companyName);
        }else
            helper.setVisible(R.id.rl_company_container,false);

        String iconUrl =  String.format(Locale.getDefault(),"http://app.example/tc/spaceService/showPersonIcon/%s/120/120","" + friend.getId());
        helper.setImageUrl(R.id.friend_avatar,iconUrl);
        helper.setText(R.id.friend_name,friend.getPname());
        Drawable drawable = null;
        // relationType "1" gets the owner badge and "12" gets the admin badge; empty, null or any
        // other value leaves drawable null, so no badge is passed.
        if(!TextUtils.isEmpty(friend.relationType)) {
            if (friend.relationType.equals("1"))
                drawable = context.getResources().getDrawable(R.drawable.ic_project_owner);
            else if (friend.relationType.equals("12"))
                drawable = context.getResources().getDrawable(R.drawable.ic_project_admin);
        }
        helper.setCompoundDrawables(R.id.friend_name,null,null,drawable,null);
        helper.addChildClickableId(R.id.rl_person_container);
    }
}
