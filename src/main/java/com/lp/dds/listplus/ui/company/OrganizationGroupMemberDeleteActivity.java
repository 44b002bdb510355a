/*
 * Shows departments and their members in an expandable list, and removes a member after the user
 * confirms. A child tap reads the member and its department from the adapter and opens a dialog.
 * On confirm, MemberPresenter gets the department id, the member and the two positions. The
 * presenter's onMemberRemoved callback removes that row from the adapter and posts a
 * DepartmentChangedEvent.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.DepartmentChangedEvent;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.company.presenter.MemberPresenter;
import com.lp.dds.listplus.ui.company.view.DualIntView;
import com.lp.dds.listplus.ui.mine.adapter.DepartmentMemberAdapter;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrganizationGroupMemberDeleteActivity extends BaseMvpActivity implements DualIntView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.expand_list_view)
    ExpandableListView mExpandListView;

    /**
     * Built in initView from the departments in the extras. Both the tap handler and
     * onMemberRemoved index into it.
     */
    private DepartmentMemberAdapter adapter;

    private List<DepartmentBean> departments;

    /**
     * The key must match the one handleIntentExtras reads. Started without a result.
     */
    public static void start(Context context, ArrayList<DepartmentBean> departments) {
        Intent intent = new Intent(context, OrganizationGroupMemberDeleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("department_list_info", departments);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_group_member_delete;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        departments = bundle.getParcelableArrayList("department_list_info");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.delete_member));
        // Built with an extra int argument of 1 before it is attached to the list.
        adapter = new DepartmentMemberAdapter(this, departments, 1);
        mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                showDeleteMemberDialog(groupPosition, childPosition);
                // Returning false leaves the click unconsumed, so the list's own child-click
                // handling still runs after the dialog opens.
                return false;
            }
        });
        mExpandListView.setAdapter(adapter);
    }

    private void showDeleteMemberDialog(final int groupPosition, final int childPosition) {
        // The member and department are read before the dialog opens. The confirm sends the
        // department id, the member and both positions, and onMemberRemoved removes the row at those
        // positions. The confirm_delete_member string needs a placeholder for getPname.
        final Friend child = adapter.getChild(groupPosition, childPosition);
        // The DepartmentBean at the tapped group position. Its id names the department the member
        // is removed from.
        final DepartmentBean group = adapter.getItem(groupPosition);
        // 确定删除该成员
        String content = String.format(getString(R.string.confirm_delete_member), child.getPname());
        // 弹出对话确认框
        ReminderDialog dialog = new ReminderDialog(this, "", content,
                new ReminderDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((MemberPresenter) presenter).removeMember(group.id, child, groupPosition, childPosition);
                    }
                }, new ReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Presenter callback with the same group and child positions that were given to removeMember.
     */
    @Override
    public void onMemberRemoved(int groupPosition, int childPosition) {
        // 删除成功
        adapter.removeChild(groupPosition, childPosition);
        // The change event is sent only after a removal is reported through onMemberRemoved.
        EventBus.getDefault().post(new DepartmentChangedEvent());
    }

    /**
     * The cast in the confirm handler relies on this returning a MemberPresenter.
     */
    protected MemberPresenter newPresenter() {
        return new MemberPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        // No view is given to the base class as a loading target on this screen.
        return null;
    }
}
