/*
 * Shows task members with checkboxes and lets the user toggle them by tapping a row. Checked state
 * is kept per layout position in a sparse array, next to a list of the selected members that is
 * passed to the selection listener after each toggle. Every bound holder is remembered so that
 * clearChecked can untick the rows directly. replaceMembers and clearMembers swap or empty the
 * data, clear the selection and rebind.
 */
package com.lp.dds.listplus.ui.project.accounting.view.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectedMemberAdapter extends BaseQuickAdapter<TaskMemberBean, BaseViewHolder> {
    protected ArrayList<TaskMemberBean> selectedMembers = new ArrayList<>();
    protected SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Each bound holder is kept once, even when it is recycled and bound again. The list is
     * used only to uncheck rows.
     */
    protected List<BaseViewHolder> attachedHolders = new ArrayList<>();
    private String keyword;
    private SelectionListener selectionListener;


    public SelectedMemberAdapter(List<TaskMemberBean> data) {
        super(R.layout.item_contact_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskMemberBean taskMemberBean) {
        bindItem(holder, taskMemberBean);

    }

    protected void bindItem(BaseViewHolder holder, TaskMemberBean item) {

        // contains compares holders one by one, so this check takes longer as more distinct
        // holders are bound.
        if (!attachedHolders.contains(holder)) attachedHolders.add(holder);

        // The row for the signed-in account shows a fixed string instead of a name. This is found
        // by comparing the account with the member's resource id as strings.
        if (AppState.getAccount().equals(String.valueOf(item.getResourceId())))
            holder.setText(R.id.friend_name, mContext.getString(R.string.mine));
        else holder.setText(R.id.friend_name, item.getPersonName());
        // Every bind sets the checkbox from checkedStates, because holders are recycled.
        holder.setChecked(R.id.checkBox, isChecked(holder.getLayoutPosition()));

        // The member's resource id is placed into a fixed avatar address with the default locale.
        String url = String.format(Locale.getDefault(),
                "http://app.example/tc/spaceService/showPersonIcon/%s/120/120", item.getResourceId());
        ImageLoader2.loadImage((ImageView) holder.getView(R.id.friend_avatar), url, holder.getView(R.id.friend_avatar).getContext(), true, true);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this row: an unchecked member is added and checked, and a checked one is
                // removed. remove drops the first member equal to this item.
                if (!isChecked(holder.getLayoutPosition())) {
                    selectedMembers.add(item);
                    holder.setChecked(R.id.checkBox, true);
                    checkedStates.put(holder.getLayoutPosition(), true);
                } else {
                    selectedMembers.remove(item);
                    holder.setChecked(R.id.checkBox, false);
                    checkedStates.put(holder.getLayoutPosition(), false);
                }

                //通知监听器
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedMembers);
                }

            }
        });


    }


    /**
     * The given list becomes the backing data itself, so later changes to it by the caller show up
     * in the adapter.
     */
    public void replaceMembers(List<TaskMemberBean> data) {
        mData = data;
        clearChecked();
        notifyDataSetChanged();
    }

    public void clearChecked() {
        selectedMembers.clear();
        // Keys are kept and set to false rather than removed. Either way isChecked then returns
        // false for every position.
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.put(checkedStates.keyAt(i), false);
        }
        // Unticks every holder ever bound, so rows already on screen update without waiting for a
        // rebind.
        for (BaseViewHolder holder : attachedHolders) {
            holder.setChecked(R.id.checkBox, false);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void clearMembers() {
        // Empties the current backing list in place. That is the list passed to the constructor or
        // to replaceMembers.
        mData.clear();
        clearChecked();
        notifyDataSetChanged();
    }

    private boolean isChecked(int position) {
        // SparseBooleanArray returns false for a position with no entry.
        return checkedStates.get(position);
    }

    public ArrayList<TaskMemberBean> getSelectedMembers() {
        return selectedMembers;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged(List<TaskMemberBean> selections);
    }
}
