/*
 * Screen that shows a project's settings and sends the user's edits to a ProjectSettingPresenter.
 * initViews asks the presenter to load the project for the id read from the launch bundle; the
 * presenter answers through showProjectDetail, which stores the summary and fills the header rows
 * and the member grid. Clicks arrive in onViewClicked, which checks owner rights, then opens
 * dialogs or other screens or calls the presenter. The presenter reports results back through the
 * show* callbacks, onQuitSucceed and refreshProjectMembers. summary, ownerId, allMembers, isAdmin
 * and startCalendar are shared state: the click handlers and the callbacks read what
 * showProjectDetail and showMembers stored.
 */
package com.lp.dds.listplus.project.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.event.FileOperateEvent4;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.message.view.ShowGroupMemberActivity;
import com.lp.dds.listplus.message.view.adapter.MemberAdapter;
import com.lp.dds.listplus.message.view.adapter.MemberAdapter.MemberAddListener;
import com.lp.dds.listplus.message.view.adapter.MemberAdapter.MemberAvatarItem;
import com.lp.dds.listplus.message.view.adapter.MemberAdapter.MemberAvatarItemType;
import com.lp.dds.listplus.mine.organization.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.DateFormatter;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.ActionSheetDialog.ActionSheetListener;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.ExpandableTextView;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.date.DateUtils;
import uikit.session.activity.ProjectActivity;

public class ProjectSettingActivity extends BaseActivity2 implements ProjectSettingView {


  /**
   * The binder assigns these fields by resource id, so they are package-private.
   */
  @Bind(R.id.tv_title) TextView mTvTitle; @Bind(R.id.tv_edit) TextView mTvEdit;
  @Bind(R.id.toolbar) Toolbar mToolbar;
  @Bind(R.id.tv_project_name) TextView mTvProjectName; @Bind(R.id.tv_create_date) TextView mTvCreateDate;
  @Bind(R.id.iv_name_setting) ImageButton mIvNameSetting;
  @Bind(R.id.rv_recycler) RecyclerView mRecycler;
  @Bind(R.id.tv_project_level) TextView mTvProjectLevel;
  @Bind(R.id.rl_container_project_level) RelativeLayout mContainerProjectLevel;
  @Bind(R.id.tv_start_time) TextView mTvStartTime;
  @Bind(R.id.rl_container_start_time) RelativeLayout mContainerStartTime;
  @Bind(R.id.tv_end_time) TextView mTvEndTime;
  @Bind(R.id.rl_container_end_time) RelativeLayout mContainerEndTime;
  @Bind(R.id.btn_exit_project) Button mBtnExitProject;
  @Bind(R.id.fl_container) FrameLayout mContainer;
  @Bind(R.id.iv_head)
  RoundedImageView mIvHead;
  @Bind(R.id.tv_member_count)
  TextView mTvMemberCount;
  @Bind(R.id.rl_container_member_count)
  RelativeLayout mContainerMemberCount;
  @Bind(R.id.rl_container_advanced_setting)
  RelativeLayout mRlContainerAdvancedSetting;
  @Bind(R.id.tv_project_description)
  ExpandableTextView mTvProjectDescription;
  @Bind(R.id.project_setting_advance)
  TextView mTvAdvance;
  @Bind(R.id.rl_container_belong)
  RelativeLayout mRlProjectBelong;
  @Bind(R.id.tv_belong)
  TextView mTvProjectBelong;
  @Bind(R.id.rl_container_managers)
  RelativeLayout mRlProjectManagers;
  @Bind(R.id.img_managers)
  MemberAvatarsView mImgManagersAvatars;

  /**
   * Read in readArguments and passed as the project key to every presenter call.
   */
  private String taskId;
  /**
   * Filled by showProjectDetail; the click handlers and callbacks that read its fields rely on
   * that call having happened.
   */
  private TaskSummaryBean summary;
  /**
   * Fixed when the activity is built; serves as the earliest date the start-date picker allows.
   */
  private Calendar nowCalendar;
  /**
   * Both date pickers open on this date, and it is the earliest date the end-date picker allows;
   * only showStartDate replaces it.
   */
  private Calendar startCalendar;

