/*
 * Renders each Friend as a contact row with name, avatar and checkbox, and lets the user tick at
 * most two rows. Each tap toggles two parallel records: a position-to-flag map used to redraw
 * checkboxes, and a list of the chosen Friend objects. After every tap the listener receives that
 * list.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MembersAdapter extends BaseQuickAdapter {
    /**
     * Keyed by layout position, so the flags describe row slots rather than particular friends.
     */
    protected SparseBooleanArray selectedPositions = new SparseBooleanArray();
    protected ArrayList<Friend> selectedMembers = new ArrayList<>();
    private SelectionListener listener;
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to Friend, so the data list must hold only Friend objects.
        convertMember(helper, (Friend) item);
    }

    public MembersAdapter(List data) {
        super(R.layout.item_contact_list, data);
    }

    protected void convertMember(final BaseViewHolder holder, final Friend friend) {
        // 显示名字
        if (AppState.getAccount().equals(String.valueOf(friend.getId()))) {
            // The current account is compared with the friend id as text; a match shows the
            // localized "mine" label instead of the person's name.
            holder.setText(R.id.friend_name, mContext.getString(R.string.mine));
        } else {
            holder.setText(R.id.friend_name, friend.getPname());
        }

        // Every bind sets the checkbox from selectedPositions, because holders are recycled.
        holder.setChecked(R.id.checkBox, isSelected(holder.getLayoutPosition()));

        // The avatar address is built from getSpareVal with a fixed 120 by 120 size.
        String url = String.format(Locale.getDefault(), "http://app-server.example/tc/spaceService/showPersonIcon/%s/120/120", friend.getSpareVal());
        ImageLoader2.loadImage(((ImageView) holder.getView(R.id.friend_avatar)), url, holder.getView(R.id.friend_avatar).getContext(), true, true);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 如果是选中状态，点击后改为未选中状态
                if (isSelected(holder.getLayoutPosition())) {
                    // Removal relies on Friend equality to find the entry in selectedMembers.
                    selectedMembers.remove(friend);
                    holder.setChecked(R.id.checkBox, false);
                    selectedPositions.put(holder.getLayoutPosition(), false);

                } else {

                    // The cap counts selectedMembers: with two already chosen, a third tap only
                    // shows a toast and changes neither record.
                    if (selectedMembers.size() < 2) {
                        selectedMembers.add(friend);
                        holder.setChecked(R.id.checkBox, true);
                        selectedPositions.put(holder.getLayoutPosition(), true);
                    } else {
                        ToastHelper.showToastText("最多选两人");
                    }
                }
                // The listener is called after every tap, including a rejected one, and receives
                // the adapter's own list rather than a copy.
                if (listener != null) {
                    listener.onMembersSelected(selectedMembers);
                }

            }
        });
    }

    private boolean isSelected(int position) {
        // SparseBooleanArray.get returns false for positions never stored, so untouched rows read
        // as unselected.
        return selectedPositions.get(position);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onMembersSelected(List<Friend> members);
    }
}
