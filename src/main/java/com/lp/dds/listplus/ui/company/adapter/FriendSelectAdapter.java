/*
 * Shows friends as checkable rows and tracks which ones the user has tapped. convert writes the
 * name, highlighting the current keyword when one is set, loads the avatar by friend id and
 * restores the check box from the per-position state. bindClick then toggles that state, the
 * selected list and a running count together, and reports the new count to the listener.
 * setKeyword only stores the keyword, so rows change once they are bound again, while
 * clearSelection resets all three pieces of selection state and unchecks every held row.
 */
package com.lp.dds.listplus.ui.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendSelectAdapter extends SimpleRecyclerAdapter<Friend> {

    /**
     * Selection is keyed by adapter position; a position never tapped reads as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    /**
     * Friends are kept in tap order; remove finds the entry through Friend's equals.
     */
    private ArrayList<Friend> selectedItems = new ArrayList<>();
    private String keyword;
    /**
     * Kept equal to the number of true entries in selectedStates.
     */
    private int selectedCount;
    private OnSelectCountListener countListener;

    public FriendSelectAdapter(List<Friend> data, Context context) {
        super(R.layout.item_contact_list, data, context);
    }

    @Override
    protected void convert(ItemViewHolder helper, final Friend item, final int position) {
        if (!TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.friend_name, TextUtil.highlightKeyword(item.pname, keyword));
        } else {
            helper.setText(R.id.friend_name, item.pname);
        }
        // The friend id is formatted into the avatar URL path.
        helper.setImageUrl(R.id.friend_avatar, String.format(Locale.getDefault(), "http://services.saas-host.example/tc/spaceService/showPersonIcon/%s/120/120", item.getId()), true);
        // Re-applies the stored state because a recycled holder still carries the previous row's
        // check mark.
        helper.setChecked(R.id.checkBox, selectedStates.get(position));
        bindClick(helper, item, position);
    }

    private void bindClick(final ItemViewHolder helper, final Friend item, final int position) {
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping an unselected row raises the count from 2 to 3 and appends
                // the friend; tapping it again brings the count back to 2 and removes the friend.
                if (!isSelected(position)) {
                    selectedCount++;
                    selectedItems.add(item);
                    helper.setChecked(R.id.checkBox, true);
                    selectedStates.put(position, true);
                } else {
                    selectedCount--;
                    selectedItems.remove(item);
                    helper.setChecked(R.id.checkBox, false);
                    selectedStates.put(position, false);
                }
                if (countListener != null) {
                    countListener.onSelectCountChanged(selectedCount);
                }
            }
        });
    }

    private boolean isSelected(int position) {
        return selectedStates.get(position);
    }

    public ArrayList<Friend> getSelectedItems() {
        return selectedItems;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void clearSelection() {
        selectedItems.clear();
        for (int i = 0; i < selectedStates.size(); i++) {
            selectedStates.put(selectedStates.keyAt(i), false);
        }
        // Unchecks visible rows immediately, since convert reads selectedStates only when a row is
        // bound again.
        for (ItemViewHolder holder : holders) {
            holder.setChecked(R.id.checkBox, false);
        }
        // No count change is reported to the listener here.
        selectedCount = 0;
    }

    public void setSelectCountListener(OnSelectCountListener countListener) {
        this.countListener = countListener;
    }

    public interface OnSelectCountListener {
        void onSelectCountChanged(int count);
    }
}
