package com.lp.dds.listplus.ui.crm.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.image.ImageLoader2;

import java.util.List;
import java.util.Locale;

/**
 * Lists members for picking a sales manager and marks the one whose spare value equals
 * selectedMemberId. The avatar is loaded from the member id, and the match uses the separate spare
 * value.
 */
public class SaleManagerAdapter extends BaseQuickAdapter<Friend,BaseViewHolder> {

    /**
     * Defaults to 0 and takes effect only on the next bind, because the setter does not notify the
     * adapter.
     */
    private long selectedMemberId;
    public SaleManagerAdapter(@Nullable List<Friend> data) {
        super(R.layout.item_group_member_with_single_check, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {
        bindMember(helper,item);
    }

    protected void bindMember(BaseViewHolder holder, Friend member) {
        String memberId = String.valueOf(member.getId());
        holder.setText(R.id.tv_member_name, member.getPname());
        // getSpareVal must hold a decimal long, because Long.parseLong throws a
        // NumberFormatException on anything else, including null.
        if (selectedMemberId==Long.parseLong(member.getSpareVal())){
            holder.setGone(R.id.checkBox,true);
        }else {
            holder.setGone(R.id.checkBox,false);
        }
        String headUrl = String.format(Locale.getDefault(),
                "http://avatar.example/tc/spaceService/showPersonIcon/%s/120/120",
                memberId);
        // The two true flags are passed straight to ImageLoader2, whose meaning is defined there.
        ImageLoader2.loadImage((ImageView) holder.getView(R.id.iv_member_head), headUrl, mContext, true, true);
    }

    public void setSelectedMemberId(long selectedMemberId) {
        this.selectedMemberId = selectedMemberId;
    }
}
