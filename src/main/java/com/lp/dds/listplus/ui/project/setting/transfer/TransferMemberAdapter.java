/*
 * Lists team members as rows with an avatar and a display name, for choosing whom to transfer
 * admin rights to. Tapping a row opens a confirm dialog with the row's current name. Confirming
 * calls TransferListener.onTransfer with the account and posts a StringHolder with that name on
 * EventBus. The name is the team nick if set, else a cached contact name, else a value fetched
 * asynchronously, and in search mode it is highlighted with the keyword. Callers keep the list
 * current through removeMember, setMembers and updateMember, which match members by account.
 */
package com.lp.dds.listplus.ui.project.setting.transfer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.project.setting.StringHolder;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import uikit.UIKit;
import uikit.namecache.NameCache;
import uikit.session2.UserInfoCache;

/**
 * 转让管理员权限
 */

public class TransferMemberAdapter extends RecyclerView.Adapter<TransferMemberAdapter.MemberViewHolder> {
    /**
     * Held by reference, not copied, so removeMember and updateMember change the caller's list as
     * well.
     */
    private List<TeamMember> members;
    private TransferListener listener;
    /**
     * Search state is read only when a row binds. enableSearch and disableSearch do not refresh
     * the list, so rows already on screen keep their old text until the caller notifies a change.
     */
    private boolean searchMode;
    private String searchKeyword;

    public TransferMemberAdapter(List<TeamMember> members, TransferListener listener) {
        this.members = members;
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_project_transfer, parent, false));
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        final TeamMember member = members.get(position);
        UIKit.loadPersonIcon(holder.avatar, member.getAccount());
        bindMemberName(holder, member);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from the view at click time, so it is whatever bindMemberName
                // or its async lookup last put there.
                final String name = holder.nameView.getText().toString();
                showTransferDialog(holder.itemView.getContext(), member.getAccount(), name);
            }
        });
    }

    private void bindMemberName(final MemberViewHolder holder, final TeamMember member) {
        // The tag records which account the holder currently shows. The async callbacks compare it
        // so that a result for a recycled holder is dropped.
        holder.nameView.setTag(member.getAccount());
        if (member.getTeamNick().isEmpty()) {
            final String contactName = NameCache.getDisplayName(member.getAccount(), SessionTypeEnum.P2P);
            // A cached name equal to the account id counts as no name, so the code falls through
            // to the user-info lookup.
            if (contactName != null && !contactName.equals(member.getAccount())) {
                if (searchMode) {
                    holder.nameView.setText(TextUtil.highlightKeyword(contactName, searchKeyword));
                } else {
                    holder.nameView.setText(contactName);
                }
            } else {
                UserInfoCache.getInstance().getUserInfo(member.getAccount(),
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                if (!member.getAccount().equals(holder.nameView.getTag())) {
                                    return;
                                }
                                showUserName((NimUserInfo) param);
                            }

                            @Override
                            public void onFailed(int code) {
                                if (!member.getAccount().equals(holder.nameView.getTag())) {
                                    return;
                                }
                                // When the lookup fails, the row falls back to the raw account id.
                                if (searchMode) {
                                    holder.nameView.setText(TextUtil.highlightKeyword(member.getAccount(), searchKeyword));
                                } else {
                                    holder.nameView.setText(member.getAccount());
                                }
                            }

                            // An exception leaves the name view unchanged.
                            @Override
                            public void onException(Throwable exception) {

                            }

                            // Called only after onSuccess has passed its tag check.
                            public void showUserName(NimUserInfo userInfo) {
                                if (searchMode) {
                                    holder.nameView.setText(TextUtil.highlightKeyword(userInfo.getName(), searchKeyword));
                                } else {
                                    holder.nameView.setText(userInfo.getName());
                                }
                            }
                        });
            }
        } else {
            if (searchMode) {
                holder.nameView.setText(TextUtil.highlightKeyword(member.getTeamNick(), searchKeyword));
            } else {
                holder.nameView.setText(member.getTeamNick());
            }
        }
    }

    private void showTransferDialog(final Context context, final String account, final String name) {
        TextReminderDialog dialog = new TextReminderDialog(context);
        // The display name fills the format placeholder of the transfer-target string.
        dialog.setText(String.format(Locale.getDefault(), context.getString(R.string.project_transfer_target), name));
        dialog.setConfirmAction(context.getString(R.string.confirm), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Without a listener, confirming neither transfers nor posts the event.
                if (listener != null) {
                    listener.onTransfer(account);
                    // 通知管理员改变姓名
                    EventBus.getDefault().post(new StringHolder(name));
                }
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void removeMember(TeamMember member) {
        int position = indexOf(member);
        if (position >= 0) {
            members.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * A null or empty list is ignored, so this method cannot clear the rows. A non-empty list is
     * held by reference from then on.
     */
    public void setMembers(List<TeamMember> members) {
        if (members != null && members.size() > 0) {
            this.members = members;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the member with the same account at its current position and notifies a change
     * there; otherwise it appends the member and notifies an insert at the end.
     */
    public void updateMember(TeamMember member) {
        int index = indexOf(member);
        if (index >= 0) {
            members.remove(index);
            members.add(index, member);
            notifyItemChanged(index);
        } else {
            members.add(member);
            notifyItemInserted(members.size() - 1);
        }
    }

    public void enableSearch(String keyword) {
        this.searchKeyword = keyword;
        this.searchMode = true;
    }

    public void disableSearch() {
        this.searchMode = false;
        this.searchKeyword = null;
    }

    /**
     * Scans in order and compares account strings, returning the first match or -1 when none is
     * found.
     */
    private int indexOf(TeamMember member) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAccount().equals(member.getAccount())) {
                return i;
            }
        }
        return -1;
    }

    public interface TransferListener {
        void onTransfer(String account);
    }

    /**
     * Looks up the avatar and name views once per inflated row and reuses them on every bind.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private TextView nameView;

        MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.project_member_avatar);
            nameView = (TextView) itemView.findViewById(R.id.project_member_name);
        }
    }
}