  /**
   * Resource id of the member with relation type 1, stored by showMembers and compared in isOwner.
   */
  private String ownerId; //创建者id
  /**
   * Holds the owner and every member of relation type 2, 12 or 13, whereas the grid shows only
   * some of them.
   */
  private List<MemberAvatarItem> allMembers; //所有成员统计
  /**
   * Set to true in showMembers when the current user has relation type 12 or 13; each call of
   * showMembers resets it to false first.
   */
  private boolean isAdmin;  //是否是管理员

  public ProjectSettingActivity() {
    nowCalendar = DateUtils.now();
    startCalendar = DateUtils.now();
  }

  /**
   * Delegates to the overridable newPresenter, so a subclass can supply its own presenter.
   */
  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override protected void readArguments(Bundle bundle) {
    // taskId stays null if the bundle carries no "task_id".
    taskId = bundle.getString("task_id");
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_project_setting;
  }

  @Override protected boolean isToolbarEnabled() {
    return true;
  }

  /**
   * The bound frame container is handed to the base class as the content area.
   */
  @Override protected View getContentView() {
    return mContainer;
  }

  /**
   * The load is asynchronous; the views stay empty until the presenter calls showProjectDetail.
   */
  @Override protected void initViews(Bundle savedInstanceState) {
    initToolbar(mToolbar, getString(R.string.project_setting));
    ((ProjectSettingPresenter) presenter).loadProjectDetail(taskId);
  }

  @Override public void showProjectDetail(TaskBO taskBO) {
    // The summary is stored before showProjectSummary runs, because that method reads the field
    // instead of taking a parameter.
    this.summary = taskBO.summaryBean;
    showProjectSummary();
    showMembers(taskBO.memberBeans);
  }

