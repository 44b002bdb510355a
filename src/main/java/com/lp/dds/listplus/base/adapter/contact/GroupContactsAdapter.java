/*
 * Shows contact groups as expandable rows: each team heading with its member count, and member
 * rows with avatar, name and a check box. In mode 2 a member click toggles that member in
 * selectedFriends and in checkedMap, redraws the list, and reports the new count to the count
 * listener. In mode 1 the click goes to the member listener instead. Binding a child re-marks
 * checkedMap from selectedFriends, so the two stay in step as rows are redrawn. Members whose id
 * is in disabledIds get a disabled row and check box.
 */
package com.lp.dds.listplus.base.adapter.contact;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.BaseExpandableAdapter;
import com.lp.dds.listplus.base.adapter.CommonViewHolder;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GroupContactsAdapter extends BaseExpandableAdapter<ContactsData, Friend> {
    /**
     * Member ids compared as strings against String.valueOf(friend.id); null means no member is
     * disabled.
     */
    private List<String> disabledIds;
    // 1: member clicks go to the listener, 2: clicks toggle the check box
    private int mode;

    public interface OnSelectionCountListener {
        void onCountChanged(int i);
    }
    public interface OnMemberClickListener {
        void onMemberClick(Friend friend, int pos);
    }

    private OnMemberClickListener memberClickListener;
    private OnSelectionCountListener countListener;
    /**
     * Selection flags keyed by computeKey(group, child); toggleSelection reads them through
     * isChecked to choose between adding and removing.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * The selected members; its size is what the count listener receives and what both getters
     * copy. Friend equality decides what counts as a duplicate.
     */
    private Set<Friend> selectedFriends = new HashSet<>();

    public GroupContactsAdapter(Context context, List<ContactsData> list, List<String> disabledIds, int mode) {
        super(context, list, R.layout.item_group, R.layout.item_group_member_with_check);
        this.mode = mode;
        this.disabledIds = disabledIds;
    }

    @Override
    protected List<Friend> getSubItems(ContactsData groupData) {
        return groupData.getPersonList();
    }

    @Override
    protected void convertGroup(final CommonViewHolder groupHolder, ContactsData groupData, int gPo) {
        groupHolder.setText(R.id.tv_department_name, groupData.team.tname);
        // A group whose person list is null shows a count of 0 instead of failing.
        int count = groupData.personList != null ? groupData.personList.size() : 0;
        groupHolder.setText(R.id.tv_department_count,
                String.format(Locale.getDefault(), context.getString(R.string.contact_group_count), count));
    }

    @Override
    protected void convertChild(final CommonViewHolder childHolder, final Friend item,
                                final int groupPosition, final int childPosition) {
        String id = String.valueOf(item.id);
        childHolder.setImageUrl(R.id.iv_member_head,
                String.format(Locale.getDefault(),
                        "http://avatar-host.example/tc/spaceService/showPersonIcon/%s/120/120", id), true);
        childHolder.setVisible(R.id.checkBox, mode == 2);
        childHolder.setEnabled(R.id.checkBox, !isDisabled(id));
        childHolder.getItemView().setEnabled(!isDisabled(id));
        // Check state comes from selectedFriends rather than checkedMap, so a recycled row shows
        // the state of the member it now holds.
        childHolder.setChecked(R.id.checkBox, selectedFriends.contains(item));
        childHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    notifyMemberClick(item, groupPosition);
                } else if (mode == 2) {
                    toggleSelection(childHolder, item, groupPosition, childPosition);
                }
            }
        });
        childHolder.setText(R.id.tv_member_name, item.getPname());
        // Brings checkedMap in line with the selection for this position; it only ever sets true
        // here.
        if (selectedFriends.contains(item)) {
            checkedMap.put(computeKey(groupPosition, childPosition), true);
        }
    }

    public boolean isDisabled(String id) {
        if (disabledIds == null) {
            return false;
        } else {
            return disabledIds.contains(id);
        }
    }

    private void notifyMemberClick(Friend friend, int pos) {
        if (memberClickListener != null) {
            memberClickListener.onMemberClick(friend, pos);
        }
    }

    private void toggleSelection(CommonViewHolder holder, Friend friend, int gPo, int cPo) {
        int key = computeKey(gPo, cPo);
        // 选中状态则反选
        if (!isChecked(gPo, cPo)) {
            selectedFriends.add(friend);
            checkedMap.put(key, true);
            holder.setChecked(R.id.checkBox, true);
        } else {
            selectedFriends.remove(friend);
            checkedMap.put(key, false);
            holder.setChecked(R.id.checkBox, false);
        }
        // Redraws all rows so any other row bound to the same Friend reflects the change too.
        notifyDataSetChanged();
        // 通知数量变化
        if (countListener != null) {
            countListener.onCountChanged(selectedFriends.size());
        }
    }

    private int computeKey(int gPo, int cPo) {
        // Packs both positions into one int: group 3, child 0 gives 10003, and group 0, child 2
        // gives 30000. Keys stay distinct only while the group position is below 10000.
        return (cPo + 1) * 10000 + gPo;
    }

    private boolean isChecked(int gPo, int cPo) {
        int gKey = computeKey(gPo, cPo);
        // A position never toggled has no entry and counts as unchecked.
        return checkedMap.get(gKey) == null ? false : checkedMap.get(gKey);
    }

    /**
     * Empties both selection structures, redraws, and reports a count of 0.
     */
    public void clearSelection() {
        checkedMap.clear();
        selectedFriends.clear();
        notifyDataSetChanged();
        // 通知数量变化
        if (countListener != null) {
            countListener.onCountChanged(selectedFriends.size());
        }
    }

    public ArrayList<Friend> getSelectedFriends() {
        // Returns a new list, so callers can change it without touching the selection; its order
        // follows the HashSet, not the screen.
        return new ArrayList<>(selectedFriends);
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Friend friend : selectedFriends) {
            ids.add(String.valueOf(friend.id));
        }
        return ids;
    }

    public void setCountListener(OnSelectionCountListener countListener) {
        this.countListener = countListener;
    }

    public void setMemberClickListener(OnMemberClickListener memberClickListener) {
        this.memberClickListener = memberClickListener;
    }
}
