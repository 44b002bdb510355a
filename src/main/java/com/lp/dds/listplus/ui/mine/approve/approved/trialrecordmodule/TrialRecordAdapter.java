/*
 * A sectioned list adapter for approval records. Header rows show a date label, and item rows show
 * title, creator, avatar, amount and status. The public mode field switches between browsing (1),
 * where a row tap goes to the item-click listener, and selecting (2), where a tap toggles the
 * row's checkbox. In selecting mode, selectedItems and the position-keyed checkedStates are kept
 * in step, and the live list is reported to the selection listener. setMode resets both, and
 * isAllApproved inspects each item's first state code.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.SectionTrialBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;

import uikit.common.util.sys.DateTimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrialRecordAdapter extends BaseSectionQuickAdapter<SectionTrialBean, BaseViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnSelectionChangedListener selectionListener;

    /**
     * 1 means browse and 2 means select. Any other value behaves like select for taps but hides
     * the checkbox.
     */
    public int mode = 1;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Keyed by layout position, which counts header rows as well as items.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    private ArrayList<AccountListResult.ApprovalRecord> selectedItems = new ArrayList<>();

    public TrialRecordAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SectionTrialBean item) {
        bindItem(holder, item);
    }

    @Override
    protected void convertHead(final BaseViewHolder holder, final SectionTrialBean item) {
        setHeadText(holder, item);
    }

    /**
     * Does nothing when isSelectAll is false. When true, it empties the selection, unticks every
     * stored state and unticks the given holder's box.
     */
    private void clearSelection(boolean isSelectAll, BaseViewHolder holder) {
        if (isSelectAll) {
            selectedItems.clear();
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.setValueAt(i, false);
            }
            holder.setChecked(R.id.checkBox, false);
        }
    }

    private boolean isItemChecked(int position) {
        Boolean isChecked = checkedStates.get(position);
        // A position that has never been stored reads as unchecked.
        return isChecked != null ? isChecked : false;
    }

    public ArrayList<AccountListResult.ApprovalRecord> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Entering or leaving select mode starts with nothing selected.
     */
    public void setMode(int mode) {
        this.mode = mode;
        selectedItems.clear();
        checkedStates.clear();
    }

    protected void setHeadText(BaseViewHolder helper, SectionTrialBean item) {
        // The first ten characters of the header are taken as the date, and a header shorter than
        // ten characters throws StringIndexOutOfBoundsException.
        helper.setText(R.id.tv_date_time, item.header.substring(0,10)+" "+DateTimeUtils.getDateLabel(item.header.substring(0,10)));
    }

    protected void bindItem(BaseViewHolder holder, SectionTrialBean item) {

        // Binding a row restores its box from the stored checked state for its position.
        holder.setChecked(R.id.checkBox, isItemChecked(holder.getLayoutPosition()));

        holder.setText(R.id.tv_trial_title, item.t.getTitle());

        // Only the first creator name and the first person id are used, so empty lists throw here.
        holder.setText(R.id.tv_trial_username, item.t.getCreateNameList().get(0));


        String avatarUrl = String.format(Locale.getDefault(),
                "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", item.t.getPersonIdList().get(0));

        // The checkbox cannot take focus or clicks, so every tap reaches the row listener, which
        // sets the box itself.
        holder.getView(R.id.checkBox).setFocusable(false);
        holder.getView(R.id.checkBox).setClickable(false);

        // The checkbox is visible only in mode 2, and gone otherwise.
        holder.setGone(R.id.checkBox, mode == 2);

        ImageLoader2.loadImage((ImageView) holder.getView(R.id.trial_person_avatar), avatarUrl,
                holder.getView(R.id.trial_person_avatar).getContext(), true, true);

        // Formatted with two decimals; for example, 3.5 shows as "3.50" and 1234.567 as "1234.57".
        holder.setText(R.id.tv_trial_price, decimalFormat.format(item.t.getAccountMoney()));

        // State 1 rows stay enabled in both modes. State 2 and 3 rows are disabled in mode 2, so
        // while selecting only pending rows respond to taps.
        switch (item.t.getTstateList().get(0)) {
            case 1:
                holder.setTextColor(R.id.tv_trial_status, Color.parseColor("#FF409CF2"));
                holder.setText(R.id.tv_trial_status, "审批中");
                holder.getConvertView().setEnabled(true);
                holder.getView(R.id.checkBox).setEnabled(true);
                break;
            case 2:
                holder.setTextColor(R.id.tv_trial_status, Color.parseColor("#FF59E4B4"));
                holder.setText(R.id.tv_trial_status, "审批通过");
                if (mode == 1) {
                    holder.getConvertView().setEnabled(true);
                    holder.getView(R.id.checkBox).setEnabled(true);
                } else {
                    holder.getConvertView().setEnabled(false);
                    holder.getView(R.id.checkBox).setEnabled(false);
                }
                break;
            case 3:
                holder.setTextColor(R.id.tv_trial_status, Color.parseColor("#FFF55D61"));
                holder.setText(R.id.tv_trial_status, "审批驳回");
                if (mode == 1) {
                    holder.getConvertView().setEnabled(true);
                    holder.getView(R.id.checkBox).setEnabled(true);
                } else {
                    holder.getConvertView().setEnabled(false);
                    holder.getView(R.id.checkBox).setEnabled(false);
                }
                break;
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode==1) {
                    clearSelection(mode == 2, holder);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item.t);
                    }
                } else {
                    // An unchecked row adds its record, ticks the box and stores true. A checked
                    // row removes the record by equals, unticks it and stores false.
                    if (!isItemChecked(holder.getLayoutPosition())) {
                        selectedItems.add(item.t);
                        holder.setChecked(R.id.checkBox, true);
                        checkedStates.put(holder.getLayoutPosition(), true);

                    } else {
                        selectedItems.remove(item.t);
                        holder.setChecked(R.id.checkBox, false);
                        checkedStates.put(holder.getLayoutPosition(), false);
                    }

                    if (selectionListener != null) {
                        // The listener receives the adapter's own list, so later toggles change
                        // what it holds.
                        selectionListener.onSelectionChanged(selectedItems);
                    }

                }
            }
        });



    }

    /**
     * Counts item rows (non-null t) and those whose first state is above 1. The method returns
     * true when the two counts match, or when data is null or empty. For example, items with
     * states 2, 3 and 1 give 2 approved out of 3, so it returns false.
     */
    public boolean isAllApproved() {
        if (mData != null && mData.size() > 0) {

            int taskCount = 0;
            for (SectionTrialBean taskRecord : mData) {
                if (taskRecord.t!=null) {
                    taskCount++;
                }
            }

            int approvedCount = 0;
            for (SectionTrialBean taskRecord : mData) {
                if (taskRecord.t!=null) {
                    if (taskRecord.t.getTstateList().get(0) > 1) {
                        approvedCount++;
                    }
                }
            }

            if (approvedCount != taskCount) {
                return false;
            }
        }

        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }


    /**
     * Receives the tapped row's record in browse mode.
     */
    public interface OnItemClickListener {

        void onItemClick(AccountListResult.ApprovalRecord trialBean);
    }

    /**
     * Receives the full current selection after every toggle in select mode.
     */
    public interface OnSelectionChangedListener {

        void onSelectionChanged(List<AccountListResult.ApprovalRecord> selectedIds);
    }
}
