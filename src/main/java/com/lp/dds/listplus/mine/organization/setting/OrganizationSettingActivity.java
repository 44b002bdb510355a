/*
 * Shows settings for the current organization: its owner and admins as a row of avatars, plus
 * actions to add or list admins, switch organization, transfer projects and delete the
 * organization. onCreate asks the presenter for the organization's detail. onDetailLoaded then
 * builds the avatar row and the shared lists adminItems and members, which the contact chooser and
 * member list screens receive and hand back. Each action either starts another screen for a result
 * or asks the presenter to act. onActivityResult dispatches on request codes 109, 117, 118 and 121
 * to update the admins or close.
 */
package com.lp.dds.listplus.mine.organization.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.message.view.ShowGroupMemberActivity;
import com.lp.dds.listplus.message.view.adapter.MemberAdapter;
import com.lp.dds.listplus.mine.data.MineDataSource;
import com.lp.dds.listplus.mine.organization.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.project.setting.ProjectTransferActivity;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import uikit.login.LoginUserManager;
import uikit.common.ToolbarHelper;

/**
 * 组织设置
 */
public class OrganizationSettingActivity extends BaseActivity3 implements OrganizationSettingContract.OrganizationSettingView {

    private OrganizationSettingContract.OrganizationSettingPresenter presenter;

    private ImageView actionChooseIcon;
    private TextView transferButton;
    private TextView deleteButton;
    private RecyclerView membersView;
    private RelativeLayout allAdminsLayout;
    private TextView adminsCountText;
    private LoadingDialog loadingDialog;
    private MemberAdapter memberAdapter;
    /**
     * Starts as the session's organization id, is replaced by the id in the loaded detail, and is
     * sent to the chooser and member list screens.
     */
    private String organizationId = String.valueOf(UserSession.getOrganizationId());
    /**
     * Every admin known to this screen, owner first, including those with no room in the row; its
     * size is the admin count shown.
     */
    private ArrayList<MemberAdapter.MemberAvatarItem> adminItems = new ArrayList<>();
    /**
     * Non-owner members as Friend objects, handed to the chooser and member list screens.
     */
    private ArrayList<Friend> members = new ArrayList<>();
    /**
     * How many avatars fit across the screen; set in showAdmins and used whenever the row is
     * rebuilt.
     */
    private int avatarCapacity;
    /**
     * Chosen in the exit dialog and read twice: when the transfer starts and when its result
     * returns.
     */
    private boolean transferOnExit;

