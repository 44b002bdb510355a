/*
 * Shows and edits the settings of one project identified by the "task_id" extra. initView asks the
 * presenter for the project detail, and onTaskLoaded caches the summary and member list, finds the
 * current account's role and the owner, then fills the header, dates, owner row, buttons and admin
 * list. Clicks go through onViewClicked to dialogs, the date picker or other screens, and most
 * edits go to the presenter, which answers through the TaskSettingView callbacks such as
 * setProjectLevel and onStartDateSet. EventBus events and activity results trigger reloads, owner
 * changes or member additions. summaryBean, memberBeans, myRelationType, ownerResourceId,
 * teamMemberItems and startCalendar are shared by all of these paths.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.message.view.ShowGroupMemberActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter.TeamMemberItem;
import com.lp.dds.listplus.ui.project.setting.member.ProjectSettingPresenter;
import com.lp.dds.listplus.ui.project.setting.view.TaskSettingView;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.dialog.ConfirmDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.lp.dds.listplus.view.text.ExpandableTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.sys.DateTimeUtils;
import uikit.session.activity.ProjectActivity;

public class ProjectSettingActivity extends BaseMvpActivity<TaskSettingView, ProjectSettingPresenter> implements TaskSettingView{
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_head)
    RoundedImageView mIvHead;
    @BindView(R.id.tv_project_name)
    TextView mTvProjectName;
    @BindView(R.id.tv_project_level)
    TextView mTvProjectLevel;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.tv_create_date)
    TextView mTvCreateDate;
    @BindView(R.id.tv_belong)
    TextView mTvProjectBelong;
    @BindView(R.id.tv_project_description)
    ExpandableTextView mTvProjectDescription;
    @BindView(R.id.rl_container_project_level)
    RelativeLayout mContainerProjectLevel;
    @BindView(R.id.rl_container_start_time)
    RelativeLayout mContainerStartTime;
    @BindView(R.id.rl_container_end_time)
    RelativeLayout mContainerEndTime;
    @BindView(R.id.rl_container_belong)
    RelativeLayout mRlProjectBelong;
    @BindView(R.id.rl_container_managers)
    RelativeLayout mRlProjectManagers;
    @BindView(R.id.rl_container_advanced_setting)
    RelativeLayout mRlContainerAdvancedSetting;
    @BindView(R.id.btn_delete_project)
    Button mBtnDeleteProject;
    @BindView(R.id.btn_quit_project)
    Button mBtnQuitProject;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.project_setting_advance)
    TextView mTvAdvance;
    @BindView(R.id.iv_arrow)
    ImageButton mIvArrow;
    @BindView(R.id.fl_container)
    FrameLayout mContainer;

    /**
     * Read from the "task_id" extra and passed to every presenter call; null if the extra was
     * absent.
     */
    private String taskId;

    //角色类型
    private int myRelationType;
    /**
     * String form of the resourceId of the first member whose relationType is 1; stays null if no
     * such member was found, which makes isOwner false.
     */
    private String ownerResourceId;
    /**
     * Replaced by onTaskLoaded and onTaskRefreshed; its title and description are also patched in
     * place by type-2 MessageEvents and its owner fields by onOwnerChanged.
     */
    private TaskSummaryBean summaryBean;
    private String activityTitle;
    private List<TaskMemberBean> memberBeans;

    /**
     * Seeds the day both date pickers open on and gives the end picker its minimum date; replaced
     * when a start date is loaded or set.
     */
    private Calendar startCalendar = DateTimeUtils.getCalendar();
    /**
     * Full admin list built by showMembers; openManagers and extractAccounts read it, so it must
     * be built before either runs.
     */
    private List<TeamMemberItem> teamMemberItems;

    @Override
    protected ProjectSettingPresenter createPresenter() {
        // newPresenter is protected, so a subclass can supply a different presenter without
        // overriding this hook.
        return newPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Bundle.getString returns null for a missing key, so both fields may be null here.
        taskId = extras.getString("task_id");
        activityTitle = extras.getString("activity_title");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, activityTitle);

        // The result comes back through onTaskLoaded.
        presenter.loadProjectDetail(taskId);
    }

    /**
     * Order matters: the role and owner lookups must run before the views are filled, because
     * updatePermissionViews, showMembers and isOwner all read myRelationType and ownerResourceId.
     */
    @Override
    public void onTaskLoaded(TaskBO taskBO) {
        summaryBean = taskBO.summaryBean;
        memberBeans = taskBO.memberBeans;
        findMyRelationType();
        findOwnerResourceId();
        updateBasicInfo();
        updatePermissionViews();
        showMembers();
    }

    /**
     * Matches the logged-in account against each member's resourceId converted to a string, and
     * the first match wins. If the account is not a member, myRelationType keeps its previous
     * value, 0 on first load, so every role check against 1 or 12 fails.
     */
    private void findMyRelationType() {
        for (TaskMemberBean memberBean : memberBeans) {
            if (AppState.getAccount().equals(String.valueOf(memberBean.resourceId))) {
                myRelationType = memberBean.relationType;
                return;
            }
        }
    }

    /**
     * First member with relationType 1 wins; later ones are ignored.
     */
    private void findOwnerResourceId() {
        for (TaskMemberBean memberBean : memberBeans) {
            if (memberBean.relationType == 1) {
                ownerResourceId = String.valueOf(memberBean.resourceId);
                return;
            }
        }
    }

    /**
     * parentId > 0 marks a sub-project, which gets its own head icon and has the level, owner and
     * description rows hidden.
     */
    private void updateBasicInfo() {
        boolean isSubProject = summaryBean.parentId > 0;
        mTvProjectName.setText(summaryBean.title);
        mIvHead.setImageResource(isSubProject ? R.drawable.ic_head_sub_project : R.drawable.ic_head_project_medium);

        // 设置项目优先级
        int important = summaryBean.important;
        // important maps 0, 1 and 2 to the three level strings; any other value leaves the level
        // text empty.
        String priority = "";
        if (important == 0) {
            priority = getString(R.string.normal);
        } else if (important == 1) {
            priority = getString(R.string.important);
        } else if (important == 2) {
            priority = getString(R.string.very_important);
        }
        mTvProjectLevel.setText(priority);
        if (!TextUtils.isEmpty(summaryBean.startDate)) {
            String startDateString = DateTimeUtils.convertFormat(summaryBean.startDate, "yyyy-MM-dd");
            mTvStartTime.setText(startDateString);
            // The start date is parsed again at full precision so the date picker opens on that
            // day; when startDate is empty the calendar keeps its earlier value.
            startCalendar = Calendar.getInstance();
            startCalendar.setTime(TimeUtils.string2Date(DateTimeUtils.convertFormat(summaryBean.startDate, "yyyy-MM-dd HH:mm:ss")));
        } else {
            mTvStartTime.setText(R.string.date_empty);
        }

        if (!TextUtils.isEmpty(summaryBean.endDate)) {
            String endDateString = DateTimeUtils.convertFormat(summaryBean.endDate, "yyyy-MM-dd");
            mTvEndTime.setText(endDateString);
        } else {
            mTvEndTime.setText(R.string.date_empty);
        }

        // A create date in the form yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm, dropping the
        // seconds.
        String createDate = DateUtil.convertDate(summaryBean.createDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
        String formattedDate = String.format(Locale.getDefault(), getString(R.string.create_date), createDate);
        mTvCreateDate.setText(formattedDate);

        if (isSubProject) {
            mTvAdvance.setText(R.string.project_setting_advance_sub);
            mContainerProjectLevel.setVisibility(View.GONE);
            mRlProjectBelong.setVisibility(View.GONE);
            mTvProjectDescription.setVisibility(View.GONE);
        } else {
            // The owner name is shown only when ownerType is 40010001 and ownerId is positive, the
            // pair onOwnerChanged stores for a nonzero owner id; otherwise the personal-project
            // label is shown.
            if (summaryBean.ownerType == Integer.parseInt("40010001") && summaryBean.ownerId > 0) {
                mTvProjectBelong.setText(summaryBean.ownerName);
            } else {
                mTvProjectBelong.setText(R.string.project_belong_person);
            }
            mTvProjectDescription.setText(summaryBean.description);
        }
    }

    /**
     * All three checks share one rule: the account has relationType 1 or equals
     * summaryBean.teamManager.
     */
    private void updatePermissionViews() {
        updateDeleteButton();
        updateAdvancedSettingRow();
        updateQuitButton();
    }

    private void updateDeleteButton() {
        boolean isDisplay = myRelationType == 1 || AppState.getAccount().equals(summaryBean.teamManager);
        mBtnDeleteProject.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    private void updateAdvancedSettingRow() {
        boolean authorized = myRelationType == 1 || AppState.getAccount().equals(summaryBean.teamManager);
        mRlContainerAdvancedSetting.setVisibility(authorized ? View.VISIBLE : View.GONE);
        mRlContainerAdvancedSetting.setClickable(authorized);
        mIvArrow.setVisibility(authorized ? View.VISIBLE : View.GONE);
    }

    private void updateQuitButton() {
        boolean authorized = myRelationType == 1 || AppState.getAccount().equals(summaryBean.teamManager);
        // The inverse of the delete button: accounts that pass the rule get delete and advanced
        // settings, all others get quit.
        mBtnQuitProject.setVisibility(authorized ? View.GONE : View.VISIBLE);
    }

    /**
     * 项目权限显示区分
     */
    public void showMembers() {
        // The ADD placeholder goes only into this local list; teamMemberItems holds NORMAL items
        // only.
        List<TeamMemberItem> members = new ArrayList<>();
        teamMemberItems = new ArrayList<>();
        List<TaskMemberBean> admins = new ArrayList<>();
        //项目负责人和项目管理员有添加成员权限
        if (myRelationType == 1 || myRelationType == 12) {
            members.add(new TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD, null, null, null));
        }
        //普通成员无高级设置权限
        if (myRelationType == 1 || AppState.getAccount().equals(summaryBean.teamManager)) {
            mRlContainerAdvancedSetting.setVisibility(View.VISIBLE);
            mRlContainerAdvancedSetting.setClickable(true);
            mBtnDeleteProject.setVisibility(View.VISIBLE);
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mRlContainerAdvancedSetting.setVisibility(View.GONE);
            mRlContainerAdvancedSetting.setClickable(false);
            mBtnQuitProject.setVisibility(View.VISIBLE);
            mIvArrow.setVisibility(View.GONE);
        }
        // A member counts as an admin when its relationType is 12 or 2, or when its resourceId
        // equals teamManager; a relationType-1 member is included only through that teamManager
        // match.
        for (TaskMemberBean memberBean : memberBeans) {
            // 分离出管理员
            if (memberBean.relationType == 12) {
                admins.add(memberBean);
            } else {
                if (memberBean.relationType == 2) {
                    admins.add(memberBean);
                } else if (summaryBean.teamManager != null && summaryBean.teamManager.equals(String.valueOf(memberBean.getResourceId()))) {
                    admins.add(memberBean);
                }
            }

        }
        // With three or more admins, teamMemberItems gets all of them but members gets only
        // indexes 0 to 2. For example, 5 admins give 5 entries in teamMemberItems and 3 NORMAL
        // entries in members, plus the ADD item when the role is 1 or 12. With fewer than three,
        // both lists get every admin.
        if (admins.size() >= 3) {
            for (int i = 0; i < admins.size(); i++) {
                TaskMemberBean bean = admins.get(i);
                TeamMemberItem item = new TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, String.valueOf(bean.taskId),
                        String.valueOf(bean.resourceId), bean.personName, bean.relationType);
                if (i <= 2) {
                    members.add(item);
                }
                teamMemberItems.add(item);
            }
        } else {
            for (TaskMemberBean bean : admins) {
                TeamMemberItem item = new TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, String.valueOf(bean.taskId),
                        String.valueOf(bean.resourceId), bean.personName, bean.relationType);
                members.add(item);
                teamMemberItems.add(item);
            }
        }
    }

    /**
     * 点击事件统一入口
     */
    @OnClick({
            R.id.ll_project_setting, R.id.rl_container_project_level, R.id.rl_container_managers,
            R.id.rl_container_start_time, R.id.rl_container_end_time, R.id.rl_container_belong,
            R.id.rl_container_advanced_setting, R.id.btn_quit_project, R.id.btn_delete_project})
    public void onViewClicked(View view) {
        // Project info, level and both dates need isOwner. The managers list opens for anyone. The
        // owner row needs relationType 1 and a top-level project. Quit and delete both go through
        // a confirm dialog.
        switch (view.getId()) {
            case R.id.ll_project_setting: {
                if (isOwner()) {
                    openProjectInfoEdit();
                }
                break;
            }
            case R.id.rl_container_project_level: {
                if (isOwner()) {
                    showLevelDialog();
                }
                break;
            }
            case R.id.rl_container_managers: {
                openManagers();
                break;
            }
            case R.id.rl_container_start_time: {
                if (isOwner()) {
                    showDatePicker(true);
                }
                break;
            }
            case R.id.rl_container_end_time: {
                if (isOwner()) {
                    showDatePicker(false);
                }
                break;
            }
            case R.id.rl_container_belong: {
                // Sub-projects cannot change their owner; the return ends the handler just as
                // break would.
                if (summaryBean.parentId > 0) return;
                if (myRelationType == 1) {
                    // Request code 119 is matched in onActivityResult. The current ownerId is
                    // passed unless ownerType is 10000003, in which case 0 is passed.
                    SwitchOrganizationActivity.startFromActivityWithTitle(this, 119,
                            summaryBean.ownerType != 10000003 ? summaryBean.ownerId : 0L, "选择项目所属");
                }
                break;
            }
            case R.id.rl_container_advanced_setting: {
                // The row is hidden for users who fail the role rule, and this check keeps a click
                // from opening advanced settings while it is hidden.
                if (mRlContainerAdvancedSetting.getVisibility() == View.VISIBLE) {
                    openAdvancedSetting();
                }
                break;
            }
            case R.id.btn_quit_project: {
                confirmOperate(R.string.quit, false);
                break;
            }
            case R.id.btn_delete_project: {
                confirmOperate(R.string.delete, true);
                break;
            }
            default:
                break;
        }
    }

    private boolean isOwner() {
        // False until onTaskLoaded has found a relationType-1 member, because ownerResourceId is
        // null before then.
        return AppState.getAccount().equals(ownerResourceId);
    }

    /**
     * Only NORMAL items contribute their account, so an ADD placeholder is skipped; the result is
     * the list of current member ids sent with newly picked members.
     */
    public ArrayList<String> extractAccounts(List<TeamMemberItem> items) {
        ArrayList<String> accounts = new ArrayList<>();
        for (TeamMemberItem item : items) {
            if (item.getTag() == TeamMemberAdapter.TeamMemberItemType.NORMAL) {
                accounts.add(item.getAccount());
            }
        }
        return accounts;
    }

    private void openProjectInfoEdit() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("project_name", summaryBean.title);
        bundle.putString("project_description", summaryBean.description);
        bundle.putBoolean("is_project_sub", summaryBean.parentId > 0);
        // operate_type 1 is the only value this screen sends to the edit screen.
        bundle.putInt("operate_type", 1);
        openActivity(ProjectInfoEditActivity.class, bundle);
    }

    private void openAdvancedSetting() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        if (getIntent().getExtras() != null) {
            // teamId is forwarded from this screen's own launch intent and is left out when that
            // intent has no extras.
            bundle.putString("teamId", getIntent().getExtras().getString("teamId"));
        }
        bundle.putBoolean("is_project_sub", summaryBean.parentId > 0);
        bundle.putInt("project_state", summaryBean.tstate);
        bundle.putString("project_title", summaryBean.title);
        bundle.putLong("manager_id", summaryBean.manager);
        openActivity(ProjectAdvancedActivity.class, bundle);
    }

    /**
     * Builds the admin subset from teamMemberItems: relationType 1 or 12, the account equal to
     * teamManager, or the account equal to summaryBean.manager when that is positive. Both the
     * subset and the full list are passed with "from" set to 11.
     */
    private void openManagers() {
        Bundle bundle = new Bundle();
        ArrayList<TeamMemberItem> admins = new ArrayList<>();
        for (TeamMemberItem item : teamMemberItems) {
            if (item.getRelationType() == 1 || item.getRelationType() == 12) {
                admins.add(item);
            } else if (summaryBean.teamManager != null && summaryBean.teamManager.equals(item.getAccount())) {
                admins.add(item);
            } else if (summaryBean.manager > 0 && item.getAccount().equals(String.valueOf(summaryBean.manager))) {
                admins.add(item);
            }
        }
        bundle.putSerializable("project_admins", admins);
        // The cast holds because showMembers always assigns an ArrayList.
        bundle.putSerializable("operate_members", (ArrayList<TeamMemberItem>) teamMemberItems);
        bundle.putParcelable("project_info", summaryBean);
        bundle.putInt("from", 11);
        openActivity(ShowGroupMemberActivity.class, bundle);
    }

    /**
     * Both pickers open on startCalendar's day. Only the picked date goes to the presenter, and
     * the labels change later through onStartDateSet or onEndDateSet.
     */
    public void showDatePicker(final boolean isStart) {
        DatePickerDialog datePicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Date selectedDate = DateTimeUtils.parseDate(DateTimeUtils.formatDate(year, month, dayOfMonth));
                        if (isStart) {
                            presenter.updateStartDate(taskId, selectedDate);
                        } else {
                            presenter.updateEndDate(taskId, selectedDate);
                        }
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        // Setting the end picker's minimum to the start date keeps users from picking an end day
        // before the start day.
        if (!isStart) {
            datePicker.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
        }
        datePicker.show();
    }

    private void confirmOperate(int resId, final boolean isDelete) {
        String projectOperate = getString(resId);
        // The resource named by resId fills the placeholder in confirm_operate_project, so one
        // dialog text serves both quit and delete.
        String string = String.format(Locale.getDefault(), getString(R.string.confirm_operate_project), projectOperate);
        TextReminderDialog dialog = new TextReminderDialog(this, string, new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (isDelete) {
                    presenter.deleteProject(taskId);
                } else {
                    presenter.quitProject(taskId);
                }
            }
        }, null);
        dialog.show();
    }

    /**
     * Each listener ignores position and sends a fixed level; the order 0, 1, 2 matches the
     * mapping in updateBasicInfo and setProjectLevel.
     */
    private void showLevelDialog() {
        ActionSheetBottomDialog actionSheet = new ActionSheetBottomDialog(this).build();
        actionSheet.addItem(getString(R.string.normal), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                presenter.updateImportance(taskId, 0);
            }
        });
        actionSheet.addItem(getString(R.string.important), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                presenter.updateImportance(taskId, 1);
            }
        });
        actionSheet.addItem(getString(R.string.very_important), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int position) {
                presenter.updateImportance(taskId, 2);
            }
        });
        actionSheet.show();
    }

    @Override
    public void onQuitSucceed() {
        // The pages are closed before the toast is shown.
        finishProjectPages();
        ToastHelper.showToastMessage(getString(R.string.project_setting_quit_succeed));
    }

    @Override
    public void onDeleteSucceed() {
        finishProjectPages();
    }

    @Override
    public void reloadTask() {
        // Only the summary is requested again; the detail load used by onTaskLoaded is not
        // repeated.
        presenter.loadTaskSummary(taskId);
    }

    private void finishProjectPages() {
        // Closes every ProjectActivity and every ProjectSettingActivity that ActivityStack tracks,
        // including this one.
        ActivityStack.getInstance().finishActivitiesOf(ProjectActivity.class);
        ActivityStack.getInstance().finishActivitiesOf(ProjectSettingActivity.class);
    }

    @Override
    public void onTaskRefreshed(TaskBO taskBO) {
        // Unlike onTaskLoaded, this keeps the role and owner found earlier and leaves the basic
        // info as it is; only the member lists and permission views are rebuilt through
        // showMembers.
        summaryBean = taskBO.summaryBean;
        memberBeans = taskBO.memberBeans;
        showMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectInfoChangeEvent(MessageEvent event) {
        // Type 0 reloads both the summary and the full detail. Type 2 applies the new title and
        // description directly and also writes them into summaryBean, so a later
        // openProjectInfoEdit passes the new text. Other types are ignored.
        if (event.getType() == 0) {
            presenter.loadTaskSummary(taskId);
            presenter.loadProjectDetail(taskId);
        } else if (event.getType() == 2) {
            mTvProjectName.setText(event.getTitle());
            mTvProjectDescription.setText(event.getDescription());
            summaryBean.description = event.getDescription();
            summaryBean.title = event.getTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectChangeEvent(IntHolder intHolder) {
        // Values 4 and 5 show the same dialog with different tips; every other value is ignored.
        switch (intHolder.getValue()) {
            case 4:
                showInvalidDialog(getString(R.string.normal_team_invalid_tip));
                break;
            case 5:
                showInvalidDialog(getString(R.string.tip_leave_organization));
                break;
        }
    }

    public void showInvalidDialog(String tip) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setText(tip);
        confirmDialog.setConfirmAction(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ProjectSettingActivity.this.finish();
                ActivityUtils.finishActivity(ProjectActivity.class);
            }
        });
        // The dialog cannot be dismissed by cancelling, so the only way out is confirm, which
        // closes this screen and ProjectActivity.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void setProjectLevel(int important) {
        // Uses the same mapping as updateBasicInfo, but an unknown value leaves the current text
        // in place instead of clearing it.
        if (important == 0) {
            mTvProjectLevel.setText(getString(R.string.normal));
        } else if (important == 1) {
            mTvProjectLevel.setText(R.string.important);
        } else if (important == 2) {
            mTvProjectLevel.setText(R.string.very_important);
        }
    }

    @Override
    public void onStartDateSet(Date date) {
        // Replacing startCalendar moves the next end picker's opening day and minimum date to the
        // new start. The end label is reset to "--".
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(date);
        mTvStartTime.setText(DateTimeUtils.format(date.getTime(), "yyyy-MM-dd"));
        mTvEndTime.setText("--");
    }

    @Override
    public void onEndDateSet(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mTvEndTime.setText(DateTimeUtils.format(date.getTime(), "yyyy-MM-dd"));
    }

    /**
     * ownerType is set to 10000003 for owner id 0 and to 40010001 otherwise, the values
     * updateBasicInfo and the owner-row click check. The summary is then reloaded.
     */
    @Override
    public void onOwnerChanged(String ownerName, long ownerId) {
        mTvProjectBelong.setText(ownerName);
        summaryBean.ownerId = ownerId;
        summaryBean.ownerType = ownerId == 0L ? 10000003 : 40010001;
        presenter.loadTaskSummary(taskId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the owner picker opened with code 119. A person project is stored with owner
        // id 0 and the personal label. Otherwise "company_id" (0 when missing) and "p2p_pname" are
        // used.
        if (requestCode == 119 && resultCode == RESULT_OK) {
            //是否显示变更项目所属的提醒
            if (data.getBooleanExtra("is_show_reminder", false)) {
                showBelongReminder();
            }
            if (data.getBooleanExtra("is_person_project", false)) {
                presenter.updateOwner(taskId, 0L, getString(R.string.project_belong_person));
            } else {
                presenter.updateOwner(taskId, data.getLongExtra("company_id", 0L), data.getStringExtra("p2p_pname"));
            }
        }
        // A result with code 109 carries the picked ids in "operate_member_id"; they go to the
        // presenter together with the accounts already listed in teamMemberItems.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            ArrayList<String> memberIds = data.getStringArrayListExtra("operate_member_id");
            presenter.addMembers(summaryBean, extractAccounts(teamMemberItems), memberIds);
        }
    }

    //变更项目所属后的提醒
    private void showBelongReminder() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("提示");
        dialog.setText("变更项目所属后，前团队负责人和管理员依然在您的项目中，由您自由决定是否将他们移出项目");
        dialog.setConfirmAction("知道了", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        // Not cancellable, so the reminder stays until its button is pressed.
        dialog.setCancelable(false);
        dialog.show();
    }

    protected ProjectSettingPresenter newPresenter() {
        // Protected so subclasses can substitute their own presenter; createPresenter is the only
        // caller here.
        return new ProjectSettingPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading state is drawn over mContainer.
        return mContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_setting;
    }

    @Override
    protected boolean useEventBus() {
        // Returning true is what lets onProjectInfoChangeEvent and onProjectChangeEvent receive
        // events.
        return true;
    }
}
