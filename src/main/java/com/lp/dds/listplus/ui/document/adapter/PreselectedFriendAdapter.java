/*
 * Variant of the friend picker in which friends listed in selectedIds start out ticked and can be
 * toggled, instead of being locked. After the base binding, each such row outside mode 3 is
 * re-enabled, marked checked at its position and added once to the selection.
 */
package com.lp.dds.listplus.ui.document.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;
import java.util.Locale;

public class PreselectedFriendAdapter extends FriendSelectAdapter {

	public PreselectedFriendAdapter(List<Friend> friends, Context context, int viewType) {
		super(friends, context, viewType);
	}
	public PreselectedFriendAdapter(List<Friend> friends, List<String> selectedIds, Context context, int viewType) {
		super(friends, selectedIds, context, viewType);
	}

	@Override
	protected void convert(ItemViewHolder holder, Friend friend, int position) {
		super.convert(holder, friend, position);
		String url = String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", friend.getId());
		holder.setImageUrl(R.id.friend_avatar, url,true);
		if (selectedIds != null && isSelectedId(friend.id) && viewType != 3) {
			// Undoes the disabling done in super.convert and counts this friend as selected.
			holder.setEnabled(R.id.checkBox, true);
			holder.itemView.setEnabled(true);
			// The contains check stops a rebind, such as after scrolling back, from counting the
			// same friend twice.
			if (!selectedFriends.contains(friend)) {
				++selectedCount;
				selectedFriends.add(friend);
			}

			holder.setChecked(R.id.checkBox, true);
			checkedStates.put(position, true);

		}
	}

}
