/*
 * Lists consumption categories, each with a name and an icon chosen by its alias. In mode 1 every
 * row shows a delete icon. In mode 2 only the row whose id equals the stored selected id shows the
 * indicator. setSelectedId stores a new id and rebinds all rows so the indicator moves.
 */
package com.lp.dds.listplus.ui.project.accounting.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.project.accounting.model.ConsumptionItem;

import java.util.List;

public class CategoryListAdapter extends BaseQuickAdapter<ConsumptionItem, BaseViewHolder> {
    /**
     * Fixed at construction; only 1 and 2 change which views are shown.
     */
    private int mode;
    private String selectedId;

    public CategoryListAdapter(List<ConsumptionItem> data, int mode) {
        super(R.layout.category_consumptiontype_item, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsumptionItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ConsumptionItem item) {

        // A null item binds nothing, so the holder keeps whatever its last bind showed.
        if (item != null) {
            holder.setText(R.id.consumptiontype_contact_item_nick, item.getName());
            // An alias that matches no case leaves the icon from the holder's previous bind. An
            // empty alias falls to the generic icon below.
            if (!TextUtils.isEmpty(item.getAlias())) {
                switch (item.getAlias()) {
                    case "AC":
                        //收款
                        holder.setImageResource(R.id.consumptiontype_contact_item_avatar, R.drawable.ic_money_income);
                        break;
                    case "HE":
                        //住宿
                        holder.setImageResource(R.id.consumptiontype_contact_item_avatar, R.drawable.ic_stay);
                        break;
                    case "EF":
                        //娱乐
                        holder.setImageResource(R.id.consumptiontype_contact_item_avatar, R.drawable.ic_entertainment);
                        break;
                    case "TE":
                        //交通
                        holder.setImageResource(R.id.consumptiontype_contact_item_avatar, R.drawable.ic_triffic);
                        break;
                    case "FAB":
                        // 餐饮
                        holder.setImageResource(R.id.consumptiontype_contact_item_avatar, R.drawable.ic_eat_slices);
                        break;
                }
            } else {
                //其它
                holder.setImageResource(R.id.consumptiontype_contact_item_avatar, R.drawable.ic_new_add);
            }

            // In mode 2 the item id must not be null, or equals throws. A null selectedId matches
            // no row. In mode 2, non-matching rows fall through to the last branch and hide both
            // views.
            if (mode == 2 && item.getId().equals(selectedId)) {
                holder.setVisible(R.id.consumptiontype_contact_item_indicator, true);
                holder.setVisible(R.id.iv_delete, false);
            } else if (mode == 1) {
                holder.setVisible(R.id.consumptiontype_contact_item_indicator, false);
                holder.setVisible(R.id.iv_delete, true);
            } else {
                holder.setVisible(R.id.consumptiontype_contact_item_indicator, false);
                holder.setVisible(R.id.iv_delete, false);
            }
        }
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // Rebinds every row, since the old and new selected rows can be anywhere in the list.
        notifyDataSetChanged();
    }

}
