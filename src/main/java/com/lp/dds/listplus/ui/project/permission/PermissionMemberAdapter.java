/*
 * Adapts a list of task authorities to rows that show an avatar, a name and a switch, and records
 * the user ids whose switch the user turns on. Each bound switch starts from the member's
 * definedPriv value. It then adds or removes that member's userId in a set supplied by the caller,
 * which getSelectedUserIds hands back.
 */
package com.lp.dds.listplus.ui.project.permission;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskAuthority;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import uikit.UIKit;

/*
 * 权限成员列表的适配器
 */
public class PermissionMemberAdapter extends RecyclerView.Adapter {

	private List<TaskAuthority> taskAuthorities;
	/**
	 * The caller's set is stored by reference, so toggles made here are visible to whoever passed
	 * it in.
	 */
	private Set<Long> selectedUserIds;

	public PermissionMemberAdapter(ArrayList<TaskAuthority> taskAuthorities, Set<Long> selectedUserIds) {
		this.taskAuthorities = taskAuthorities;
		this.selectedUserIds = selectedUserIds;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateMemberHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindMember((MemberViewHolder) holder, position);
	}

	public MemberViewHolder inflateMemberHolder(ViewGroup parent, int viewType) {
		return new MemberViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_memeber, parent, false));
	}

	/**
	 * The checked state comes from definedPriv alone. selectedUserIds is only written by the
	 * listener and is never read when binding.
	 */
	public void bindMember(MemberViewHolder holder, int position) {
		final TaskAuthority authority = taskAuthorities.get(position);
		UIKit.loadPersonIcon(holder.avatarView, String.valueOf(authority.userId));
		holder.nameView.setText(authority.userName);
		// 先移除复用前的监听，避免 setChecked 误改上一个成员
		holder.switchView.setOnCheckedChangeListener(null);
		holder.switchView.setChecked(authority.definedPriv);
		// The listener is attached only after setChecked, so setting the starting state does not
		// change the set. Only a user toggle adds or removes the id.
		holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedUserIds.add(authority.userId);
				} else {
					selectedUserIds.remove(authority.userId);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return taskAuthorities.size();
	}

	public Set<Long> getSelectedUserIds() {
		return selectedUserIds;
	}

	/**
	 * Caches the avatar, name and switch views of one inflated row.
	 */
	class MemberViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView avatarView;
		private TextView nameView;
		private Switch switchView;

		public MemberViewHolder(View itemView) {
			super(itemView);
			avatarView = (RoundedImageView) itemView.findViewById(R.id.permission_member_item_avatar);
			nameView = (TextView) itemView.findViewById(R.id.permission_member_item_name);
			switchView = (Switch) itemView.findViewById(R.id.permission_member_item_switch);
		}
	}
}