  /**
   * 显示该项目简单内容
   */
  private void showProjectSummary() {
    // A positive parentId marks a sub-project; for example parentId 0 gives a top-level project
    // and the project head icon.
    boolean isSubProject = summary.parentId > 0;
    //name
    mTvProjectName.setText(summary.title);
    //head
    mIvHead.setImageResource(isSubProject? R.drawable.ic_head_subproject_medium:R.drawable.ic_head_project_medium);
    //level
    int level = summary.important;
    // Levels other than 0, 1 and 2 leave the level text empty.
    String levelStr = "";
    if (level == 0) {
      levelStr = getString(R.string.normal);
    } else if (level == 1) {
      levelStr = getString(R.string.important);
    } else if (level == 2) {
      levelStr = getString(R.string.very_important);
    }
    mTvProjectLevel.setText(levelStr);

    // A null or empty start date shows the date_empty placeholder; the end date below is handled
    // the same way.
    if(!TextUtils.isEmpty(summary.startDate))
      mTvStartTime.setText(DateUtils.formatDateString(summary.startDate,"yyyy-MM-dd"));
    else mTvStartTime.setText(R.string.date_empty);
    if (!TextUtils.isEmpty(summary.endDate)) {
     mTvEndTime.setText(DateUtils.formatDateString(summary.endDate,"yyyy-MM-dd"));
    }else mTvEndTime.setText(R.string.date_empty);
    //create date
   String dataTime = DateFormatter.convert(summary.createDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");

    // The create_date resource is a format string, and the converted time fills its placeholder.
    String createDateStr = String.format(Locale.getDefault(),getString(R.string.create_date),dataTime);
    mTvCreateDate.setText(createDateStr);

    // Sub-projects show a different advanced label and hide the level, ownership and description
    // rows.
    if(isSubProject){
      mTvAdvance.setText(R.string.project_setting_advance_sub);
      mContainerProjectLevel.setVisibility(View.GONE);
      mRlProjectBelong.setVisibility(View.GONE);
      mTvProjectDescription.setVisibility(View.GONE);
    }else{
      // The organisation name is shown only when ownerType equals the parsed constant and ownerId
      // is positive; any other case shows the personal-ownership label.
      if(summary.ownerType == Integer.parseInt("40010001") && summary.ownerId>0){
        mTvProjectBelong.setText(summary.ownerName);
      }else{
        mTvProjectBelong.setText(R.string.project_belong_person);
      }
      mTvProjectDescription.setText(summary.description);
    }
    // The manager avatars come from the summary's admin groups and team admin groups.
    mImgManagersAvatars.setManagers(summary.adminGroups,summary.teamAdminGroups);
  }


  /**
   * 显示所有成员
   */
  public void showMembers(List<TaskMemberBean> memberBeans) {
    // The count covers every member passed in, including relation types the grid skips and members
    // beyond the first three.
    String memberCountString = String.format(Locale.getDefault(),getString(R.string.check_all_group_member),String.valueOf(memberBeans.size()));
    mTvMemberCount.setText(memberCountString);
    // A five-column grid; the layout manager, animator and adapter are rebuilt on every call, so a
    // refresh replaces the whole grid.
    mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
    mRecycler.setItemAnimator(new DefaultItemAnimator());

    // items feeds the grid, while allMembers feeds the member-list, contacts and managers screens.
    List<MemberAvatarItem> items = new ArrayList<>();
    allMembers = new ArrayList<>();
    isAdmin = false;
    List<TaskMemberBean> taskMemberBeans = new ArrayList<>();
    // One shared add tile; the contains check keeps the owner branch from adding this same
    // instance twice.
    MemberAvatarItem add = new MemberAvatarItem(MemberAvatarItemType.ADD, null, null, null);

    // Relation type 1 is the owner, 2 a normal member, and 12 or 13 an admin; members of any other
    // type are skipped.
    for(TaskMemberBean memberBean:memberBeans){
      //owners
      if(memberBean.relationType == 1){
        ownerId = String.valueOf(memberBean.resourceId);
        // When the current user is the owner, the add tile goes first, the advanced settings row
        // is shown and clickable, and the exit button is hidden.
        if(UserSession.getUserId().equals(ownerId)){
          if(!items.contains(add))  items.add(add);
          mRlContainerAdvancedSetting.setVisibility(View.VISIBLE);
          mRlContainerAdvancedSetting.setClickable(true);
          mBtnExitProject.setVisibility(View.GONE);
        }else{
          // Any other user loses the advanced settings row and the ownership row and sees the exit
          // button.
          mRlContainerAdvancedSetting.setVisibility(View.GONE);
          mRlContainerAdvancedSetting.setClickable(false);
          mBtnExitProject.setVisibility(View.VISIBLE);
          mRlProjectBelong.setVisibility(View.GONE);
        }
        // The owner's tile takes the literal "owner" as its name; allMembers gets a separate item
        // with the same values.
        MemberAvatarItem ownerMember = new MemberAvatarItem(MemberAvatarItemType.NORMAL, String.valueOf(memberBean.taskId),String.valueOf(memberBean.resourceId),
            "owner",memberBean.relationType);
        items.add(ownerMember);
        allMembers.add(new MemberAvatarItem(MemberAvatarItemType.NORMAL, String.valueOf(memberBean.taskId),
            String.valueOf(memberBean.resourceId), "owner",memberBean.relationType));
      }else if(memberBean.relationType == 2){
        taskMemberBeans.add(memberBean);
      }else if(memberBean.relationType == 12 || memberBean.relationType == 13){
        // A current user with admin relation gets an add tile and is flagged as admin for the
        // member-list screen.
        if(UserSession.getUserId().equals(String.valueOf(memberBean.resourceId))){
          items.add(new MemberAvatarItem(MemberAvatarItemType.ADD, null, null, null));
          isAdmin = true;
        }
        taskMemberBeans.add(memberBean);
      }
    }

    // Only indexes 0 to 2 reach the grid, while all members go into allMembers; with 5 members the
    // grid gets 3 and allMembers gets 5.
    if(taskMemberBeans.size()>=3) {
      for(int i=0;i<taskMemberBeans.size();i++) {
        TaskMemberBean member = taskMemberBeans.get(i);
        MemberAvatarItem item = new MemberAvatarItem(MemberAvatarItemType.NORMAL, String.valueOf(member.taskId),
            String.valueOf(member.resourceId),member.personName,member.relationType);
        if(i<=2) {
          items.add(item);
        }
        allMembers.add(item);
      }
    }else{
      // With fewer than three members, every one goes into both lists, so in either branch the
      // grid shows at most three of them.
      for(TaskMemberBean member:taskMemberBeans) {
        MemberAvatarItem item = new MemberAvatarItem(MemberAvatarItemType.NORMAL, String.valueOf(member.taskId),
            String.valueOf(member.resourceId),member.personName,member.relationType);
        items.add(item);
        allMembers.add(item);
      }
    }

    final MemberAdapter adapter = new MemberAdapter(items, this);
    // Tapping the add tile opens the contact chooser, which is given the ids already in
    // allMembers.
    adapter.setMemberAddListener(new MemberAddListener() {
      @Override public void onAddMember() {
        openContactsChoose();
      }
    });
    mRecycler.setAdapter(adapter);
  }

  @OnClick({
      R.id.rl_container_project_level, R.id.rl_container_start_time, R.id.rl_container_end_time, R.id.rl_container_belong,
      R.id.rl_container_member_count, R.id.iv_name_setting, R.id.btn_exit_project,R.id.rl_container_advanced_setting,
      R.id.rl_container_managers
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_container_project_level:
        // Only the owner can change the priority or the dates; a click from anyone else does
        // nothing.
        if(isOwner())
          showPriorityDialog();
        break;
      case R.id.rl_container_start_time:
        if (isOwner())
          showDatePicker(true);
        break;
      case R.id.rl_container_end_time:
        if (isOwner())
          showDatePicker(false);
        break;
      case R.id.rl_container_belong:
       // Only top-level projects can change ownership. The current ownerId is passed unless
       // ownerType is 10000003, in which case 0 is passed; the result returns to onActivityResult
       // under request code 119.
       if(summary.parentId<=0) SwitchOrganizationActivity.start(this, 119, summary.ownerType != 10000003 ? summary.ownerId : 0L );//修改项目的归属
        break;
      case R.id.rl_container_member_count:
        openMemberList();
        break;
      case R.id.iv_name_setting:
        if (isOwner()) {  //仅有创建者才能修改
          openEditInfo();
        }
        break;
      case R.id.btn_exit_project:
        confirmQuitProject();
      case R.id.rl_container_advanced_setting: //高级设置
        // This row is visible only when showMembers found the current user to be the owner.
        if(mRlContainerAdvancedSetting.getVisibility() == View.VISIBLE)  openAdvancedSetting();
        break;
      case R.id.rl_container_managers: //管理员设置
        openProjectManagers();
        break;
    }
  }

  /**
   * False until showMembers has set ownerId, because equals on a null argument returns false.
   */
  private boolean isOwner() {
    return UserSession.getUserId().equals(ownerId);
  }

  /**
   * 收集所有普通组员的id
   */
  public ArrayList<String> collectNormalMemberIds(List<MemberAvatarItem> operateMembers) {
    ArrayList<String> normalMemberIds = new ArrayList<>();
    for (MemberAvatarItem item : operateMembers) {
      if (item.getType() == MemberAvatarItemType.NORMAL) {
        normalMemberIds.add(item.getMemberId());
      }
    }
    return normalMemberIds;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 119 is the ownership request started from the ownership row; any other code or a
    // cancelled result is ignored.
    if (requestCode == 119 && resultCode == RESULT_OK) {
      // No data means personal ownership, sent as id 0 with the personal-ownership label.
      if (data == null) {
        ((ProjectSettingPresenter) presenter).changeOwner(taskId, 0L,getString(R.string.project_belong_person));
      } else {
        ((ProjectSettingPresenter) presenter).changeOwner(taskId, data.getLongExtra("organization_id", 0L),
            data.getStringExtra("p2p_pname"));
      }
    }

  }

  //修改项目信息
  private void openEditInfo() {
    Bundle bundle = new Bundle();
    bundle.putString("task_id", taskId);
    bundle.putString("project_name", summary.title);
    bundle.putString("project_description", summary.description);
    bundle.putBoolean("is_project_sub",  summary.parentId>0);
    // operate_type 1 tells the edit screen to edit name and description; openContactsChoose uses
    // 2.
    bundle.putInt("operate_type", 1);
    openActivity(ProjectInfoEditActivity.class, bundle);
  }

  /**
   * 添加新组员
   */
  private void openContactsChoose() {
    Bundle bundle = new Bundle();
    bundle.putInt("operate_type", 2);
    bundle.putInt("from", 10);
    // Passes the ids of existing members as preselected, so the chooser knows who is already in
    // the project.
    bundle.putStringArrayList("selected_members", collectNormalMemberIds(allMembers));
    bundle.putParcelable("project_info", summary);
    openActivity(ContactsChoseActivity.class, bundle);
  }

  /**
   * 打开成员列表
   */
  private void openMemberList() {
    Bundle bundle = new Bundle();
    // The cast works because showMembers always builds allMembers as an ArrayList.
    bundle.putSerializable("operate_members", (ArrayList)allMembers);
    bundle.putParcelable("project_info", summary);
    bundle.putBoolean("is_project_admin", isAdmin);
    bundle.putInt("from", 10);
    openActivity(ShowGroupMemberActivity.class, bundle);
  }

  /**
   * 打开项目高级设置
   */
  private void openAdvancedSetting() {
    Bundle bundle = new Bundle();
    bundle.putString("task_id", taskId);
    // teamId is forwarded only when this activity was launched with extras.
    if(getIntent().getExtras() != null) {
      bundle.putString("teamId", getIntent().getExtras().getString("teamId"));
    }
    bundle.putBoolean("is_project_sub", summary.parentId>0);
    bundle.putInt("project_state", summary.tstate);
    bundle.putString("project_title", summary.title);
    openActivity(ProjectAdvancedActivity.class, bundle);
  }

  /**
   * 打开管理员编辑
   */
  private void openProjectManagers() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("project_member", (ArrayList)allMembers);
    // Only the owner (relation type 1) and admins (12 or 13) are offered as managers, while the
    // full list goes in under "project_member".
    List<MemberAvatarItem> operateMembers = new ArrayList<>();
    for(MemberAvatarItem member:allMembers){
      if(member.getRelationType() == 1 || member.getRelationType() == 12
          || member.getRelationType() == 13){//创建者或管理员
        operateMembers.add(member);
      }
    }
    bundle.putSerializable("operate_members", (ArrayList)operateMembers);
    bundle.putParcelable("project_info", summary);
    // "from" 11 sends ShowGroupMemberActivity into manager editing; openMemberList sends 10.
    bundle.putInt("from", 11);
    openActivity(ShowGroupMemberActivity.class, bundle);
  }

