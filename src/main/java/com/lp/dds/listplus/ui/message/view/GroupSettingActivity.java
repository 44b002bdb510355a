/*
 * Screen of settings for a group chat tied to a task: it takes a session account, asks
 * TaskDetailPresenter for the task, and fills in the title, icon, creation date and a grid of
 * member avatars. Presenter callbacks (showTask, showTaskMembers, showProjectMembers,
 * onGroupChatQuit) drive the view, and clicks open edit, member-list, add-member and
 * convert-to-project screens or the quit dialog. Most actions read taskSummary, which is set only
 * once showTask has run. allMembers holds every member entry and displayMembers the shortened
 * grid. EventBus messages can reload members, close the screen or rename the group.
 */
package com.lp.dds.listplus.ui.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.message.presenter.TaskDetailPresenter;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectInfoEditActivity;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.session.activity.GroupChatActivity;

/**
 * 项目聊天设置
 */
public class GroupSettingActivity extends BaseMvpActivity implements TaskDetailView {
    @BindView(R.id.ll_container)
    LinearLayout mContainerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_head)
    RoundedImageView mTeamImage;
    @BindView(R.id.tv_group_name)
    TextView mGroupChatName;
    @BindView(R.id.tv_create_date)
    TextView mCreateDate;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.tv_member_count)
    TextView mMemberCount;
    @BindView(R.id.rl_container_member_count)
    RelativeLayout mContainerMemberCount;
    @BindView(R.id.rl_container_team)
    RelativeLayout mContainerTeam;
    @BindView(R.id.btn_transform_project)
    TextView mBtnTransformProject;
    @BindView(R.id.btn_exit_group)
    TextView mBtnExitGroup;
    @BindView(R.id.tv_group_chat_name)
    TextView mTvGroupChatName;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Session account read from the "account" extra that launch writes; it is used to load the
     * task and is passed on when converting to a project.
     */
    private String sessionAccount;

    private TeamMemberAdapter memberAdapter;
    /**
     * Summary of the loaded task; it stays null until showTask arrives.
     */
    private TaskSummaryBean taskSummary;
    /**
     * Entries the grid shows: the add entry for the owner, the owner and up to three normal
     * members.
     */
    private List<TeamMemberAdapter.TeamMemberItem> displayMembers;
    /**
     * Every entry, with no size limit; the member list, add-member and convert screens all use
     * this list rather than the grid list.
     */
    private List<TeamMemberAdapter.TeamMemberItem> allMembers;
    /**
     * Holds the resourceId of the member whose relationType is 1, not necessarily the logged-in
     * user.
     */
    private String currentUserId;

    /**
     * Builds a new presenter on each call instead of returning the existing one.
     */
    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    public static void launch(Context context, String account) {
        Intent intent = new Intent(context, GroupSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void handleIntentExtras(Bundle extras) {
        sessionAccount = extras.getString("account");
    }

    /**
     * Loading starts here; the reply arrives in showTask.
     */
    @Override
    protected void initView(Bundle savedInstance) {
        ((TaskDetailPresenter) presenter).loadTaskDetail(sessionAccount);
    }

    @Override
    public void showTask(TaskBO task) {
        // The toolbar title comes from the same summary title that bindGroupInfo shows.
        setupToolbarTitle(mToolbar, task.summaryBean.title);
        bindTask(task);
    }

    private void bindTask(TaskBO success) {
        taskSummary = success.summaryBean;
        bindGroupInfo();
        showMembers(success.memberBeans);
    }

    private void bindGroupInfo() {
        mGroupChatName.setText(taskSummary.title);
        mTvGroupChatName.setText(taskSummary.title);
        // With no icon value the image view keeps whatever the layout set.
        if (taskSummary.iconSign != null) {
            ImageLoader2.loadImage(mTeamImage, taskSummary.iconSign, this, true, true);
        }
        // Reformats a timestamp with a 'T' separator into date plus hours and minutes, dropping
        // the seconds.
        String date = DateUtil.convertDate(taskSummary.createDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
        String display = String.format(Locale.getDefault(), getString(R.string.create_date), date);
        mCreateDate.setText(display);
    }

    /**
     * Rebuilds both member lists and a new adapter on every call, so a reload replaces the grid
     * rather than appending to it.
     */
    public void showMembers(List<TaskMemberBean> teamMembers) {
        // The count uses every entry received, including those whose relationType is neither 1 nor
        // 2 and so never appear in the lists.
        String format = String.format(Locale.getDefault(),
                getString(R.string.check_all_group_member), String.valueOf(teamMembers.size()));
        mMemberCount.setText(format);
        mRecycler.setLayoutManager(new GridLayoutManager(GroupSettingActivity.this, 5));
        mRecycler.setItemAnimator(new DefaultItemAnimator());

        //head list
        displayMembers = new ArrayList<>();
        allMembers = new ArrayList<>();
        List<TaskMemberBean> normal = new ArrayList<>();
        for (TaskMemberBean teamMember : teamMembers) {
            // Owner and add entries are appended as soon as the owner is met, while normal members
            // are added after the loop, so the owner always comes before the normal members
            // whatever the input order.
            if (teamMember.relationType == 1) {
                // owner; only the owner gets the add entry and the team settings
                currentUserId = String.valueOf(teamMember.resourceId);
                // Compares the logged-in account with the owner's id; when no entry has
                // relationType 1, the visibility of the team row and convert button is left
                // unchanged.
                if (AppState.getAccount().equals(currentUserId)) {
                    displayMembers.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD, null, null, null));
                    allMembers.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD, null, null, null));
                    mContainerTeam.setVisibility(View.VISIBLE);
                    mBtnTransformProject.setVisibility(View.VISIBLE);
                } else {
                    mContainerTeam.setVisibility(View.GONE);
                    mBtnTransformProject.setVisibility(View.GONE);
                }
                displayMembers.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL,
                        String.valueOf(teamMember.taskId),
                        String.valueOf(teamMember.resourceId),
                        "owner", teamMember.relationType));
                allMembers.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL,
                        String.valueOf(teamMember.taskId),
                        String.valueOf(teamMember.resourceId),
                        "owner", teamMember.relationType));
            } else if (teamMember.relationType == 2) {
                normal.add(teamMember);
            }
        }
        // Example: the owner is the logged-in user and there are five normal members, so the grid
        // gets add, owner and three members, five items that fill one row of the five-column grid,
        // while allMembers gets all seven. With two normal members, both go to both lists.
        if (normal.size() >= 3) {
            for (int i = 0; i < normal.size(); i++) {
                TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(
                        TeamMemberAdapter.TeamMemberItemType.NORMAL,
                        String.valueOf(normal.get(i).taskId),
                        String.valueOf(normal.get(i).resourceId),
                        normal.get(i).personName);
                // Indices 0 to 2 make up the three members shown.
                if (i <= 2) {
                    displayMembers.add(item);
                }
                allMembers.add(item);
            }
        } else {
            for (TaskMemberBean teamMember : normal) {
                TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL,
                        String.valueOf(teamMember.taskId),
                        String.valueOf(teamMember.resourceId),
                        teamMember.personName, teamMember.relationType);
                allMembers.add(item);
                displayMembers.add(item);
            }
        }

        memberAdapter = new TeamMemberAdapter(displayMembers, GroupSettingActivity.this);
        // The grid's add entry reaches openAddMember through this listener.
        memberAdapter.setAddListener(new TeamMemberAdapter.AddListener() {
            @Override
            public void onAdd() {
                GroupSettingActivity.this.openAddMember();
            }
        });
        mRecycler.setAdapter(memberAdapter);
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainerLayout;
    }

    protected TaskDetailPresenter createPresenter() {
        return new TaskDetailPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_setting;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The four ids match the click listeners set up in the view binding.
     */
    @OnClick({R.id.rl_container_team, R.id.btn_transform_project, R.id.rl_container_member_count, R.id.btn_exit_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_container_team:
                openProjectEdit();
                break;
            case R.id.btn_transform_project:
                openTransformProject();
                break;
            case R.id.rl_container_member_count:
                openMemberList();
                break;
            case R.id.btn_exit_group:
                showExitDialog();
                break;
        }
    }

    private void openProjectEdit() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", String.valueOf(taskSummary.id));
        // Reads the name from the label rather than from taskSummary, so a rename received through
        // the event is passed on.
        bundle.putString("project_name", mGroupChatName.getText().toString());
        bundle.putInt("operate_type", 0);
        openActivity(ProjectInfoEditActivity.class, bundle);
    }

    //查看所有成员
    private void openMemberList() {
        Bundle bundle = new Bundle();
        // Leaves out the add entry; the owner's entry is NORMAL too and so stays in.
        bundle.putSerializable("operate_members", filterNormalMembers(allMembers));
        bundle.putParcelable("project_info", taskSummary);
        bundle.putInt("from", 9);
        openActivity(ShowGroupMemberActivity.class, bundle);
    }

    /**
     * 筛选出一般成员
     */
    public ArrayList<TeamMemberAdapter.TeamMemberItem> filterNormalMembers(List<TeamMemberAdapter.TeamMemberItem> members) {
        ArrayList<TeamMemberAdapter.TeamMemberItem> filterMember = new ArrayList<>();
        for (TeamMemberAdapter.TeamMemberItem m : members) {
            if (m.getTag() == TeamMemberAdapter.TeamMemberItemType.NORMAL) {
                filterMember.add(m);
            }
        }

        return filterMember;
    }

    //添加成员
    private void openAddMember() {
        String title = getString(R.string.add_member);
        // Accounts come from the full member list, not only the display list.
        ArrayList<String> disableUids = new TeamMemberAdapter(allMembers, GroupSettingActivity.this).getNormalAccounts();
        // Request code 109 here is the one onActivityResult checks.
        ContactsGroupChoseActivity.startChooseMembersWithTask(this,
                2,
                taskSummary.id, 2,
                109, title, disableUids, ContactManager.getInstance().getVisibleContacts());
    }

    //添加成员回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled chooser or any other request code is ignored.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            ArrayList<String> operateMemberIds = intent.getStringArrayListExtra("operate_member_id");
            ((TaskDetailPresenter) presenter).fetchMembers(String.valueOf(taskSummary.id), operateMemberIds, true);
        }
    }

    @Override
    public void showProjectMembers(List<ProjectMemberInfo> members) {
        ((TaskDetailPresenter) presenter).loadTeamMembers(String.valueOf(taskSummary.id));
    }

    //转项目
    private void openTransformProject() {
        Bundle bundle = new Bundle();
        // Carries the session account so the new project can refer back to this chat.
        bundle.putString("current_chat_friend_session_id", sessionAccount);
        bundle.putString("project_name", taskSummary.title);
        bundle.putString("task_id", String.valueOf(taskSummary.id));
        bundle.putString("activity_title", getString(R.string.transform_to_project));
        bundle.putInt("project_operate_type", 2);
        // Passes the non-owner entries of the full member list as the members of the new project.
        bundle.putSerializable("operate_members", new TeamMemberAdapter(allMembers, GroupSettingActivity.this).getNonOwnerItems());
        openActivity(CreateProjectActivity.class, bundle);
    }

    //退出弹窗
    private void showExitDialog() {
        // Only the confirm path calls the presenter; its reply arrives in onGroupChatQuit.
        TextReminderDialog dialog = new TextReminderDialog(this, getString(R.string.is_quit_current_group_chat), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ((TaskDetailPresenter) presenter).quitGroupChat(String.valueOf(taskSummary.id));
            }
        }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void showTaskMembers(List<TaskMemberBean> entity) {
        showMembers(entity);
    }

    @Override
    public void onGroupChatQuit() {
        // A reply that arrives after the screen has finished shows no toast and leaves the stack
        // alone.
        if (!isFinishedOrDestroyed()) {
            ToastHelper.showToastMessageRes(R.string.quit_group_chat_succeed);
            exitGroupChat();
        }
    }

    /**
     * Runs on the main thread because every branch updates views or finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInfoChangeEvent(MessageEvent event) {
        // Type 0 reloads members, type 1 closes this screen and type 2 writes the new name into
        // the three title views.
        if (event.getType() == 0) {
            ((TaskDetailPresenter) presenter).loadTeamMembers(String.valueOf(taskSummary.id));
        } else if (event.getType() == 1) {
            finish();
        } else if (event.getType() == 2) {
            mGroupChatName.setText(event.getContent());
            mTvGroupChatName.setText(event.getContent());
            mTvTitle.setText(event.getContent());
        }
    }

    /**
     * 退出群聊
     */
    private void exitGroupChat() {
        // The pop runs before the lookup, so getTopActivity sees the stack without that entry, and
        // a chat screen under it can be closed together with this one.
        ActivityStack.getInstance().getActivityRefs().pop();
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof GroupChatActivity) {
            topActivity.finish();
        }
        finish();
    }
}
