/*
 * Shows an organization's departments and their members in an expandable list inside a scroll
 * view. From it, admins can add members through a contact chooser, and any user can open a member
 * search. initView asks the presenter for the departments, and the presenter delivers them to
 * showDepartments, which creates or updates memberAdapter. When the contact chooser returns OK
 * under request 109, the departments are loaded again. Both icon actions do nothing until
 * memberAdapter exists, meaning until the first delivery has arrived.
 */
package com.lp.dds.listplus.mine.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.mine.adapter.OrganizationAdapter;
import com.lp.dds.listplus.mine.presenter.OrganizationMemberPresenter;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.view.ExpandableWithNoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：组织架构activity
 */
public class OrganizationMemberActivity extends BaseActivity2<OrganizationMemberView, OrganizationMemberPresenter> implements OrganizationMemberView {

    @Bind(R.id.toolbar)
    Toolbar mToolBar;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.fl_container)
    FrameLayout mContainer;
    @Bind(R.id.lv_list)
    ExpandableWithNoScrollListView mListView;
    @Bind(R.id.iv_add_member) //添加成员
    ImageView mIvAddMember;


    private String organizationId;//组织id
    /**
     * Stays null until showDepartments first runs; the click handlers check it before using it.
     */
    private OrganizationAdapter memberAdapter;
    private boolean isProjectAdmin;

    public static void start(Context c, boolean isProjectAdmin, String organizationId) {
        Intent intent = new Intent(c, OrganizationMemberActivity.class);
        Bundle memBundle = new Bundle();
        memBundle.putString("organization_id", organizationId);
        memBundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(memBundle);
        c.startActivity(intent);
    }

    @Override
    protected void parseExtras(Bundle bundle) {
        organizationId = bundle.getString("organization_id");
        isProjectAdmin = bundle.getBoolean("is_project_admin");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar(mToolBar, getString(R.string.organization_framework));
        presenter.loadDepartments(organizationId, true);
        // The list's refreshGroup is called with the clicked group. Returning false then lets the
        // standard expand or collapse happen.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                mListView.refreshGroup(groupPosition, false);
                return false;
            }
        });
        // Non-admins never see the add icon, so only admins can reach the add case below.
        if (!isProjectAdmin) {
            mIvAddMember.setVisibility(View.GONE);

        }
    }

    @OnClick({R.id.iv_add_member, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_member:
                if (memberAdapter != null) {
                    openContactChooser();
                }
                break;
            case R.id.iv_search:
                if (memberAdapter != null) {
                    // The search screen receives the members held by the adapter.
                    SearchOrgMemberActivity.start(context, memberAdapter.getMembers());
                }
                break;
        }
    }

    private void openContactChooser(){
        Bundle bundle = new Bundle();
        // The current member ids and departments are passed so the chooser knows who is already in
        // the organization. Request code 109 is the value onActivityResult checks.
        bundle.putInt("operate_type", 2);
        bundle.putInt("from", 8);
        bundle.putStringArrayList("operate_members", memberAdapter.getMemberIds());
        bundle.putParcelableArrayList("department_list_info", (ArrayList) memberAdapter.getDepartments());
        startForResult(ContactsChoseActivity.class, 109, bundle);
    }

    @Override
    public void showDepartments(List<DepartmentBean> departments) {
        // The existing adapter is reused only when it is also attached to the list; otherwise a
        // new one is created and attached.
        if (memberAdapter != null && mListView.getExpandableListAdapter() != null) {
            memberAdapter.setDepartments(departments);
            mListView.refreshGroup(-1, false);
            memberAdapter.notifyDataSetChanged();
        } else {
            memberAdapter = new OrganizationAdapter(this, departments);
            mListView.setAdapter(memberAdapter);
            mListView.refreshGroup(-1, false);
            mListView.setFocusable(false);
        }
        // After every delivery the first group is expanded, and refreshGroup is called again with
        // -1.
        mListView.expandGroup(0);
        mListView.refreshGroup(-1, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109:
                    // A successful contact choice reloads the departments with the same arguments
                    // as initView.
                    presenter.loadDepartments(organizationId, true);
                    break;
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // The loading state covers the whole scroll view, not just the list.
        return mScrollView;
    }

    @Override
    protected OrganizationMemberPresenter createPresenter() {
        return new OrganizationMemberPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_framework;
    }
}
