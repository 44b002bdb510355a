/*
 * Shows a company's departments and their members in an expandable list, loaded by the
 * CompanyPresenter using the company id and admin flag that start puts in the intent. The
 * presenter calls back into showDepartments, which builds the adapter once and afterwards only
 * replaces its data. Each later reload goes through the same loadDepartments call: after an invite
 * result, on a DepartmentChangedEvent, or from hideLoading. Toolbar and button clicks read the
 * adapter's current data to open group management, member deletion, search or the department
 * chooser. The chooser answers with request code 109, which onActivityResult turns into an invite.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.DepartmentChangedEvent;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.company.view.DepartmentListView;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.mine.adapter.DepartmentMemberAdapter;
import com.lp.dds.listplus.ui.mine.friend.CompanyPresenter;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationMemberActivity extends BaseMvpActivity implements DepartmentListView {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.lv_list)
    ExpandableListView mListView;
    @BindView(R.id.iv_add_member)
    ImageView mIvAddMember;
    @BindView(R.id.ll_other_operate)
    LinearLayout mOtherOperate;
    /**
     * Stays null until the first showDepartments call; the add-member and search clicks check it
     * before using adapter data.
     */
    private DepartmentMemberAdapter memberAdapter;
    private String companyId;
    /**
     * Read from the intent extras; it controls the add-member icon, the bottom operations bar and
     * whether the long-press action sheet appears.
     */
    private boolean isProjectAdmin;
    /**
     * Created on the first showLoading and reused after that.
     */
    private LoadingDialog loadingDialog2;
    @BindView(R.id.rl_container)
    RelativeLayout mContainer;

    protected CompanyPresenter newPresenter() {
        return new CompanyPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    @Override
    protected PopupItem createActionParams() {
        return new PopupItem(R.drawable.search_without_result_n, getString(R.string.no_group_create_new_group), null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_member;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The keys used here must match the ones handleIntentExtras reads back, or companyId arrives
     * null and isProjectAdmin false.
     */
    public static void start(Context context, boolean isProjectAdmin, String companyId) {
        Intent intent = new Intent(context, OrganizationMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("company_id", companyId);
        bundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        companyId = extras.getString("company_id");
        isProjectAdmin = extras.getBoolean("is_project_admin");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolBar, getString(R.string.organization_framework));
        // This runs here because isProjectAdmin is only known after handleIntentExtras has run.
        updateAddMemberVisibility();
        ((CompanyPresenter) presenter).loadDepartments(companyId, true);
    }

    private void updateAddMemberVisibility() {
        mIvAddMember.setVisibility(isProjectAdmin ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btn_group_manage, R.id.btn_del_member, R.id.iv_add_member, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_group_manage:
                // Only departments whose defaultType is not 1 are handed to the group management
                // screen.
                OrganizationGroupManageActivity.start(context, (ArrayList<DepartmentBean>) getNonDefaultDepartments());
                break;
            case R.id.iv_add_member:
                /**添加成员*/
                if (memberAdapter != null) {
                    openAddMember();
                }
                break;
            case R.id.btn_del_member:
                /**删除成员*/
                OrganizationGroupMemberDeleteActivity.start(context, (ArrayList<DepartmentBean>) collectMembersToDelete());
                break;
            case R.id.iv_search:
                if (memberAdapter != null) {
                    SearchOrgMemberActivity.start(context, memberAdapter.getMembers());
                }
                break;
        }
    }

    private void openAddMember() {
        // Request code 109 must match the check in onActivityResult. Long.parseLong throws
        // NumberFormatException if companyId is not a decimal number. The adapter's departments,
        // its member ids and the visible contacts are passed along to the chooser.
        ContactsGroupChoseActivity.startChooseDepartments(this, 0,
                Long.parseLong(companyId), 2,
                109,
                getString(R.string.add_member),
                (ArrayList<DepartmentBean>) memberAdapter.getData(),
                memberAdapter.getMemberIds(), ContactManager.getInstance().getVisibleContacts());
    }

    /**
     * 搜集将被删除的成员
     */
    private List<DepartmentBean> collectMembersToDelete() {
        // Each department is cloned and only the copy's memberList is reassigned, so the adapter's
        // own departments keep their full lists. If cloning or filtering throws, the exception is
        // printed and the copies made so far are returned.
        List<DepartmentBean> members = new ArrayList<>();
        List<DepartmentBean> departments = memberAdapter.getData();
        try {
            // A viewer whose relation type is "1" gets every member except itself and other type
            // "1" members; any other viewer also loses the type "12" members.
            if (isCurrentUserAdmin(departments)) {
                for (DepartmentBean department : departments) {
                    DepartmentBean copy = (DepartmentBean) department.clone();
                    copy.memberList = getMembersExcludingOwner(copy);
                    members.add(copy);
                }
            } else {
                for (DepartmentBean department : departments) {
                    DepartmentBean copy = (DepartmentBean) department.clone();
                    copy.memberList = getMembersExcludingOwnerAndAdmins(copy);
                    members.add(copy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return members;
    }

    /**
     * Scans all departments for the current account. The break leaves only the inner loop, so the
     * last department where the account appears as type "1" or "12" decides the result. Example:
     * type "1" in the first department and "12" in the second gives false. Other types leave the
     * value unchanged, and it is false if the account is never found.
     */
    private boolean isCurrentUserAdmin(List<DepartmentBean> departments) {
        boolean admin = false;
        for (DepartmentBean department : departments) {
            for (Friend friend : department.memberList) { //遍历成员找到本人
                if (AppState.getAccount().equals(String.valueOf(friend.id)) && friend.relationType.equals("1")) {
                    admin = true;
                    break;
                } else if (AppState.getAccount().equals(String.valueOf(friend.id)) && friend.relationType.equals("12")) {
                    admin = false;
                    break;
                }
            }
        }
        return admin;
    }

    /**
     * Keeps a member only if it is not the current account and its relation type is not "1". The
     * department passed in is not modified.
     */
    private List<Friend> getMembersExcludingOwner(DepartmentBean department) {
        //过滤掉自己
        List<Friend> members = new ArrayList<>();
        for (Friend friend : department.memberList) {
            if (!AppState.getAccount().equals(String.valueOf(friend.id)) && !friend.relationType.equals("1")) {
                members.add(friend);
            }
        }
        return members;
    }

    /**
     * Like getMembersExcludingOwner, but it also drops relation type "12". A department of self,
     * one "1", one "12" and one member of another type yields only that last member.
     */
    private List<Friend> getMembersExcludingOwnerAndAdmins(DepartmentBean department) {
        //过滤掉自己
        List<Friend> members = new ArrayList<>();
        for (Friend friend : department.memberList) {
            if (!AppState.getAccount().equals(String.valueOf(friend.id)) && !friend.relationType.equals("1") && !friend.relationType.equals("12")) {
                members.add(friend);
            }
        }
        return members;
    }

    //去除"默认分组"后的分组
    private List<DepartmentBean> getNonDefaultDepartments() {
        // Before the first load there is no adapter, and an empty immutable list is returned.
        if (memberAdapter != null) {
            List<DepartmentBean> departments = memberAdapter.getData();
            List<DepartmentBean> list = new ArrayList<>();
            for (DepartmentBean bean : departments) {
                if (bean.defaultType != 1) {
                    list.add(bean);
                }
            }
            return list;
        }
        return Collections.emptyList();
    }

    @Override
    public void showDepartments(List<DepartmentBean> departments) {
        // Setup runs when there is no adapter yet or the list view has none set. Otherwise only
        // the data is replaced, so the listeners are not attached a second time.
        if (memberAdapter == null || mListView.getExpandableListAdapter() == null) {
            memberAdapter = new DepartmentMemberAdapter(this, departments, isProjectAdmin);
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    //根据位置信息判断哪一个分组被选中
                    int childPosition = (int) view.getTag(R.id.child_position);
                    int groupPosition = (int) view.getTag(R.id.group_position);
                    if (childPosition == -1) {
                        DepartmentBean departmentBean = memberAdapter.getItem(groupPosition);
                        //仅仅判断当前操作者角色
                        List<Friend> members = isCurrentUserAdmin(memberAdapter.getData()) ?
                                getMembersExcludingOwner(departmentBean) : getMembersExcludingOwnerAndAdmins(departmentBean);
                        showMemberActionSheet(departmentBean.id, members);
                    }

                    // Returning true consumes the long press on every row, including child rows
                    // that do nothing.
                    return true;
                }
            });
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView elv, View v, int groupPosition, int childPosition, long id) {
                    Friend friend = memberAdapter.getChild(groupPosition, childPosition);
                    // The current account's own row opens a session titled with the my_device
                    // string instead of its name.
                    String name = AppState.getAccount().equals(String.valueOf(friend.id)) ?
                            getString(R.string.my_device) : friend.getPname();
                    SessionHelper.openSession(context, String.valueOf(friend.getId()), name);
                    // Returning false leaves the list view's default child-click handling in
                    // place.
                    return false;
                }
            });
            mListView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setData(departments);
        }
        // The first department is expanded after every load and refresh.
        mListView.expandGroup(0);     //展开第一组
        mOtherOperate.setVisibility(isProjectAdmin ? View.VISIBLE : View.GONE);
    }

    private void showMemberActionSheet(final String departmentId, final List<Friend> members) {
        // Non-admins get no sheet, so a long press on a header does nothing for them.
        if (isProjectAdmin) {
            ActionSheetBottomDialog actionSheetBottomDialog = new ActionSheetBottomDialog(context).build();
            actionSheetBottomDialog.addItem(getString(R.string.group_member_manage), new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int id) {
                    // Passes the member list that was filtered at the moment of the long press.
                    OrganizationGroupMemberManageActivity.start(context, departmentId, (ArrayList<Friend>) members);
                }
            });
            actionSheetBottomDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            // hide keeps the dialog object so the next showLoading can show it again.
            loadingDialog2.hide();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
        }
        loadingDialog2.show();
    }

    /**
     * Instead of hiding anything, this asks the presenter to load the departments again.
     */
    @Override
    public void hideLoading() {
        //刷新成员信息
        ((CompanyPresenter) presenter).loadDepartments(companyId, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 109 is the code openAddMember gives the chooser; a cancelled chooser and other codes are
        // ignored. The department id and member ids from the result go to inviteMembers.
        if (resultCode == RESULT_OK && requestCode == 109) {
            //邀请成员加入组织
            String departmentId = data.getStringExtra("department_id");
            ArrayList<String> operateMembersId = data.getStringArrayListExtra("operate_member_id");
            ((CompanyPresenter) presenter).inviteMembers(departmentId, operateMembersId);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where the presenter call and view
     * updates belong. Every DepartmentChangedEvent reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(DepartmentChangedEvent messageEvent) {
        //接收到此消息，刷新列表
        ((CompanyPresenter) presenter).loadDepartments(companyId, true);
    }
}
