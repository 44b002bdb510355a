/*
 * Shows account records grouped under date headers and works in one of two modes. In mode 1,
 * tapping a row hands its record to the item click listener. In mode 2, a checkbox is shown and
 * taps toggle records in a shared selection list, with per-position states kept alongside it. The
 * selection listener gets that list after each toggle. setMode(2) clears the states, so the next
 * item bind selects everything again.
 */
package com.lp.dds.listplus.ui.project.accounting.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean.ListBean;
import com.lp.dds.listplus.ui.project.accounting.model.SectionBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import uikit.common.util.sys.DateTimeUtils;

public class ApplyReimbursementAdapter extends BaseSectionQuickAdapter<SectionBean, BaseViewHolder> {
    /**
     * Always two decimals and at least one integer digit: 5 shows as 5.00, 0.5 as 0.50 and
     * 1234.567 as 1234.57.
     */
    private static DecimalFormat priceFormat = new DecimalFormat("#0.00");
    public int mode = 1;
    private ItemClickListener itemClickListener;
    private SelectionCallback selectionListener;
    /**
     * Checked flag per layout position; a position with no entry counts as unchecked.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    /**
     * Records currently selected in mode 2, in the order they were added; getSelectedRecords hands
     * out this same list.
     */
    private ArrayList<ListBean> selectedRecords = new ArrayList<>();

    public ApplyReimbursementAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * When the flag is true, it resets every stored state and the given row's checkbox, then
     * selects all rows. When false it does nothing.
     */
    private void clearSelection(boolean mode, BaseViewHolder holder) {

        //清空选择状态后重新全选
        if (mode) {
            selectedRecords.clear();
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.setValueAt(i, false);
            }
            holder.setChecked(R.id.checkBox, false);
            selectAll();
        }


    }

    /**
     * Keys are data indexes, headers included, so a list of header, record, record gets states at
     * 0, 1 and 2. Only the two records enter selectedRecords, because a header's t is null.
     */
    public void selectAll() {
        selectedRecords.clear();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).t != null)
                selectedRecords.add(getData().get(i).t);
            checkedStates.put(i, true);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionBean item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBean item) {
        convertItem(helper, item);
    }

    protected void bindHeader(BaseViewHolder holder, SectionBean item) {
        // Only the first ten characters of the header are shown, and the same text goes to
        // DateTimeUtils.getWeekOfDate. A header shorter than ten characters throws here.
        holder.setText(R.id.tv_date_time, item.header.substring(0, 10) + " " + DateTimeUtils.getWeekOfDate(item.header.substring(0, 10)));
    }

    /**
     * In mode 2, the first bind with no recorded states starts with clearSelection, so each
     * entry into mode 2 begins with all records selected.
     */
    protected void convertItem(BaseViewHolder holder, SectionBean item) {
        //如果是选择模式
        clearSelection(mode == 2 && checkedStates.size() == 0, holder);
        // A record with an empty consumption name is shown with a fixed label instead.
        holder.setText(R.id.tv_accounting_type_name, TextUtils.isEmpty(item.t.getConsumptionName()) ? "合同金额" : item.t.getConsumptionName());
        holder.setText(R.id.tv_accountting_creator, "创建人:" + item.t.getCreateName());
        holder.setText(R.id.tv_accountting_price, priceFormat.format(item.t.getAccountMoney()));
        //设置成不能点击的CheckBox
        holder.getView(R.id.checkBox).setFocusable(false);
        holder.getView(R.id.checkBox).setClickable(false);
        // The checkbox is shown only in mode 2 and is gone otherwise. The lines above stop it
        // taking taps, so a tap on the row drives it.
        holder.setGone(R.id.checkBox, mode == 2);

        if (mode == 2) {
            //如果是全选,设置选中状态
            holder.setChecked(R.id.checkBox, isChecked(holder.getLayoutPosition()));
        } else {
            //如果是除以上情况，设置没选中状态
            holder.setChecked(R.id.checkBox, false);

        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模式1时直接返回当前点击的记录，否则内部维护一个记录,记录被选中的item
                if (mode == 1) {
                    clearSelection(mode == 2, holder);
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(item.t);
                    return;
                }

                // Toggles this position: an unchecked row is added to the selection and checked,
                // and a checked row is removed from it. remove drops the first record that equals
                // this one.
                if (!isChecked(holder.getLayoutPosition())) {
                    selectedRecords.add(item.t);
                    holder.setChecked(R.id.checkBox, true);
                    checkedStates.put(holder.getLayoutPosition(), true);
                } else {
                    selectedRecords.remove(item.t);
                    holder.setChecked(R.id.checkBox, false);
                    checkedStates.put(holder.getLayoutPosition(), false);
                }

                //通知监听器
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedRecords);
                }
            }

        });




        //根据不同的类型设置金额的颜色
        switch (String.valueOf(item.t.getRecordType())) {
            case "T00003":
                holder.setTextColor(R.id.tv_accountting_price, Color.parseColor("#FC4B45"));
                break;
            case "T00004":
                holder.setTextColor(R.id.tv_accountting_price, Color.parseColor("#36C060"));
                break;
            case "T00005":
                holder.setTextColor(R.id.tv_accountting_price, Color.parseColor("#409CF2"));
                break;

        }

        //动态设置图片图标
        if (!TextUtils.isEmpty(item.t.getConsumptionAlias())) {
            // An alias that matches no case leaves the icon from this holder's previous bind.
            switch (item.t.getConsumptionAlias()) {
                case "AC":
                    //收款
                    holder.setImageResource(R.id.iv_accounting_type, R.drawable.ic_money_income);
                    break;
                case "HE":
                    //住宿
                    holder.setImageResource(R.id.iv_accounting_type, R.drawable.ic_stay);
                    break;
                case "EF":
                    //娱乐
                    holder.setImageResource(R.id.iv_accounting_type, R.drawable.ic_entertainment);
                    break;
                case "TE":
                    //交通
                    holder.setImageResource(R.id.iv_accounting_type, R.drawable.ic_triffic);
                    break;
                case "FAB":
                    // 餐饮
                    holder.setImageResource(R.id.iv_accounting_type, R.drawable.ic_eat_slices);
                    break;
            }
        } else {
            // With no alias, a record that still has a consumption name gets one icon, and a
            // record with neither gets the other.
            if (!TextUtils.isEmpty(item.t.getConsumptionName())) {
                //其它
                holder.setImageResource(R.id.iv_accounting_type, R.drawable.ic_new_add);
            } else {
                //合同
                holder.setImageResource(R.id.iv_accounting_type, R.drawable.big_contract);
            }
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setSelectionListener(SelectionCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Turns a missing entry into false, so positions never stored read as unchecked.
     */
    private boolean isChecked(int position) {
        Boolean checked = checkedStates.get(position);
        if (checked != null) {
            return checked;
        }
        return false;
    }

    /**
     * Clearing the states is what makes the next bind in mode 2 call clearSelection and select
     * everything. selectedRecords itself is not cleared here.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) checkedStates.clear();
    }

    public ArrayList<ListBean> getSelectedRecords() {
        return selectedRecords;
    }

    public interface ItemClickListener {
        void onItemClick(ListBean accountRecord);
    }

    public interface SelectionCallback {
        void onSelectionChanged(List<ListBean> records);
    }

}