    public static void start(Context from) {
        from.startActivity(new Intent(from, OrganizationSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_setting);
        new OrganizationSettingPresenterImpl(this, new MineDataSource(this));

        initViews();
        bindClickListeners();
        // Uses the session's organization id; onDetailLoaded replaces it with the loaded one.
        presenter.loadDetail(organizationId);
    }

    private void bindClickListeners() {
        allAdminsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberList();
            }
        });
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        actionChooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSwitchOrganization();
            }
        });
    }

    @Override
    public void onDetailLoaded(Result<TaskBO> result) {
        // result.data, its summaryBean and its memberBeans must be non-null, since all three are
        // read directly.
        organizationId = String.valueOf(result.data.summaryBean.id);
        showAdmins(result.data.memberBeans);
    }

    private void showAdmins(List<TaskMemberBean> members) {
        int itemWidth = getResources().getDimensionPixelOffset(R.dimen.member_avatars_layout_width);
        // Screen width divided by one avatar's width, rounded down: 1080 px over 180 px gives 6
        // slots.
        avatarCapacity = getResources().getDisplayMetrics().widthPixels / itemWidth;

        // horizontal list
        membersView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // admins is what the row displays; adminItems gathers every admin for the count and for
        // other screens.
        List<MemberAdapter.MemberAvatarItem> admins = new ArrayList<>();
        MemberAdapter.MemberAvatarItem add = new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.ADD, null, null, null);
        List<TaskMemberBean> adminMembers = new ArrayList<>();
        // The owner (relationType 1) brings the add button ahead of its own avatar, so both appear
        // only if an owner is listed. Every other member becomes a Friend, and those with
        // relationType 13 are also kept as admins.
        for (TaskMemberBean member : members) {
            // relation type 1: owner, 13: admin
            if (member.relationType == 1) {
                admins.add(add);
                admins.add(new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.NORMAL, String.valueOf(member.taskId), String.valueOf(member.resourceId), "owner", member.relationType));
                adminItems.add(new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.NORMAL, String.valueOf(member.taskId), String.valueOf(member.resourceId), "owner", member.relationType));
            } else {
                if (member.relationType == 13) {
                    adminMembers.add(member);
                }
                Friend friend = new Friend();
                friend.setId(member.resourceId);
                friend.setPname(member.personName);
                this.members.add(friend);
            }
        }
        // The add button and owner take two slots, so only the first avatarCapacity - 2 admins are
        // shown. With 6 slots and 7 admins, 4 are shown and adminItems ends with 8 entries, owner
        // included.
        for (int i = 0; i < adminMembers.size(); i++) {
            MemberAdapter.MemberAvatarItem memberAvatar = new MemberAdapter.MemberAvatarItem(adminMembers.get(i));
            if (i < avatarCapacity - 2) {
                admins.add(memberAvatar);
            }
            adminItems.add(memberAvatar);
        }
        // The count is the size of adminItems, so it includes the owner and admins that did not
        // fit.
        String countText = String.format(Locale.getDefault(), getString(R.string.organization_admins_count), String.valueOf(adminItems.size()));
        adminsCountText.setText(countText);
        memberAdapter = new MemberAdapter(admins, this);
        // The add button opens the contact chooser.
        memberAdapter.setAddListener(new MemberAdapter.MemberAddListener() {
            @Override
            public void onAdd() {
                openContactsChooser();
            }
        });
        membersView.setAdapter(memberAdapter);
    }

    private void openContactsChooser() {
        Bundle bundle = new Bundle();
        // Sends fixed values operate_type 2 and from 12, plus the ids of the current admins
        // obtained from the presenter.
        bundle.putInt("operate_type", 2);
        bundle.putInt("from", 12);
        bundle.putStringArrayList("project_admins", presenter.getAdminIds(adminItems));
        // Removes the first member whose id matches the signed-in user from members itself, so the
        // user is left out here and in later uses of that list.
        for (Iterator<Friend> iterator = members.iterator(); iterator.hasNext(); ) {
            if (UserSession.getUserId().equals(String.valueOf(iterator.next().getId()))) {
                iterator.remove();
                break;
            }
        }
        bundle.putParcelableArrayList("operate_members", members);
        bundle.putString("organization_id", organizationId);

        Intent intent = new Intent(this, ContactsChoseActivity.class);
        intent.putExtras(bundle);
        // The result comes back under request code 109 and goes to addMembers.
        startActivityForResult(intent, 109);
    }

    private void openMemberList() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 12);
        // The full admin list is passed, not just the shown avatars, and the edited list returns
        // under 121 for updateAdmins.
        bundle.putSerializable("operate_members", adminItems);
        bundle.putParcelableArrayList("project_member", members);
        bundle.putString("organization_id", organizationId);

        Intent intent = new Intent(this, ShowGroupMemberActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 121);
    }

    private void openSwitchOrganization() {
        // Passes -1 when there is no current organization. Request code 117 is not 119, so
        // SwitchOrganizationActivity runs in switch mode with no personal header; it returns
        // RESULT_OK after a successful switch or when its list is empty.
        TaskSummaryBean organization = LoginUserManager.getInstance().getCurrentOrganization();
        SwitchOrganizationActivity.start(this, 117, organization != null ? organization.id : -1L);
    }

    @Override
    public void onDeleteFailed(String message) {
        loadingDialog.cancel();
        // The presenter's message is not shown; a fixed failure text is used.
        ToastUtils.showToast(R.string.organization_delete_failed);
    }

    @Override
    public void onDeleteSucceeded() {
        loadingDialog.cancel();
        ToastUtils.showToast(R.string.organization_delete_succeed);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void showExitDialog() {
        // Both sheet items start the same transfer and differ only in transferOnExit, which later
        // decides whether the current organization is cleared.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addSheetItem(getString(R.string.organization_transfer_exit), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                transferOnExit = true;
                transferProject();
            }
        });
        dialog.addSheetItem(getString(R.string.organization_transfer_stay), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                transferOnExit = false;
                transferProject();
            }
        });
        dialog.show();
    }

    private void transferProject() {
        // getCurrentOrganization() must not return null here, since its id and teamId are read
        // directly; the transfer result returns under 118.
        TaskSummaryBean currentOrganization = LoginUserManager.getInstance().getCurrentOrganization();
        ProjectTransferActivity.start(this, String.valueOf(currentOrganization.id), currentOrganization.teamId, transferOnExit, 118);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled screen, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // transfer organization
                case 118:
                    // A transfer with exit clears the current organization before this screen
                    // closes.
                    if (transferOnExit) {
                        LoginUserManager.getInstance().clearCurrentOrganization();
                    }
                    ToastUtils.showToast(R.string.organization_transfer_succeed);
                    finish();
                    break;
                // switch organization
                case 117:
                    // Any OK result from the switch screen closes this screen.
                    finish();
                    break;
                // choose admins
                case 109:
                    // data must carry the chosen friends under operate_members.
                    addMembers(data.getParcelableArrayListExtra("operate_members"));
                    break;
                // show group members
                case 121:
                    // The member list returns the edited admin list, which replaces adminItems in
                    // updateAdmins.
                    updateAdmins((ArrayList<MemberAdapter.MemberAvatarItem>) data.getSerializableExtra("operate_members"));
                    break;
            }
        }
    }

    private void addMembers(ArrayList<Friend> chosen) {
        ArrayList<MemberAdapter.MemberAvatarItem> admins = new ArrayList<>();
        for (Friend friend : chosen) {
            // Each chosen friend becomes an avatar item with no task id and is appended to
            // adminItems.
            MemberAdapter.MemberAvatarItem item = new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.NORMAL, null, String.valueOf(friend.id), friend.pname);
            admins.add(item);
            adminItems.add(item);
        }
        // Capacity is checked once against what the row already holds, then the whole batch is
        // added. With 6 slots and 5 shown, 3 new admins are all added; with 6 shown, none are.
        if (memberAdapter.getItems().size() < avatarCapacity) {
            memberAdapter.addItems(admins);
        }
        String countText = String.format(Locale.getDefault(), getString(R.string.organization_admins_count),
                String.valueOf(adminItems.size()));
        adminsCountText.setText(countText);
    }

    private void updateAdmins(ArrayList<MemberAdapter.MemberAvatarItem> members) {
        // The returned list replaces adminItems outright, and the row is rebuilt as the add button
        // followed by at most avatarCapacity - 1 admins. With 6 slots and 8 admins, the first 5
        // are shown.
        adminItems = members;
        List<MemberAdapter.MemberAvatarItem> admins = new ArrayList<>();
        admins.add(new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.ADD, null, null, null));
        if (members.size() < avatarCapacity - 1) {
            admins.addAll(members);
        } else {
            admins.addAll(members.subList(0, avatarCapacity - 1));
        }
        memberAdapter.setItems(admins);
        String countText = String.format(Locale.getDefault(), getString(R.string.organization_admins_count),
                String.valueOf(adminItems.size()));
        adminsCountText.setText(countText);
    }

    private void confirmDelete() {
        new ConfirmDialog2(this, getString(R.string.organization_delete_tips),
                new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        loadingDialog.show();
                        // Deletes by the session's organization id, not by the organizationId
                        // field loaded with the detail.
                        presenter.deleteOrganization(UserSession.getOrganizationId());
                    }
                },
                new ConfirmDialog2.CancelListener() {
                    // Cancelling only closes the dialog.
                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this view from the presenter when the screen is destroyed.
        presenter.detachView();
    }

    private void initViews() {
        // toolbar
        setupToolbar(R.id.organization_setting_toolbar, new ToolbarHelper());
        // action choose
        actionChooseIcon = (ImageView) findView(R.id.organization_setting_action_choose);
        // transfer
        transferButton = (TextView) findViewById(R.id.organization_setting_transfer);
        // delete
        deleteButton = (TextView) findViewById(R.id.organization_setting_delete);
        // admins part
        membersView = (RecyclerView) findViewById(R.id.organization_setting_admins_part);
        // all admins
        allAdminsLayout = (RelativeLayout) findViewById(R.id.organization_setting_admins_all);
        // admins count
        adminsCountText = (TextView) findViewById(R.id.organization_setting_admins_count);
        // loading
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public boolean canExit() {
        // Returns true while the activity has not been destroyed and false afterwards.
        return !isActivityDestroyed() ? true : false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(OrganizationSettingContract.OrganizationSettingPresenter presenter) {
        this.presenter = presenter;
    }
}
