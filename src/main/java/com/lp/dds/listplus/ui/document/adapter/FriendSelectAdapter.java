/*
 * Lists friends for picking, opening or removing, with the behaviour chosen by the viewType
 * integer passed at construction. Modes 0, 2 and 5 show a checkbox row whose taps toggle a
 * selection, 6 and 7 show a plain row that reports taps to a FriendOpenListener, and 3 shows a
 * delete row whose button reports to a FriendDeleteListener. Any other value uses the delete
 * layout with checkbox taps. The selection lives in selectedCount, checkedStates and
 * selectedFriends, which are updated together, and each change is reported to the
 * SelectionChangeListener.
 */
package com.lp.dds.listplus.ui.document.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.MultiTypeRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendSelectAdapter extends MultiTypeRecyclerAdapter<Friend> {

	/**
	 * Raised and lowered together with selectedFriends and sent to the selection listener after
	 * each change.
	 */
	protected int selectedCount;
	/**
	 * Tick state keyed by adapter position; positions never stored read as false.
	 */
	protected SparseBooleanArray checkedStates = new SparseBooleanArray();

	protected ArrayList<Friend> selectedFriends = new ArrayList<>();
	/**
	 * Ids of friends to show as already chosen; null when the shorter constructor is used, which
	 * turns the disabled-row check off.
	 */
	protected List<String> selectedIds;
	private SelectionChangeListener selectionListener;
	private FriendDeleteListener deleteListener;
	private FriendOpenListener clickListener;

	private String keyword;
	protected int viewType;

	public FriendSelectAdapter(List<Friend> friends, Context context, int viewType) {
		super(friends, null, context);
		this.viewType = viewType;
	}

	public FriendSelectAdapter(List<Friend> friends, List<String> selectedIds, Context context, int viewType) {
		super(friends, null, context);
		this.selectedIds = selectedIds;
		this.viewType = viewType;
	}

	/**
	 * Returns a layout resource id as the view type, so the layout depends only on the mode and
	 * every row in the list uses the same one.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (viewType) {
			case 0:
			case 2:
			case 5:
				return R.layout.item_contact_list;
			case 6:
			case 7:
				return R.layout.item_contact_list_without_checkbox;
			default:
				return R.layout.item_contact_delete_list;
		}

	}

	@Override
	protected void convert(ItemViewHolder holder, final Friend friend, final int position) {
		// With a non-empty keyword the name is shown with that keyword highlighted by TextUtil.
		if (!TextUtils.isEmpty(keyword)) {
			holder.setText(R.id.friend_name, TextUtil.highlightKeyword(friend.pname, keyword));
		} else {
			holder.setText(R.id.friend_name, friend.pname);
		}
		String url = String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", friend.getId());
		holder.setImageUrl(R.id.friend_avatar, url,true);

		// ids不为空且包含的时候
		if (selectedIds != null && isSelectedId(friend.id) && viewType != 3) {
			// Mode 3 is excluded, so a delete list never locks its rows.
			holder.setEnabled(R.id.checkBox, false);
			holder.itemView.setEnabled(false);
		} else {
			holder.setEnabled(R.id.checkBox, true);
			holder.itemView.setEnabled(true);
		}
		// The tick is restored from checkedStates on every bind because holders are reused for
		// other positions.
		holder.setChecked(R.id.checkBox, checkedStates.get(position));

		bindItemAction(holder, friend, position);
	}

	/**
	 * Each mode attaches exactly one kind of handler: open, delete, or check toggle.
	 */
	private void bindItemAction(final ItemViewHolder holder, final Friend friend, final int position) {
		switch (viewType) {
			case 6:
			case 7:
				bindOpenClick(holder, friend, position);
				break;
			case 3:
				bindDeleteButton(holder, friend, position);
				break;
			default:
				bindCheckClick(holder, friend, position);
		}
	}

	private void bindDeleteButton(ItemViewHolder holder, final Friend friend, final int position) {
		holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The removed friend is added to selectedFriends, so in mode 3 that list collects
				// removed friends; resetSelection does not clear it in this mode.
				selectedFriends.add(friend);
				if (deleteListener != null) {
					deleteListener.onFriendDelete(position, friend);
				}
			}
		});
	}

	/**
	 * Toggles according to checkedStates rather than the checkbox view, updates count, list,
	 * checkbox and map together, then reports the new count.
	 */
	private void bindCheckClick(final ItemViewHolder holder, final Friend friend, final int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isChecked(position)) {
					++selectedCount;
					selectedFriends.add(friend);
					holder.setChecked(R.id.checkBox, true);
					checkedStates.put(position, true);

				} else {
					--selectedCount;
					selectedFriends.remove(friend);
					holder.setChecked(R.id.checkBox, false);
					checkedStates.put(position, false);
				}

				if (selectionListener != null) {
					selectionListener.onSelectionChanged(selectedCount);
				}
			}
		});
	}

	private void bindOpenClick(ItemViewHolder holder, final Friend friend, final int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onFriendOpen(position, friend);
				}
			}
		});
	}

	/**
	 * Compares each stored id with the decimal text of the numeric id, so "42" matches id 42 but
	 * "042" does not. Needs selectedIds to be non-null, which callers check first.
	 */
	public boolean isSelectedId(long id) {
		for (String selectedId : selectedIds) {
			if (selectedId.equals(String.valueOf(id))) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Replaces the data and clears any selection, since ticks are keyed by position and would
	 * otherwise land on different friends.
	 */
	public void setFriends(List<Friend> friends) {
		data = friends;
		resetSelection();
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions are ignored. After removal, every remaining row is rebound because
	 * click handlers captured their position at bind time and would otherwise report old
	 * positions.
	 */
	public void removeFriend(int position) {
		if (position < data.size() && position >= 0) {
			data.remove(position);
			notifyItemRemoved(position);
			notifyItemRangeChanged(0, data.size());
		}
	}

	public void clearFriends() {
		data.clear();
		resetSelection();
		notifyDataSetChanged();
	}

	/**
	 * In mode 3 nothing is cleared. Otherwise it unticks stored entries and every holder the base
	 * adapter keeps in holders, sets the count to 0 and reports that.
	 */
	public void resetSelection() {
		if (viewType != 3) {
			selectedFriends.clear();
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.put(i, false);
			}
			for (ItemViewHolder holder : holders) {
				holder.setChecked(R.id.checkBox, false);
			}

			selectedCount = 0;
			if (selectionListener != null) {
				selectionListener.onSelectionChanged(selectedCount);
			}
		}
	}

	private boolean isChecked(int position) {
		return checkedStates.get(position);
	}

	/**
	 * Takes effect on the next bind; call a notify method to redraw.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Friend> getSelectedFriends() {
		return selectedFriends;
	}


	/**
	 * Builds a new list of ids as strings, in the order friends were selected.
	 */
	public List<String> getSelectedIds() {
		List<String> ids = new ArrayList<>();
		for (Friend friend : selectedFriends) {
			ids.add(String.valueOf(friend.id));
		}
		return ids;
	}

	/**
	 * Covers every friend in the current data, selected or not.
	 */
	public List<String> getAllIds() {
		List<Friend> friendList = getData();
		List<String> allIds = new ArrayList<>();
		for (Friend friend : friendList) {
			allIds.add(String.valueOf(friend.id));
		}
		return allIds;
	}


	public void setSelectionListener(SelectionChangeListener listener) {
		selectionListener = listener;
	}

	public void setDeleteListener(FriendDeleteListener listener) {
		deleteListener = listener;
	}

	public void setClickListener(FriendOpenListener listener) {
		clickListener = listener;
	}

	public interface SelectionChangeListener {
		void onSelectionChanged(int selectedCount);
	}

	public interface FriendDeleteListener {
		void onFriendDelete(int position, Friend friend);
	}

	public interface FriendOpenListener {
		void onFriendOpen(int position, Friend openFriend);
	}
}
