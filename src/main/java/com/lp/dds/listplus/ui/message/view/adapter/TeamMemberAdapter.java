/*
 * Binds member tiles on SimpleRecyclerAdapter and offers helpers that filter the member list for
 * other screens. Each TeamMemberItem carries a tag: NORMAL items are people, while ADD and DELETE
 * items render as action tiles that call addListener or deleteListener. convert chooses the
 * rendering from the adapter's Mode and the item's tag, and bindMember fills in a person's name,
 * avatar, owner badge and delete icon. The getters walk getData() and keep only NORMAL items,
 * dropping owners, the signed-in account or some relation types as each needs. Mode and selectAll
 * are plain flags read at bind time, so rows change only after the list is refreshed.
 */
package com.lp.dds.listplus.ui.message.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uikit.UIKit;
import uikit.session2.TeamDataCache;

public class TeamMemberAdapter extends SimpleRecyclerAdapter<TeamMemberAdapter.TeamMemberItem> {

    /**
     * Current display mode. convert reads it on each bind, and setMode does not notify, so a
     * refresh is needed before rows redraw.
     */
    private Mode mode = Mode.NORMAL;
    /**
     * When true in NORMAL mode, member tiles show their delete icon, except on the user's own
     * tile.
     */
    private boolean selectAll = false;
    private AccountClickListener accountListener;
    private DeleteListener deleteListener;
    private AddListener addListener;

    /**
     * Accounts passed by the caller for the owner-badge check in bindMember; null when the
     * two-argument constructor is used.
     */
    private ArrayList<String> ownerAccounts;

    public TeamMemberAdapter(List<TeamMemberItem> data, Context context) {
        super(R.layout.item_team_member, data, context);
    }

    public TeamMemberAdapter(List<TeamMemberItem> data, Context context,ArrayList<String> ownerAccounts) {
        super(R.layout.item_team_member, data, context);
        this.ownerAccounts = ownerAccounts;
    }

