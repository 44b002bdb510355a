/*
 * Shows a project's members, or its administrators, in a five-column grid, chosen by the launch
 * extra "from": 11 and 12 mean admin mode. When the current account is the project manager and
 * from is 9, 11 or 12, an ADD tile and, if there are members, a DELETE tile are put in front of
 * the member tiles. ADD opens a contact picker with request 109, and DELETE opens one with request
 * 110. Results either update the list locally or make the presenter reload members, which come
 * back through showMemberList. Each rebuild refreshes the title, and in mode 12 it also sets the
 * activity result.
 */
package com.lp.dds.listplus.ui.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.message.presenter.TeamMemberPresenter;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.project.content.ProjectInfoChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShowGroupMemberActivity extends BaseMvpActivity implements ProjectMemberView {
    /**
     * Returns a new TeamMemberPresenter on each call, through createPresenter.
     */
    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    private ArrayList<TeamMemberAdapter.TeamMemberItem> operateMembers;
    private ArrayList<TeamMemberAdapter.TeamMemberItem> projectAdmins;
    private TaskSummaryBean projectInfo;
    private TeamMemberAdapter adapter;
    private int from;
    /**
     * Set to true by withAddItems when the action tiles are added; nothing sets it back to false.
     * It lets initRecycler tell a list that holds only action tiles from one that is truly empty.
     */
    private boolean hasAddItem;

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // The two member lists arrive as Serializable ArrayLists and are cast unchecked, so a
        // wrongly typed extra fails only when its items are read.
        from = bundle.getInt("from");
        projectInfo = bundle.getParcelable("project_info");
        operateMembers = (ArrayList<TeamMemberAdapter.TeamMemberItem>) bundle.getSerializable("operate_members");
        projectAdmins = (ArrayList<TeamMemberAdapter.TeamMemberItem>) bundle.getSerializable("project_admins");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupBackNavigation(mToolbar);
        // initRecycler must run before updateTitle, because the title counts the adapter's
        // members.
        initRecycler();
        updateTitle();
    }

    private void updateTitle() {
        String formatString = getString(isAdminMode() ? R.string.show_all_admin_member : R.string.show_all_group_member);
        // Only normal member accounts are counted, so the action tiles are left out. For example,
        // ADD, DELETE and three members give a count of "3".
        mTvTitle.setText(String.format(Locale.getDefault(), formatString, String.valueOf(adapter
                .getAllNormalAccounts().size())));
    }

    private boolean isAdminMode() {
        return from == 11 || from == 12;
    }

    private void initRecycler() {
        // Five tiles per row.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycler.setItemAnimator(new DefaultItemAnimator());

        // Admin mode shows the admin list and the other modes show the operate members. Either
        // list passes through withAddItems, which may put action tiles in front.
        adapter = new TeamMemberAdapter(withAddItems(isAdminMode() ? projectAdmins : operateMembers), this);
adapter.setAddListener(new TeamMemberAdapter.AddListener() {
            @Override
            public void onAdd() {
                if (isAdminMode()) {
                    chooseAdminMembers();
                } else {
                    chooseContacts();
                }
            }
        });
        adapter.setDeleteListener(new TeamMemberAdapter.DeleteListener() {
            @Override
            public void onDelete(String account) {
                chooseMembers();
            }
        });
        mRecycler.setAdapter(adapter);
        // The error state appears only when there are no items at all. A manager who sees only the
        // ADD tile still gets the grid, so members can be added.
        if ((adapter.getData() == null || adapter.getData().isEmpty()) && !hasAddItem) {
            actionParams = new PopupItem(R.drawable.search_without_operate_member, "暂无任何人员", "", null);
            showErrorState(null);
        }
    }

    private List<TeamMemberAdapter.TeamMemberItem> withAddItems(List<TeamMemberAdapter.TeamMemberItem>
                                                                        memberItems) {
        List<TeamMemberAdapter.TeamMemberItem> teamMemberItems = new ArrayList<>();
        String account = AppState.getAccount();
        // The three branches differ only in the from value (12, 11 or 9); each requires the
        // current account to equal the project manager's id. For example, from 12 as manager with
        // three admins gives [ADD, DELETE, a, b, c], while a non-manager gets [a, b, c].
        if (from == 12 && account.equals(String.valueOf(projectInfo
                .manager))) {
            addActionItems(teamMemberItems, memberItems.size());
            hasAddItem = true;
        } else if (from == 11 && account.equals(String.valueOf(projectInfo
                .manager))) {
            addActionItems(teamMemberItems, memberItems.size());
            hasAddItem = true;
        } else if (from == 9 && account
                .equals(String.valueOf(projectInfo.manager))) {
            addActionItems(teamMemberItems, memberItems.size());
            hasAddItem = true;
        }
        teamMemberItems.addAll(memberItems);
        return teamMemberItems;
    }

    private void addActionItems(List<TeamMemberAdapter.TeamMemberItem> memberItems, int size) {
        memberItems.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType
                .ADD, null, null, null));
        // DELETE is added only when there is at least one member to remove.
        if (size != 0) {
            memberItems.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter
                    .TeamMemberItemType.DELETE, null, null, null));
        }
    }

    private void chooseContacts() {
        int chooseMode;
        // The from value picks the picker mode: 9 gives 2, 10 or 11 give 1, 8 or 12 give 0, and
        // any other value gives -1. For example, from 12 falls through to the last branch, which
        // sets 0.
        if (from == 9) {
            chooseMode = 2;
        } else if (from == 10 || from == 11) {
            chooseMode = 1;
        } else if (from != 8 && from != 12) {
            chooseMode = -1;
        } else {
            chooseMode = 0;
        }
        // Uses request code 109, so the result arrives in the add branch of onActivityResult.
        ContactsGroupChoseActivity.startChooseMembersWithTask(this, chooseMode, projectInfo.id,
                2,
                109, getString(R.string.add_member),
                adapter.getNonOwnerAccounts(), ContactManager.getInstance().getVisibleContacts());
    }

    private void chooseAdminMembers() {
        Bundle bundleAdmin = buildAdminBundle(2);
        openActivityForResult(ContactsChoseActivity.class, 109, bundleAdmin);
    }

    private void chooseMembers() {
        // Operate type 3 marks a removal. The reply comes back with request 110, which
        // updateMembers handles as a delete.
        Bundle bundle = isAdminMode() ? buildAdminBundle(3) : buildMemberBundle(3);
        openActivityForResult(ContactsChoseActivity.class, 110, bundle);
    }

    private Bundle buildMemberBundle(int operateType) {
        Bundle chooseType = new Bundle();
        chooseType.putInt("operate_type", operateType);
        chooseType.putInt("from", from);
        chooseType.putStringArrayList("selected_members", adapter.getNonOwnerAccounts());
        // Only a removal pick gets the list of friends that can be selected; an add pick starts
        // without it.
        if (operateType == 3) {
            chooseType.putParcelableArrayList("operate_members", adapter.getSelectableFriends(projectInfo.ownerType, true));
        }
        // The same project object goes under both keys, group_chat_info and project_info.
        chooseType.putParcelable("group_chat_info", projectInfo);
        chooseType.putParcelable("project_info", projectInfo);
        return chooseType;
    }

    private Bundle buildAdminBundle(int operateType) {
        Bundle projectAdministrator = new Bundle();
        projectAdministrator.putInt("operate_type", operateType);
        projectAdministrator.putInt("from", from);
        // In mode 12 every normal account is passed as an existing admin. The other admin mode,
        // 11, passes only the non-owner accounts.
        if (from == 12) {
            projectAdministrator.putStringArrayList("project_admins", adapter.getAllNormalAccounts());
            // The operate members and the company id are added only when the launching intent
            // carries extras.
            if (getIntent().getExtras() != null) {
                if (operateType == 3) {
                    projectAdministrator.putParcelableArrayList("operate_members",
                            adapter.getFriendsExceptSelf());
                } else {
                    ArrayList<Friend> friends = getIntent().getExtras().getParcelableArrayList("operate_members");
                    if (null != friends) {
                        // Only the first friend whose id matches the current account is removed,
                        // so the user is not offered as a candidate.
                        for (Iterator<Friend> iterator = friends.iterator(); iterator.hasNext(); ) {
                            if (AppState.getAccount().equals(String.valueOf(iterator.next().getId()))) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    projectAdministrator.putParcelableArrayList("operate_members", friends);


                }
                projectAdministrator.putString("company_id", String.valueOf(projectInfo.id));
            }
        } else {
            projectAdministrator.putStringArrayList("project_admins", adapter.getNonOwnerAccounts());
            projectAdministrator.putParcelableArrayList("operate_members",
                                                        ((TeamMemberPresenter) presenter).toFriends(operateMembers, operateType,
                                                                                  projectInfo.ownerType
                                                                                  ));
        }
        projectAdministrator.putParcelable("group_chat_info", projectInfo);
        projectAdministrator.putParcelable("project_info", projectInfo);
        return projectAdministrator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK is ignored before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> accounts = data.getStringArrayListExtra("operate_member_id");
        ArrayList<Friend> friends = data.getParcelableArrayListExtra("operate_members");
        String companyId = String.valueOf(projectInfo.id);
        switch (requestCode) {
            case 109:
                // In admin mode an add is applied locally. Other modes send the chosen accounts to
                // the presenter, and the refreshed list later arrives in showMemberList.
                if (isAdminMode()) {
                    updateMembers(true, friends);
                } else {
                    ((TeamMemberPresenter) presenter).loadTeamMembers(companyId, accounts, true);
                }
                break;
            case 110:
                updateMembers(false, friends);
                break;
        }
    }

    @Override
    public void showMemberList(List<ProjectMemberInfo> allList) {
        // Posts a MessageEvent with code 0 before the grid is rebuilt from the server list.
        EventBus.getDefault().post(new MessageEvent(0));
        adapter.replaceData(withAddItems(toMemberItems(allList)));
        updateTitle();
        returnMembers();
    }

    public void updateMembers(boolean isAdd, List<Friend> friends) {
        // Starts from the normal items only. The rebuilt list then gets fresh action tiles from
        // withAddItems, so DELETE appears or disappears as the member count moves to or from zero.
        ArrayList<TeamMemberAdapter.TeamMemberItem> data = adapter.getAllNormalItems();
        if (isAdd) {
            for (Friend friend : friends) {
                TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(
                        TeamMemberAdapter.TeamMemberItemType.NORMAL, null,
                        String.valueOf(friend.id),
                        friend.pname);
                data.add(item);
                // Each member added here gets relation type 12.
                item.setRelationType(12);
            }
            adapter.replaceData(withAddItems(data));
        } else {
            for (Iterator<TeamMemberAdapter.TeamMemberItem> iterator = data.iterator(); iterator
                    .hasNext(); ) {
                TeamMemberAdapter.TeamMemberItem memberItem = iterator.next();
                for (Friend friend : friends) {
                    // An item is dropped when its account matches the id of any returned friend.
                    if (memberItem.getAccount().equals(String.valueOf(friend.id))) iterator.remove();
                }
            }
            adapter.replaceData(withAddItems(data));
        }
        updateTitle();
        returnMembers();
    }

    private List<TeamMemberAdapter.TeamMemberItem> toMemberItems(List<ProjectMemberInfo> allList) {
        List<TeamMemberAdapter.TeamMemberItem> temp = new ArrayList<>();
        for (ProjectMemberInfo item : allList) {
            temp.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, null, item.id, item.name));
        }
        return temp;
    }

    private void returnMembers() {
        // Only mode 12 returns the member list to the caller; other modes set no result.
        if (from == 12) {
            Intent intent = new Intent();
            intent.putExtra("operate_members", adapter.getAllNormalItems());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_group_member;
    }

    protected TeamMemberPresenter createPresenter() {
        return new TeamMemberPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts ProjectInfoChangeEvent(true) after super.onDestroy, so the screen that opened this
        // one can refresh the project.
        EventBus.getDefault().post(new ProjectInfoChangeEvent(true));
    }
}
