package com.lp.dds.listplus.ui.crm.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;
import com.lp.dds.listplus.util.image.ImageLoader2;

import java.util.List;
import java.util.Locale;

/**
 * Lists departments with their assigned sales manager, or a "set manager" prompt when none is
 * assigned. Taps on either area are reported through the adapter's child-click listener, so the
 * screen decides what each one does.
 */
public class SaleSettingAdapter extends BaseQuickAdapter<SaleSettingBean,BaseViewHolder> {
    public SaleSettingAdapter(@Nullable List<SaleSettingBean> data) {
        super(R.layout.recycler_item_salesetting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleSettingBean item) {
        bindSaleSetting(helper,item);
    }

    protected void bindSaleSetting(BaseViewHolder holder, SaleSettingBean item) {
        holder.setText(R.id.tv_department_name, item.getDepartmentName());
        // A member id of 0 means no manager. Otherwise the manager block with name and avatar is
        // shown and the prompt is hidden, and with 0 it is the other way round.
        if (item.getMemberId()!=0){
            holder.setGone(R.id.ll_has_manager,true);
            holder.setGone(R.id.tv_setmanager,false);
            holder.setText(R.id.tv_manager_name,item.getMemberName());
            // The avatar uses the manager's person id, not the member id tested above.
            String headUrl = String.format(Locale.getDefault(),
                    "http://avatar.example/tc/spaceService/showPersonIcon/%s/120/120",item.getPersonId());
            ImageLoader2.loadImage((ImageView) holder.getView(R.id.project_process_item_avatar),
                    headUrl, mContext, true, true);
        }else {
            holder.setGone(R.id.ll_has_manager,false);
            holder.setGone(R.id.tv_setmanager,true);
        }
        // Both views are registered on every bind whatever their visibility, so a listener can get
        // either id and should branch on the clicked view.
        holder.addOnClickListener(R.id.tv_setmanager);
        holder.addOnClickListener(R.id.ll_has_manager);
    }
}