    public boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }


    @Override
    protected void convert(final ItemViewHolder viewHolder, final TeamMemberItem item, int position) {
        // Image and badges are reset first because holders are reused and the tile may have shown
        // another member.
        viewHolder.clearImage(R.id.iv_head);
        hideBadges(viewHolder);

        // In NORMAL mode, ADD and DELETE tiles act as buttons and people use selectAll for the
        // delete icon. In DELETE mode only NORMAL items are bound, all of them checkable, and
        // action tiles keep just the reset state.
        if (getMode() == Mode.NORMAL) {
            getLastView().setVisibility(View.VISIBLE);
            if (item.getTag() == TeamMemberItemType.ADD) {
                viewHolder.setBackgroundResource(R.id.iv_head, R.drawable.selector_common_main_add);
                viewHolder.setText(R.id.tv_name, context.getString(R.string.add));
                viewHolder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onAdd();
                        }
                    }
                });
            } else if (item.getTag() == TeamMemberItemType.DELETE) {
                viewHolder.setBackgroundResource(R.id.iv_head, R.drawable.selector_common_main_delete);
                viewHolder.setText(R.id.tv_name, context.getString(R.string.delete));
                viewHolder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            // The DELETE tile passes its own item's account to the listener.
                            deleteListener.onDelete(item.account);
                        }
                    }
                });
            } else {
                bindMember(viewHolder, item, getSelectAll());
            }
        } else if (getMode() == Mode.DELETE) {
            if (item.getTag() == TeamMemberItemType.NORMAL) {
                bindMember(viewHolder, item, true);
            }
        }
    }

    private void hideBadges(ItemViewHolder viewHolder) {
        viewHolder.setVisible(R.id.iv_owner, false);
        viewHolder.setVisible(R.id.iv_admin, false);
        viewHolder.setVisible(R.id.iv_delete, false);
    }

    private void bindMember(ItemViewHolder viewHolder, final TeamMemberItem item, boolean checkable) {

        // Name source: a team id gives the cached display name for that team. With no team id, the
        // signed-in user sees the mine string and other members show desc.
        if (item.getTid() != null) {
            viewHolder.setText(R.id.tv_name, TeamDataCache.getInstance().getUserDisplayName(item.getTid(), item.getAccount()));
        } else {
            if (AppState.getAccount().equals(item.getAccount())){
                viewHolder.setText(R.id.tv_name, context.getString(R.string.mine));
            }else{
                viewHolder.setText(R.id.tv_name, item.getDesc());
            }
        }

        // An item whose account equals this fixed label gets a default icon instead of a URL-based
        // avatar.
        if(item.getAccount().equals("全部成员")){
            viewHolder.setVisible(R.id.iv_head,true);
            viewHolder.setImageResource(R.id.iv_head, R.drawable.ic_client_default);
        }else {
            viewHolder.setImageUrl(R.id.iv_head, String.format(Locale.getDefault(), "http://services.teamspace.example/tc/spaceService/showPersonIcon/%s/120/120",item.getAccount()), true);
            viewHolder.setVisible(R.id.iv_head, true);
        }
        viewHolder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set accountListener takes the tap. Otherwise a chat opens, titled with the
                // team display name, or with the my_device string for the user's own account.
                if (accountListener != null) {
                    accountListener.onAccountClick(item.account);
                } else {
                    String title = TeamDataCache.getInstance().getUserDisplayName(item.tid, item.account);
                    SessionHelper.openSession(context,item.account,AppState.getAccount().equals(item.account) ? context.getString(R.string.my_device) : title);
                }
            }
        });

        // The owner badge shows when desc equals OWNER; the loop below also shows it when the
        // account is listed in ownerAccounts and desc is OWNER.
        if(item.desc!=null&&item.getDesc().equals(TeamMemberItem.OWNER)){
            viewHolder.setVisible(R.id.iv_owner,true);
        }

        if (ownerAccounts != null && ownerAccounts.size() > 0) {
            for (int i = 0; i < ownerAccounts.size(); i++) {
                if (item.account.equals(String.valueOf(ownerAccounts.get(i))) && !TextUtils.isEmpty(item.getDesc()) && item.getDesc().equals(TeamMemberItem.OWNER)) {
                    viewHolder.setVisible(R.id.iv_owner, true);
                }
            }
        }

        // 删除按钮
        final String account = item.getAccount();
        // Example: in NORMAL mode with selectAll false the icon is hidden. With selectAll true, or
        // in DELETE mode, it shows for every member except the account UIKit reports as current.
        if (!checkable || isSelf(account)) {
            viewHolder.setVisible(R.id.iv_delete, false);
        } else {
            viewHolder.setVisible(R.id.iv_delete, true);
            viewHolder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(account);
                    }
                }
            });
        }
    }

    private boolean isSelf(String account) {
        return account.equals(UIKit.getAccountId());
    }

    // 获取去掉群主后的群员列表
    public ArrayList<String> getNormalAccounts() {
        ArrayList<String> allList = new ArrayList<>();

        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }

            if (!item.getDesc().equals(TeamMemberItem.OWNER)) {
                allList.add(item.getAccount());
            }
        }

        return allList;
    }

    /**
     * Builds Friend objects for NORMAL members other than the signed-in user and the owner,
     * filtered by relationType. With isContacts, relationType 1 and 12 are dropped; otherwise 1 is
     * always dropped and 12 only when type is 40010001. Example: relationType 12, isContacts false
     * and type 40010001 give 12 - 1 == 11, so the item is skipped; with any other type it is kept.
     */
    public ArrayList<Friend> getSelectableFriends(int type, boolean isContacts) {
        ArrayList<Friend> allList = new ArrayList<>();
        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }
            if (item.getAccount().equals(AppState.getAccount())) {
                continue;
            }
            if (item.getDesc().equals(TeamMemberItem.OWNER)) {
                continue;
            }
            if (isContacts) {
                if (item.getRelationType() - 1 == 0 || item.getRelationType() - 1 == 11) {
                    continue;
                }
            } else {
                if (item.getRelationType() - 1 == 0) {
                    continue;
                }
                if (item.getRelationType() - 1 == 11 && type == 40010001) {
                    continue;
                }
            }
            Friend friend = new Friend();
            // The account must be a decimal long, or parseLong throws NumberFormatException.
            friend.setId(Long.parseLong(item.getAccount()));
            friend.setPname(item.getDesc());
            allList.add(friend);
        }
        return allList;
    }

    /**
     * Uses the same filter, and gives the same result, as getNormalAccounts.
     */
    public ArrayList<String> getNonOwnerAccounts() {
        ArrayList<String> allList = new ArrayList<>();

        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }

            if (!item.getDesc().equals(TeamMemberItem.OWNER)) {
                allList.add(item.getAccount());
            }
        }

        return allList;
    }

    // 获取去掉群主后的群员列表
    public ArrayList<TeamMemberItem> getNonOwnerItems() {
        ArrayList<TeamMemberItem> allList = new ArrayList<>();

        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }

            if (!item.getDesc().equals(TeamMemberItem.OWNER)) {
                allList.add(item);
            }
        }

        return allList;
    }

    /**
     * Returns every NORMAL account, owners included.
     */
    public ArrayList<String> getAllNormalAccounts() {
        ArrayList<String> allList = new ArrayList<>();

        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }

            allList.add(item.getAccount());
        }

        return allList;
    }


    public ArrayList<TeamMemberItem> getAllNormalItems() {
        ArrayList<TeamMemberItem> allList = new ArrayList<>();

        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }

            allList.add(item);
        }

        return allList;
    }


    /**
     * Same as getSelectableFriends without the relationType filter: NORMAL members except the
     * signed-in user and the owner.
     */
    public ArrayList<Friend> getFriendsExceptSelf() {
        ArrayList<Friend> allList = new ArrayList<>();

        for (TeamMemberItem item : getData()) {
            if (item.getTag() != TeamMemberItemType.NORMAL) {
                continue;
            }

            if (item.getAccount().equals(AppState.getAccount())) {
                continue;
            }

            if (item.getDesc().equals(TeamMemberItem.OWNER)) {
                continue;
            }

            Friend friend = new Friend();
            friend.setId(Long.parseLong(item.getAccount()));
            friend.setPname(item.getDesc());
            allList.add(friend);
        }

        return allList;
    }

    /**
     * Appends and notifies only the new range. Example: with 5 items, adding 3 notifies an
     * insertion at 5 with count 3.
     */
    public void addMembers(List<TeamMemberItem> params) {
        int pre = data.size();
        data.addAll(params);
        notifyItemRangeInserted(pre, params.size());
    }

    /**
     * Replaces the list reference, so later adds and removes change the caller's list.
     */
    public void setMembers(List<TeamMemberItem> items) {
        data = items;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first item with this account and notifies its index; when nothing matches,
     * nothing changes.
     */
    public void removeMember(String account) {
        int removePosition = -1;
        for (int i = 0; i < data.size(); i ++) {
            TeamMemberItem item = data.get(i);
            if (account.equals(item.account)) {
                data.remove(item);
                removePosition = i;
                break;
            }
        }
        if (removePosition >= 0) {
            notifyItemRemoved(removePosition);
        }
    }

    @Override
    public void removeItem(int index) {
        data.remove(index);

        if (index >= 0) {
            notifyItemRemoved(index);
        }
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setChildClickListener(AccountClickListener accountClickListener) {
        this.accountListener = accountClickListener;
    }

    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Data for one tile: tag picks the tile kind, tid is the team or task id used for display
     * names, account is the member id, and desc is both the shown name and the value compared to
     * OWNER. relationType defaults to 2 when the four-argument constructor is used.
     */
    public static class TeamMemberItem implements Serializable {
        private TeamMemberItemType tag;
        private String tid;
        private String account;
        private String desc;//这里用的是身份
        private int relationType = 2;
        public static final String OWNER = "owner";//群主
        public static final String ADMIN = "admin";//管理员
        public TeamMemberItem(TeamMemberItemType tag, String tid, String account, String desc) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.desc = desc;
        }

        public TeamMemberItem(TeamMemberItemType tag, String tid, String account, String desc, int relationType) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.desc = desc;
            this.relationType = relationType;

        }

        /**
         * Maps a task member: taskId becomes tid and resourceId the account, both as strings, and
         * personName becomes desc; tag is always NORMAL.
         */
        public TeamMemberItem(TaskMemberBean taskMemberBean) {
            this.tag = TeamMemberItemType.NORMAL;
            this.tid = String.valueOf(taskMemberBean.taskId);
            this.account = String.valueOf(taskMemberBean.resourceId);
            this.desc = taskMemberBean.personName;
            this.relationType = taskMemberBean.relationType;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }

        public TeamMemberItemType getTag() {
            return this.tag;
        }

        public String getTid() {
            return this.tid;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getAccount() {
            return this.account;
        }

        public int getRelationType() {
            return relationType;
        }

    }

    public enum TeamMemberItemType {
        NORMAL,
        ADD,
        DELETE
    }

    /**
     * DELETE mode shows delete icons on every member except the current user and leaves ADD and
     * DELETE tiles unbound.
     */
    public enum Mode {
        NORMAL,
        DELETE,
    }

    // 点击回调
    public interface AccountClickListener {
        void onAccountClick(String account);
    }

    public interface DeleteListener {
        void onDelete(String account);
    }

    public interface AddListener {
        void onAdd();
    }
}
