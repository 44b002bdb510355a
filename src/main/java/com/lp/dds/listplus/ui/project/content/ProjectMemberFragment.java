/*
 * Shows a project's members in a list, opens a chat session when a member is tapped, and shows or
 * hides the add and delete buttons by the current user's member type. initView asks
 * ProjectMemberPresenter to load members for taskId. The presenter answers through showMembers or
 * showUpdatedMembers, which build the adapter once and later swap its data. Add uses request code
 * 109 and sends the chosen ids back to the presenter; delete uses code 110 and shows the returned
 * list directly. A ProjectInfoChangeEvent with refresh set triggers a fresh load.
 */
package com.lp.dds.listplus.ui.project.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.project.adapter.ProjectMemberAdapter;
import com.lp.dds.listplus.ui.project.content.detail.presenter.ProjectMemberPresenter;
import com.lp.dds.listplus.ui.project.content.detail.view.ProjectMemberView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectMemberFragment extends BaseMvpFragment implements ProjectMemberView {

    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_add_members)
    Button btnAddMembers;
    @BindView(R.id.btn_delete_members)
    Button btnDeleteMembers;
    @BindView(R.id.tv_member_count)
    TextView mTextView;
    @BindView(R.id.ll_bottom)
    LinearLayout mLinearLayout;

    private String taskId;
    private ProjectMemberAdapter adapter;


    public static ProjectMemberFragment newInstance(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        ProjectMemberFragment fragment = new ProjectMemberFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        taskId = arguments.getString("task_id");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((ProjectMemberPresenter) presenter).loadMembers(taskId);
    }

    @Override
    public void showMembers(List<ProjectMemberInfo> member) {
        // The adapter is created on the first result only. If views are not bound yet, that result
        // is dropped without updating the count or the buttons.
        if (adapter == null) {
            if (mRecyclerView == null) {
                return;
            }
            adapter = new ProjectMemberAdapter(member);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ProjectMemberInfo item = (ProjectMemberInfo) adapter.getItem(position);
                    // The current account's own row is labelled with the my_device string instead
                    // of the member's name when the chat is opened.
                    String name = AppState.getAccount().equals(item.id)?getString(R.string.my_device):item.name;
                    SessionHelper.openSession(getActivity(),item.id, name);
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(member);
        }
        if (mTextView!=null){
            // Example: a list of three members sets the text to 3人.
            mTextView.setText(member.size()+"人");
        }
        updateBottomVisibility(member);
    }

    /**
     * Returns the type of the first row whose id equals the current account, or -1 when the
     * account is not in the list.
     */
    private int findCurrentMemberType(List<ProjectMemberInfo> member) {
        for (ProjectMemberInfo item : member) {
            if (AppState.getAccount().equals(item.id)) {
                return item.type;
            }
        }

        return -1;
    }

    public void updateBottomVisibility(List<ProjectMemberInfo> member) {
        int type = findCurrentMemberType(member);

        if (mLinearLayout != null) {
            // Example: type 1, 12 or 14 shows the bar; type 2, or -1 for a user missing from the
            // list, hides it.
            if (type != 1 && type!=12 && type!=14) {
                mLinearLayout.setVisibility(View.GONE);
            } else {
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * tryAgain is not used; an updated list takes the same path as a fresh load.
     */
    @Override
    public void showUpdatedMembers(boolean tryAgain, List<ProjectMemberInfo> members) {
        showMembers(members);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Result of openAddMembers. The chosen ids go to the presenter, which reports back
            // through showUpdatedMembers.
            if (requestCode == 109) {
                ArrayList<String> operateMemberId = data.getStringArrayListExtra("operate_member_id");
                ((ProjectMemberPresenter) presenter).updateMembers(taskId, operateMemberId, true);
            }
            // Result from ProjectMemberDeleteActivity: the returned list replaces the adapter data
            // without another request.
            if (requestCode == 110) {
                ArrayList<ProjectMemberInfo> operateMembers = data.getParcelableArrayListExtra("operate_members");
                showMembers(operateMembers);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectInfoChangeEvent(ProjectInfoChangeEvent event) {
        if(event.getRefresh()) {
            ((ProjectMemberPresenter) presenter).loadMembers(taskId);
        }
    }

    @OnClick({R.id.btn_add_members, R.id.btn_delete_members})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_members:
                openAddMembers();
                break;
            case R.id.btn_delete_members:
                // Only adapter.getOrdinaryMembers() is passed, so the delete screen lists just
                // those rows. adapter is set by the first showMembers.
                ProjectMemberDeleteActivity.start(this, 110, taskId, adapter.getOrdinaryMembers());
        }
    }

    private void openAddMembers() {
        // taskId must parse as a long, or Long.parseLong throws NumberFormatException. The current
        // member ids go to the chooser along with the visible contacts.
        ContactsGroupChoseActivity.startChooseMembersFromFragment(this, 1, Long.parseLong(taskId), 2, 109, getString(R.string.add_member), adapter.getMemberIds(), ContactManager.getInstance().getVisibleContacts());
    }

    protected ProjectMemberPresenter createPresenter() {
        return new ProjectMemberPresenter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_members;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

}