  /**
   * The picker opens on startCalendar. A start date may not be earlier than the construction time,
   * and an end date may not be earlier than startCalendar. The chosen day goes only to the
   * presenter; the text changes when the presenter calls showStartDate or showEndDate.
   */
  public void showDatePicker(final boolean isStart) {
    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
      @Override public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker reports month counting from 0, and the value is passed on unchanged.
        Calendar selectedCalendar = DateUtils.createCalendar(year,month,dayOfMonth);
        Date date = DateUtils.toDate(selectedCalendar);
          if(isStart)
            ((ProjectSettingPresenter)presenter).changeStartDate(taskId, date);
          else ((ProjectSettingPresenter)presenter).changeEndDate(taskId, date);
      }
    }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
    if(isStart)
      datePickerDialog.getDatePicker().setMinDate(nowCalendar.getTimeInMillis());
    else
      datePickerDialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
    datePickerDialog.show();

  }

  /**
   * Each sheet item gets its own instance holding its priority, so onClick ignores the index it
   * receives.
   */
  private class SelectPriority implements ActionSheetListener{
    private int priority;

    public SelectPriority(int priority) {
      this.priority = priority;
    }

    @Override public void onClick(int which) {
      ((ProjectSettingPresenter)presenter).changePriority(taskId, priority);
    }
  }
  private void confirmQuitProject(){
    // The quit request is sent only on confirm; cancel just closes the dialog.
    new ConfirmDialog2(this, getString(R.string.is_quit_current_project), new ConfirmDialog2.OnConfirmListener() {
      @Override public void onConfirm() {
        ((ProjectSettingPresenter)presenter).quitProject(taskId);
      }
    }, new ConfirmDialog2.CancelListener() {
      @Override public void onCancel() {

      }
    }).show();
  }

  private void showPriorityDialog(){
    ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
    // Sheet items 0, 1 and 2 use the same labels and values as the level mapping in
    // showProjectSummary.
    dialog.addSheetItem(getString(R.string.normal),ActionSheetDialog.SheetItemColor.Black,new SelectPriority(0));
    dialog.addSheetItem(getString(R.string.important),ActionSheetDialog.SheetItemColor.Black,new SelectPriority(1));
    dialog.addSheetItem(getString(R.string.very_important),ActionSheetDialog.SheetItemColor.Black,new SelectPriority(2));
    dialog.show();
  }


  @Override public void onQuitSucceed() {
    finishProjectPages();
    ToastUtils.show(getString(R.string.project_setting_quit_succeed));
  }

  private void finishProjectPages() {
    // The iterator starts at the last index, so previous() returns the activity just below the
    // top. For example, with a stack of three whose middle entry is a ProjectActivity, that entry
    // is removed and finished. With one entry, hasPrevious is false.
    ListIterator<Activity> iterator = ActivityStack.getInstance().getActivities().listIterator(ActivityStack.getInstance().getActivityCount() -1);
    if (iterator.hasPrevious()) {
      Activity previous = iterator.previous();
      if (previous instanceof ProjectActivity) {
        iterator.remove();
        previous.finish();
      }
    }
    // This screen always closes, whether or not a project page was found below it.
    finish();
  }

  /**
   * Refreshes only the managers and the member grid; the summary fields and other rows keep their
   * earlier values.
   */
  @Override public void refreshProjectMembers(TaskBO taskBO) {
    mImgManagersAvatars.setManagers(taskBO.summaryBean.adminGroups,taskBO.summaryBean.teamAdminGroups);
    showMembers(taskBO.memberBeans);
  }

  /**
   * Runs on the main thread. Type 0 reloads members through the presenter; type 2 applies the new
   * title and description to the views and to summary, so a later edit or advanced screen gets the
   * new values.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onProjectInfoChangeEvent(FileOperateEvent4 event) {
    if(event.getType() == 0)  ((ProjectSettingPresenter)presenter).loadProjectMembers(taskId);
    else if(event.getType() == 2){
      mTvProjectName.setText(event.getTitle());
      mTvProjectDescription.setText(event.getDescription());
      summary.description =  event.getDescription();
      summary.title = event.getTitle();
    }

  }

  /**
   * Uses the same mapping as the level row; any other value leaves the text unchanged.
   */
  @Override public void showPriority(int priority) {
    if(priority == 0){
      mTvProjectLevel.setText(getString(R.string.normal));
    }else if(priority == 1){
      mTvProjectLevel.setText(R.string.important);
    }else  if(priority == 2){
      mTvProjectLevel.setText(R.string.very_important);
    }
  }

  @Override public void showStartDate(Date startDate) {
    // Replacing startCalendar makes the next pickers open on the new start date and limits the end
    // date to it; the end text is reset to "--".
    startCalendar = Calendar.getInstance();
    startCalendar.setTime(startDate);
    mTvStartTime.setText(DateUtils.formatDate(startDate,"yyyy-MM-dd"));
    mTvEndTime.setText("--");
  }

  @Override public void showEndDate(Date endDate) {
    // endCalendar is local and used nowhere else; only the text changes.
    Calendar endCalendar = Calendar.getInstance();
    endCalendar.setTime(endDate);
    mTvEndTime.setText(DateUtils.formatDate(endDate,"yyyy-MM-dd"));
  }

  @Override
  public void showOwner(String ownerName,long ownerId) {
    mTvProjectBelong.setText(ownerName);
    // Keeps summary in step so the next ownership click passes the right id; ownerId 0 sets
    // ownerType 10000003, and that click then passes 0.
    summary.ownerId = ownerId;
    summary.ownerType =  ownerId==0?10000003:Integer.parseInt("40010001");
  }

  /**
   * Protected factory used by createPresenter; a subclass can override it to supply a different
   * presenter.
   */
  protected ProjectSettingPresenter newPresenter(){
    return new ProjectSettingPresenter(this);
  }



}
