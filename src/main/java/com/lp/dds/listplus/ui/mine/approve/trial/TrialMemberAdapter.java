/*
 * Binds TeamMemberItem rows into the item_team_member layout as avatar tiles, choosing each tile's
 * content from the adapter's Mode and the item's tag. In NORMAL mode, ADD and DELETE items become
 * action tiles that call the add or delete listener, and other items become member tiles. In
 * DELETE mode only NORMAL-tagged items get a member tile, with a delete badge on every member but
 * the current user. Member tiles resolve a display name, load an avatar by account and open either
 * a caller-supplied handler or a default detail screen.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.ui.contact.view.ContactDetailActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter.TeamMemberItem;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter.TeamMemberItemType;
import com.lp.dds.listplus.ui.mine.view.PersonalCenterActivity;

import java.util.List;
import java.util.Locale;

import uikit.UIKit;
import uikit.session2.TeamDataCache;

public class TrialMemberAdapter extends SimpleRecyclerAdapter<TeamMemberItem> {

    /**
     * Starts as NORMAL; convert reads it on every bind to pick between the two layouts.
     */
    private Mode mode = Mode.NORMAL;
    private TrialMemberAdapter.AccountDeleteListener deleteListener;
    private TrialMemberAdapter.AccountClickListener accountClickListener;
    private TrialMemberAdapter.AddListener addListener;


    public TrialMemberAdapter(List<TeamMemberItem> list, Context context) {
        super(R.layout.item_team_member, list, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, final TeamMemberItem item, int position) {
        // Holders are recycled, so the old avatar and every status badge are reset before each
        // bind; otherwise an owner or delete badge from an earlier item could stay visible.
        holder.clearImage(R.id.iv_head);
        hideStatusIcons(holder);
        if (getMode() == Mode.NORMAL) {
            getLastView().setVisibility(View.VISIBLE);
            // The ADD tile shows the edit drawable with the label "修改"; a click does nothing until
            // setAddListener has supplied a listener.
            if (item.getTag() == TeamMemberItemType.ADD) {
                holder.setBackgroundResource(R.id.iv_head, R.drawable.settrial_edit);
                holder.setText(R.id.tv_name, "修改");
                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onAdd();
                        }
                    }
                });
            } else if (item.getTag() == TeamMemberItemType.DELETE) {
                // The DELETE tile reports this item's own account to the delete listener, if one
                // is set.
                holder.setBackgroundResource(R.id.iv_head, R.drawable.selector_common_main_delete);
                holder.setText(R.id.tv_name, context.getString(R.string.delete));
                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onAccountDelete(item.getAccount());
                        }
                    }
                });
            } else {
                bindMember(holder, item, false);
            }
        } else if (getMode() == Mode.DELETE) {
            // Items tagged ADD or DELETE fall through here with no name, click or avatar, only the
            // reset image and hidden badges.
            if (item.getTag() == TeamMemberItemType.NORMAL) {
                bindMember(holder, item, true);
            }
        }
    }

    private void hideStatusIcons(ItemViewHolder holder) {
        holder.setVisible(R.id.iv_owner, false);
        holder.setVisible(R.id.iv_admin, false);
        holder.setVisible(R.id.iv_delete, false);
    }

    /**
     * Name comes from TeamDataCache when the item has a team id; otherwise the current user sees
     * the "mine" string and anyone else the item's desc, which also drives the owner and admin
     * badges below.
     */
    private void bindMember(ItemViewHolder holder, final TeamMemberItem item, boolean isDeleteMode) {
        if (item.getTid() != null) {
            holder.setText(R.id.tv_name, TeamDataCache.getInstance().getTeamMemberDisplayName(item.getTid(), item.getAccount()));
        } else {
            if (AppState.getAccount().equals(item.getAccount())) {
                holder.setText(R.id.tv_name, context.getString(R.string.mine));
            } else {
                holder.setText(R.id.tv_name, item.getDesc());
            }
        }
        // The avatar path ends with the item's account followed by two 120 size segments, so
        // account "abc" yields ".../abc/120/120".
        String url = String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", item.getAccount());
        holder.setImageUrl(R.id.iv_head, url, true);
        // A caller-supplied AccountClickListener replaces the default action; with none set,
        // openMemberDetail runs.
        holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountClickListener != null) {
                    accountClickListener.onAccountClick(item.getAccount());
                } else {
                    openMemberDetail(item);
                }
            }
        });

        // owner or admin
        if (item.getDesc() != null) {
            // Matching is exact and case-sensitive, so any desc other than "owner" or "admin",
            // such as a plain name, shows no badge.
            if (item.getDesc().equals("owner")) {
                holder.setVisible(R.id.iv_owner, true);
            } else if (item.getDesc().equals("admin")) {
                holder.setVisible(R.id.iv_admin, true);
            }
        }

        final String account = item.getAccount();

        // The current user is checked through UIKit.getAccountId here, while the name and detail
        // paths compare against AppState.getAccount.
        if (isDeleteMode && !isCurrentUser(account)) {
            // delete icon
            holder.setVisible(R.id.iv_delete, true);
            holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onAccountDelete(account);
                    }
                }
            });
        } else {
            // Hidden again explicitly so a recycled holder never keeps a badge when not in delete
            // mode or when the row is the current user.
            holder.setVisible(R.id.iv_delete, false);
        }
    }

    /**
     * account must be non-null, since equals is called on it.
     */
    private boolean isCurrentUser(String account) {
        return account.equals(UIKit.getAccountId());
    }

    /**
     * Opens PersonalCenterActivity for the user's own account and ContactDetailActivity for any
     * other account.
     */
    private void openMemberDetail(TeamMemberItem item) {
        if (!item.getAccount().equals(AppState.getAccount())) {
            ContactDetailActivity.start(context, item.getAccount());
        } else {
            PersonalCenterActivity.start(context, false);
        }
    }


    /**
     * Chooses which of the two binding layouts convert applies to every item.
     */
    public enum Mode {
        NORMAL,
        DELETE,
    }

    public interface AddListener {
        void onAdd();
    }

    public interface AccountDeleteListener {
        void onAccountDelete(String account);
    }

    public interface AccountClickListener {
        /**
         * 如果需要另外处理点击事件，而不是打开默认的用户详情页
         */
        void onAccountClick(String account);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Passing null clears the listener, after which the edit tile ignores clicks.
     */
    public void setAddListener(TrialMemberAdapter.AddListener addListener) {
        this.addListener = addListener;
    }
}
