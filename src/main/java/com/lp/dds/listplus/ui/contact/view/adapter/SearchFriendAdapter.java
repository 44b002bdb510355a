/*
 * Binds friend search results. Each row shows the friend's name, with the current keyword
 * highlighted when one is set. A line naming the group the friend came from appears only when the
 * result has a team. The friend's avatar is loaded from an address formatted with the friend's id.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.image.ImageLoader2;

import java.util.List;
import java.util.Locale;

public class SearchFriendAdapter extends SimpleRecyclerAdapter<SearchFriendBean> {
    /**
     * Set through setKeyword before the data is shown and applied when rows bind; a null or empty
     * value turns highlighting off.
     */
    private String keyword;

    public SearchFriendAdapter(int layoutResId, Context context) {
        super(layoutResId, context);
    }

    public SearchFriendAdapter(int layoutResId, List<SearchFriendBean> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, SearchFriendBean item, int position) {
        Friend friend = item.getFriend();

        if (!TextUtils.isEmpty(keyword)) {
            holder.setText(R.id.tv_name, TextUtil.highlightKeyword(item.getFriend().getPname(),
                    keyword));
        } else {
            holder.setText(R.id.tv_name, item.getFriend().getPname());
        }

        // tv_from is shown or hidden on every bind, so a recycled row never keeps the group line
        // of a previous result.
        if (item.getTeam() != null) {
            holder.findView(R.id.tv_from).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_from, context.getString(R.string.come_from_group) + item.getTeam().getTname());
        } else {
            holder.findView(R.id.tv_from).setVisibility(View.GONE);
        }
        // The id is formatted with the default locale, and both boolean flags are passed to
        // ImageLoader2 unchanged.
        ImageLoader2.loadImage((ImageView) holder.findView(R.id.iv_head), String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", friend.getId()), MyApplication.getInstance(), true, true);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
