/*
 * Screen for writing one mission (a schedule item) in three modes: created from a plan, created
 * after choosing a project, or edited from an existing MissionSummary. A static launch mode is set
 * by the start helpers or inferred from the intent extras. It picks the toolbar text, the defaults
 * and whether the project chooser row shows. The user fills name, urgency grade, dates, manager,
 * participants and visibility, and submit turns these into a ScheduleItemBean that
 * MissionAttachmentPresenter creates or saves; onMissionCreated and onMissionUpdated then notify
 * MissionManager and EventBus and close the screen. Attachments are picked from several sources
 * through request codes handled in onActivityResult, listed at once in an UploadAttachmentAdapter,
 * and uploaded by the presenter, whose progress callbacks find rows by attachment id.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.event.MissionUpdatedEvent;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.message.view.ProjectFileSendActivity;
import com.lp.dds.listplus.ui.mine.adapter.UploadAttachmentAdapter;
import com.lp.dds.listplus.ui.mission_plan.MissionManager;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.MissionAttachmentPresenter;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.lp.dds.listplus.view.PreferenceView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;
import uikit.common.ui.widget.SwitchButton;
import uikit.common.util.sys.DateTimeUtils;
import uikit.common.util.sys.NetworkUtil;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

/**
 * 该Activity可操作如下界面:
 * 1. (从计划中添加任务)
 * 2. (编辑任务)
 * 3. (添加任务时选择所属项目)
 */
public class MissionOperateActivity extends BaseMvpActivity implements MissionAttachmentView {

    /**
     * Capped at 100 characters by the filter set in initView; its trimmed text becomes the bean
     * title, and a blank value stops submit before any request is sent.
     */
    @BindView(R.id.et_mission_name) EditText mEditMissionName;
    // --任务状态
    @BindView(R.id.tv_task_status) TextView mStatus;
    /**
     * Tapping this row opens the urgency sheet built in showStatusDialog.
     */
    @BindView(R.id.rl_container_status) RelativeLayout mContainerStatus;

    /**
     * Returned by getLoadingTargetView to the base activity.
     */
    @BindView(R.id.rl_container) RelativeLayout mContainer;

    // 是否只有负责人和参与人可见
    @BindView(R.id.tv_who_see) TextView mTvWhoSee;
    /**
     * Once bindSwitchListener has run, checked maps to visibilityType 1 and unchecked to 0.
     */
    @BindView(R.id.sb_set_visible) SwitchButton mSwitchVisible;

    // 任务组所属计划
    @BindView(R.id.mission_edit_choose_plan) PreferenceView mParentPlan;
    // 任务组所属项目
    @BindView(R.id.mission_edit_choose_project) PreferenceView mParentProject;

    // 开始时间
    @BindView(R.id.tv_start_time) TextView mStartTime;
    @BindView(R.id.rl_container_start_time) RelativeLayout mContainerStartTime;

    // 结束时间
    @BindView(R.id.tv_end_time) TextView mEndTime;
    @BindView(R.id.rl_container_end_time) RelativeLayout mContainerEndTime;

    // 负责人
    @BindView(R.id.ll_container_execute) RelativeLayout mContainerExecute;
    /**
     * Reloaded with the manager's avatar each time managerId changes: in applyPlanInfo, after a
     * manager pick under request code 205, and in resetPlanSelection.
     */
    @BindView(R.id.iv_execute_head) RoundedImageView mExecuteHead;

    // 参与者
    @BindView(R.id.ll_container_take_part_in) RelativeLayout mContainerTakePartIn;
    /**
     * Shows the ids held in participantIds; refreshParticipantAvatars redraws it whenever a picker
     * result changes that list.
     */
    @BindView(R.id.mav_mission_participant_avatars) MemberAvatarsView mParticipantAvatars;

    // 附件设置
    @BindView(R.id.rv_attachment_recycler) RecyclerView mAttachmentRecycler;
    /**
     * Opens the phone sources sheet (album, camera, local files), but only while canAddAttachment
     * allows more than the listed count.
     */
    @BindView(R.id.ib_local_file) ImageButton mBtnLocalFile;
    /**
     * Opens the project, cloud and organization file sheet under the same 10-attachment cap as the
     * local button.
     */
    @BindView(R.id.ib_online_file) ImageButton mBtnOnlineFile;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    /**
     * Toolbar action text; tapping it runs the project and plan checks for mode 3 and then submit.
     */
    @BindView(R.id.tv_edit) TextView mTvEdit;
    // toolbar middle title
    @BindView(R.id.tv_title) TextView mTvTitle;

    /**
     * Read from the project_type extra with a default of 0; only the value 5 changes behavior,
     * turning on participants-only visibility in applyProjectTypeVisibility.
     */
    private int projectType;
    /**
     * Kept as a string and parsed with Long.parseLong into resourceId when the bean is built, so
     * it must be numeric by then; resetPlanSelection sets it to null, which the mode 3 save check
     * rejects.
     */
    private String planId;

    /**
     * Project id for the mission: from the task_id extra, from the edited item's taskId, or from a
     * project picked under request code 141; it is passed to the contact picker, the plan chooser
     * and the refresh in onMissionUpdated.
     */
    private String taskId;
    /**
     * Null until onItemBeanLoaded or fillFromItem sets it; buildScheduleItem parses it and the
     * attachment load and upload calls send it, so those steps depend on one of these having run.
     */
    private String missionId;
    // 负责人
    private String managerId;
    //参与者
    private ArrayList<String> participantIds = new ArrayList<>();

    /**
     * Null until the first attachment list is built; canAddAttachment and
     * getRemainingAttachmentSlots read null as zero attachments, while the upload and removal
     * callbacks call it directly and expect it to exist by then.
     */
    private UploadAttachmentAdapter attachmentAdapter;
    /**
     * Present only when the mission_summary extra is; edit mode reads itemBean and
     * scheduleSummaryBean from it in initView and fillFromItem.
     */
    private MissionSummary missionSummary;
    private Calendar defaultCalendar = DateTimeUtils.newCalendar();
    /**
     * Start date sent in the bean and lower bound of the end date picker; replaced by a picked
     * start date or by the edited item's startDate.
     */
    private Calendar startCalendar = DateTimeUtils.newCalendar();
    /**
     * Stays null until an end date is picked or loaded; buildScheduleItem reads it only when the
     * end text is not the not-set string.
     */
    private Calendar endCalendar;
    /**
     * Indexed by emergencyGrade 0, 1 and 2 together with statusColors; for grade 2 initView shows
     * the third name in the third color, so both arrays must keep the grade order used in
     * showStatusDialog.
     */
    private String[] statusNames = {"闲置任务", "正常处理", "优先解决"};
    private String[] statusColors = {"#409CF2", "#FFAF38", "#ff4f3e"};
    /**
     * Set only when a plan is chosen under request code 140; onMissionUpdated then asks
     * MissionManager for a refresh by taskId instead of updating a single entry.
     */
    private boolean planChanged; //是否切换任务组

    /**
     * 0 or 1, copied into the bean as is; set by the switch listener, by project type 5, or from
     * the loaded item in fillFromItem.
     */
    private int visibilityType;
    /**
     * 0, 1 or 2, used as the index into statusNames and statusColors and sent as the bean's grade;
     * both create modes start it at 1.
     */
    private int emergencyGrade;

    /**
     * Static, so the mode written by a start helper is what the new instance reads in initView; -1
     * means no helper set it and initView infers the mode from the extras.
     */
    private static int launchMode = -1;
    private static final int MODE_CREATE_DAILY_SCHEDULE = 1; // 从计划中添加任务
    private static final int MODE_EDIT_MISSION = 2; // 编辑任务
    private static final int MODE_CREATE_MISSION_IN_PROJECT = 3; // 添加任务时选择所属项目

    /**
     * Puts team, plan, project type, task and plan display name into the extras;
     * handleIntentExtras reads plan, project_type and task_id, and applyPlanInfo shows p2p_pname
     * as the plan title.
     */
    public static void startFromPlan(Context context, String teamId, String planId, String taskId, int projectType, String p2pName) {
        Intent intent = new Intent(context, MissionOperateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("plan", planId);
        bundle.putInt("project_type", projectType);
        bundle.putString("task_id", taskId);
        bundle.putString("p2p_pname", p2pName);
        intent.putExtras(bundle);

        context.startActivity(intent);
        // Records the mode in the static field that initView reads on the new instance.
        launchMode = MODE_CREATE_DAILY_SCHEDULE;
    }

    /**
     * Starts with no extras, so planId, taskId and missionSummary start unset and the user has to
     * choose the project and plan on screen.
     */
    public static void startNewMission(Context context) {
        context.startActivity(new Intent(context, MissionOperateActivity.class));
        launchMode = MODE_CREATE_MISSION_IN_PROJECT;
    }

    /**
     * The summary travels as a parcelable extra; its presence is also what initView uses to infer
     * edit mode when launchMode is -1.
     */
    public static void startEdit(Context context, MissionSummary missionSummary) {
        Intent intent = new Intent(context, MissionOperateActivity.class);
        intent.putExtra("mission_summary", missionSummary);
        context.startActivity(intent);
        launchMode = MODE_EDIT_MISSION;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_mission_operate;
    }

    @Override protected View getLoadingTargetView() {
        return mContainer;
    }

    /**
     * The presenter gets this activity as its MissionAttachmentView; the overridden callbacks
     * further down are where its results arrive.
     */
    @Override protected MissionAttachmentPresenter createPresenter() {
        return new MissionAttachmentPresenter(this);
    }

    /**
     * When a summary is present, its item's taskId replaces any task_id extra, so in edit mode the
     * project id always comes from the summary.
     */
    @Override protected void handleIntentExtras(Bundle extras) {
        String teamId = extras.getString("teamId");
        planId =  extras.getString("plan");
        projectType = extras.getInt("project_type", 0);

        missionSummary = extras.getParcelable("mission_summary");
        taskId = extras.getString("task_id");
        if (null != missionSummary) {
            taskId = String.valueOf(missionSummary.itemBean.taskId);
        }
    }

    /**
     * The soft input mode is set before the layout is inflated, so the keyboard stays hidden on
     * entry and the window pans when it opens.
     */
    @Override public void setContentView(@LayoutRes int layoutResID) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.setContentView(layoutResID);
    }

    /**
     * Picks the mode, fills defaults or loaded values, paints the status text in the color at
     * index emergencyGrade, resets the preference rows, binds the switch listener and schedules
     * the one-time guide.
     */
    @Override protected void initView(Bundle savedInstance) {
        mEditMissionName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)}); // 限制任务名称长度
        // Inference order: a mission_summary extra means edit, otherwise a plan extra means create
        // from plan, otherwise create in project.
        if (-1 == launchMode) {
            launchMode = getIntent().hasExtra("mission_summary") ? MODE_EDIT_MISSION
                    : getIntent().hasExtra("plan") ? MODE_CREATE_DAILY_SCHEDULE : MODE_CREATE_MISSION_IN_PROJECT;
        }

        // Both create branches first ask the presenter to add a mission; for these modes
        // onItemBeanLoaded is where missionId is stored, which uploads and buildScheduleItem need.
        if (MODE_CREATE_DAILY_SCHEDULE == launchMode) {
            ((MissionAttachmentPresenter) presenter).addMission();
            mStatus.setText("正常处理");
            emergencyGrade = 1;

            setupToolbar(mToolbar, getString(R.string.create_new_mission), getString(R.string.create_new));
            // Start shows today and end shows the not-set text, which later makes
            // buildScheduleItem send a null endDate; the current account becomes the manager.
            applyPlanInfo(DateTimeUtils.formatNow("yyyy-MM-dd"),
                    getString(R.string.not_set),
                    AppState.getAccount());
        } else if (MODE_CREATE_MISSION_IN_PROJECT == launchMode) {
            ((MissionAttachmentPresenter) presenter).addMission();
            mStatus.setText("正常处理");
            emergencyGrade = 1;

            setupToolbar(mToolbar, getString(R.string.create_new_mission), getString(R.string.create_new));
            applyPlanInfo(DateTimeUtils.formatNow("yyyy-MM-dd"),
                    getString(R.string.not_set),
                    AppState.getAccount());
            // Only this mode shows the project row, and the click handler opens the project
            // chooser only in this mode.
            mParentProject.setVisibility(View.VISIBLE);
        } else {
            // Edit mode requests the attachments first; fillFromItem runs in onAttachmentsLoaded,
            // so name, dates, manager and participants appear only after that load returns.
            setupToolbar(mToolbar, getString(R.string.edit_mission), getString(R.string.save));

            ((MissionAttachmentPresenter) presenter).loadAttachments(String.valueOf(missionSummary.itemBean.id));

            mSwitchVisible.setChecked(missionSummary.itemBean.visibilityType == 1);
            mTvWhoSee.setText(getString(missionSummary.itemBean.visibilityType == 1
                    ? R.string.only_participant_see : R.string.all_people_see));

            mParentPlan.setTitle(missionSummary.scheduleSummaryBean.title);
            // Taken from the schedule summary here and overwritten by item.resourceId once
            // fillFromItem runs.
            planId = String.valueOf(missionSummary.scheduleSummaryBean.id);
            emergencyGrade = missionSummary.scheduleSummaryBean.emergencyGrade;

            // Uses the loaded grade directly as an array index, so it is expected to be 0, 1 or 2.
            mStatus.setText(statusNames[missionSummary.scheduleSummaryBean.emergencyGrade]);
        }
        // Example: grade 0 gives #409CF2, grade 1 gives #FFAF38 and grade 2 gives #ff4f3e.
        mStatus.setTextColor(Color.parseColor(statusColors[emergencyGrade]));

        resetPreferences();
        // The listener is bound after the setChecked calls above, so they cannot reach it and do
        // not change visibilityType. That field keeps 0, 1 for project type 5, or the value set
        // later in fillFromItem.
        bindSwitchListener();

        // Message 0 fires one second later; onDestroy removes it if the screen closes first.
        guideHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void resetPreferences() {
        mParentPlan.reset();
        mParentProject.reset();
    }

    /**
     * Shows the guide only while the boolean preference keyed by the class name is false, then
     * stores true, so it appears once until that preference is cleared.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 显示一次引导图
                if (!SPUtils.getInstance().getBoolean("MissionOperateActivity")) {
                    showExecuteGuide();
                    SPUtils.getInstance().put("MissionOperateActivity", true);
                }
            }
        }
    };

    // 负责人
    private void showExecuteGuide() {
        // The chain starts only when the manager row is visible; dismissing this first tip opens
        // the visibility tip.
        if (mContainerExecute.getVisibility() == View.VISIBLE) {
            PopupHelper.showGuide(this, mContainerExecute, R.layout.pop_view_mission_tips1_guide,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            showVisibilityGuide();
                        }
                    }); // 弹出负责人引导提示
        }
    }

    // 谁能看
    public void showVisibilityGuide() {
        if (mTvWhoSee.getVisibility() == View.VISIBLE) {
            PopupHelper.showBelow(this, mTvWhoSee,
                    R.layout.pop_view_mission_tips2_guide, null); // 弹出可见范围引导提示
        }
    }

    //初始化时间和任务负责人
    private void applyPlanInfo(String startTime, String endTime, String executorId) {
        // Only startFromPlan puts p2p_pname into the extras, so only that launch fills the plan
        // title here.
        if (getIntent().hasExtra("p2p_pname")) {
            mParentPlan.setTitle(getIntent().getStringExtra("p2p_pname"));
        }

        managerId = executorId;

        setDateTexts(startTime, endTime);

        applyProjectTypeVisibility();

        // The avatar address is a fixed pattern with the executor id inserted, requesting a 120 by
        // 120 image.
        String avatarPath = String.format(Locale.getDefault(),
                "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", executorId);
        ImageLoader2.loadWithPlaceholder(mExecuteHead, avatarPath, MissionOperateActivity.this);
    }

    private void applyProjectTypeVisibility() {
        // Project type 5 starts with the switch on and the participants-only label, and
        // visibilityType is set to match.
        if (5 == projectType) {
            mSwitchVisible.setChecked(true);
            visibilityType = 1;
            mTvWhoSee.setText(R.string.only_participant_see);
        }
    }

    private void setDateTexts(String startTime, String endTime) {
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);
    }

    /**
     * Called once from initView; from then on every switch change rewrites both visibilityType and
     * the label together.
     */
    private void bindSwitchListener() {
        mSwitchVisible.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override public void onChanged(View v, boolean checkState) {
                if (checkState) {
                    visibilityType = 1;
                    mTvWhoSee.setText(R.string.only_participant_see);
                } else {
                    visibilityType = 0;
                    mTvWhoSee.setText(R.string.all_people_see);
                }
            }
        });
    }

    /**
     * 选择器
     */
    @OnClick({R.id.rl_container_start_time, R.id.rl_container_end_time,
            R.id.ll_container_execute, R.id.ll_container_take_part_in,
            R.id.ib_online_file, R.id.ib_local_file, R.id.tv_edit, R.id.mission_edit_choose_plan,
            R.id.rl_container_status,
            R.id.mission_edit_choose_project,})
    public void onViewClicked(View view) {
        // One handler for all clickable rows; the rows that need a project return early with a
        // toast while isProjectEmpty is true.
        switch (view.getId()) {
            case R.id.rl_container_status: // 任务状态
                showStatusDialog();
                break;
            case R.id.mission_edit_choose_plan: // 所属计划
                if (isProjectEmpty()) {
                    ToastHelper.showToastRes(R.string.error_mission_create_empty_project);
                    return;
                }

                // Passes the current plan, mission and project ids to the plan chooser.
                CopyMissionActivity.startCopyMissionForResult(this, planId, missionId, taskId);
                break;

            // --修改所属项目
            case R.id.mission_edit_choose_project:
                if (launchMode == MODE_CREATE_MISSION_IN_PROJECT) {
                    ChooseProjectActivity.start(this);
                }
                break;

            case R.id.rl_container_start_time: // 开始时间
                showDatePicker(true);
                break;
            case R.id.rl_container_end_time:
                showDatePicker(false);
                break;
            case R.id.ll_container_execute:
                if (isProjectEmpty()) {
                    ToastHelper.showToastRes(R.string.error_mission_create_empty_project);
                    return;
                }

                // Operate type 4 with request code 205 picks the single manager, and type 5 with
                // 206 picks participants; onActivityResult dispatches on the same codes.
                openContactPicker(4, 205);
                break;
            case R.id.ll_container_take_part_in:
                if (isProjectEmpty()) {
                    ToastHelper.showToastRes(R.string.error_mission_create_empty_project);
                    return;
                }

                openContactPicker(5, 206);
                break;

            case  R.id.ib_online_file: // 从项目中选取
                // Both attachment buttons share the 10-item cap checked by canAddAttachment.
                if (canAddAttachment()) {
                    showFileSourceDialog();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;

            case  R.id.ib_local_file: // 从手机中选取
                if (canAddAttachment()) {
                    showAttachmentSourceDialog();
                } else {
                    ToastHelper.showToastInfoRes(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.tv_edit:
                // 3 is MODE_CREATE_MISSION_IN_PROJECT; only this mode starts without project and
                // plan ids, so only it checks for them before submit.
                if (launchMode == 3) {
                    if (null == taskId) {
                        ToastHelper.showToastText("所属项目不能为空~");
                        return;
                    }

                    if (null == planId) {
                        ToastHelper.showToastText("所属任务组不能为空~");
                        return;
                    }
                }

                submit();

                break;
            default:
                break;
        }
    }

    /**
     * True only in project-create mode with a null or empty taskId; the other modes never block on
     * it.
     */
    private boolean isProjectEmpty() {
        return MODE_CREATE_MISSION_IN_PROJECT == launchMode &&
                (null == taskId || taskId.isEmpty());
    }

    /**
     * Example: a null adapter returns true, 9 listed items return true, 10 return false.
     */
    private boolean canAddAttachment() {
        if (null != attachmentAdapter && attachmentAdapter.getData().size() < 10) {
            return true;
        }

        return null == attachmentAdapter;
    }

    /**
     * validateName returns true for a blank name, so a request is sent only when it returns false;
     * create-from-plan calls createMission, while edit and project-create both call saveMission.
     */
    private void submit() {
        if (!validateName()) {

            if (MODE_CREATE_DAILY_SCHEDULE == launchMode) {
                ((MissionAttachmentPresenter) presenter).createMission(buildScheduleItem());
            } else {
                ((MissionAttachmentPresenter) presenter).saveMission(buildScheduleItem());
            }
        }
    }

    /**
     * Shows the blank-name toast itself; a name of only spaces counts as blank because it is
     * trimmed first.
     */
    private boolean validateName() {
        String name = mEditMissionName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToastInfoRes(R.string.misssion_name_can_not_null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every id is parsed with Long.parseLong, so missionId, managerId, planId, each participant id
     * and the account id must be numeric strings by the time this runs.
     */
    private ScheduleItemBean buildScheduleItem() {
        String name = mEditMissionName.getText().toString().trim();
        String completeTime = mEndTime.getText().toString().trim();

        ScheduleItemBean scheduleItemBean = new ScheduleItemBean();
        scheduleItemBean.id = Long.parseLong(missionId);
        scheduleItemBean.title = name;
        scheduleItemBean.startDate = DateTimeUtils.formatMillis(startCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // The end date is sent only when the end text differs from the not-set string; because
        // picking a start date resets that text, an earlier end pick is then dropped.
        if (completeTime.equals(getString(R.string.not_set)))
            scheduleItemBean.endDate = null;
        else
        scheduleItemBean.endDate = DateTimeUtils.formatMillis(endCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        scheduleItemBean.manager = Long.parseLong(managerId);
        scheduleItemBean.emergencyGrade = emergencyGrade;


        long[] participantsArray = null;
        // Example: participantIds ["12", "34"] gives {12, 34}; a null or empty list sends only the
        // manager, so the array always has at least one id.
        if (null!=participantIds && participantIds.size()!=0) {
            participantsArray = new long[participantIds.size()];
            for (int i=0; i<participantIds.size(); i++) {
                participantsArray[i] = Long.parseLong(participantIds.get(i));
            }
        }else {
            participantsArray = new long[]{Long.parseLong(managerId)};
        }

        scheduleItemBean.participant = participantsArray;
        scheduleItemBean.visibilityType = visibilityType;
        scheduleItemBean.resourceType = 40020001;

        scheduleItemBean.resourceId = Long.parseLong(planId);
        scheduleItemBean.creatorId = Long.parseLong(AppState.getAccount());

        return scheduleItemBean;
    }

    /**
     * Stores the id of the item the presenter returned; in the create modes this is the only place
     * missionId is set.
     */
    @Override public void onItemBeanLoaded(ScheduleItemBean itemBean) {
        missionId = String.valueOf(itemBean.id);
    }

    /**
     * For participants, the current list object goes in as the preselection and the manager id
     * goes in as extra_object_id; for the manager, the current manager is the single preselected
     * id. The project id goes in for both.
     */
    private void openContactPicker(int operateType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("operate_type", operateType);

        // 1) 参与人员的时候, 设置默认已选人列表
        if (operateType == 5) {
            bundle.putStringArrayList("selected_members", participantIds);
            bundle.putString("extra_object_id", managerId);
        } else if (operateType == 4) {
            // 2) 任务负责人的时候, 上一个任务负责人默认选中
            ArrayList<String > ids = new ArrayList<>(1);
            ids.add(managerId);
            bundle.putStringArrayList("selected_members", ids);
        }

        bundle.putString("task_id", taskId);
        openActivityForResult(ContactsChoseActivity.class, requestCode, bundle);
    }

    // 附件列表初始化
    @Override public void onAttachmentsLoaded(List<ArcSummaryBean> attachments) {
        fillFromItem();
        showAttachments(attachments);
    }
    // 负责人, 参与人初始化
    private void fillFromItem() {
        ScheduleItemBean item = missionSummary.itemBean;

        missionId = String.valueOf(item.id);
        planId = String.valueOf(item.resourceId);
        mEditMissionName.setText(item.title);

        String start = DateTimeUtils.convertFormat(item.startDate, "yyyy-MM-dd");
        startCalendar.setTime(DateTimeUtils.parseDate(item.startDate));
        String end;
        // An empty endDate shows the not-set text and leaves endCalendar null, which matches how
        // buildScheduleItem treats a missing end.
        if (TextUtils.isEmpty(item.endDate)) {
            end = getString(R.string.not_set);
        } else {
            end = DateTimeUtils.convertFormat(item.endDate, "yyyy-MM-dd");
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateTimeUtils.parseDate(item.endDate));
        }

        // 负责人
        applyPlanInfo(start, end, String.valueOf(item.manager));

        // Assigned after applyPlanInfo, so the loaded value replaces anything set inside that
        // call.
        visibilityType = item.visibilityType;

        // 参与者
        if (null!=item.participant && item.participant.length>0) {
            mParticipantAvatars.setAvatarResources(item.participant);

            long[] userIds = item.participant;
            for (long id: userIds) {
                participantIds.add(String.valueOf(id));
            }
        }
    }

    /**
     * With zero attachments no adapter is built and attachmentAdapter stays null, which
     * canAddAttachment reads as room for 10; refreshAttachmentList creates it on the first later
     * add.
     */
    private void showAttachments(List<ArcSummaryBean> attachments) {
        List<UploadAttachmentInfo> data = toSuccessInfos(attachments);

        if (data.size() > 0) {
            attachmentAdapter = new UploadAttachmentAdapter(data, context);
            attachmentAdapter.setChildClickListener(new UploadAttachmentAdapter.UploadDeleteListener() {
                @Override
                public void onDelete(UploadAttachmentInfo info, int position) {
                    ((MissionAttachmentPresenter) presenter).handleAttachmentClick(info, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(MissionOperateActivity.this));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Both pickers open on the start date, and setMinDate keeps the end picker from going before
     * it; the dialog closes on the first date change, so one tap commits the day.
     */
    private void showDatePicker(final boolean isStart) {
        final AppCompatDialog dialog = new AppCompatDialog(MissionOperateActivity.this);
        View dialogView = View.inflate(this, R.layout.view_dialog_date_picker, null);
        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);

        if (!isStart) {
            datePicker.setMinDate(startCalendar.getTimeInMillis());
        }
        datePicker.init(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        String dateNow = DateTimeUtils.formatDate(year, month, day);
                        //把选择的日期转换成Calendar
                        Date date = DateTimeUtils.parseDate(dateNow);
                        if (isStart) {
                            startCalendar.setTime(date);
                            // A new start date resets the end text to not-set, so the end must be
                            // picked again; endCalendar keeps its old value but is not read while
                            // the text is not-set.
                            setDateTexts(dateNow, getString(R.string.not_set));
                        } else {
                            endCalendar = Calendar.getInstance();
                            endCalendar.setTime(date);
                            mEndTime.setText(dateNow);
                        }

                        dialog.dismiss();
                    }
                });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    // 从平台文件, 企业空间选择
    private void showFileSourceDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
        final Bundle bundle = new Bundle();
        bundle.putInt("max_select_file_count", getRemainingAttachmentSlots());
        dialog.addItem(getString(R.string.project_file), ActionSheetBottomDialog.SheetItemColor.Black,
            new ActionSheetBottomDialog.ItemClickListener() {
                @Override public void onClick(int which) {
                    openActivityForResult(ProjectFileBrowseActivity.class, 208, bundle);
                }
            });
        dialog.addItem(getString(R.string.cloud_file), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override public void onClick(int which) {
                        openActivityForResult(CloudFileBrowseActivity.class, 207, bundle);
                    }
                });
        dialog.addItem(getString(R.string.organization_file), new ActionSheetBottomDialog.ItemClickListener() {
                        @Override public void onClick(int which) {
                            ProjectFileSendActivity.startForProjectSend(MissionOperateActivity.this, 214);
                        }
                    });

        dialog.show();
    }

    // 设置优先级
    private void showStatusDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
        dialog.addItem("优先解决", ActionSheetBottomDialog.SheetItemColor.Black,
                        new ActionSheetBottomDialog.ItemClickListener() {
                            @Override public void onClick(int which) {
                                mStatus.setText("优先解决");
                                mStatus.setTextColor(Color.parseColor("#ff4f3e"));
                                emergencyGrade = 2;
                            }
                        });
        dialog.addItem("正常处理", ActionSheetBottomDialog.SheetItemColor.Black,
                        new ActionSheetBottomDialog.ItemClickListener() {
                            @Override public void onClick(int which) {
                                mStatus.setText("正常处理");
                                mStatus.setTextColor(Color.parseColor("#FFAF38"));
                                emergencyGrade = 1;
                            }
                        });
        dialog.addItem("闲置任务", new ActionSheetBottomDialog.ItemClickListener() {
                            @Override public void onClick(int which) {
                                mStatus.setText("闲置任务");
                                mStatus.setTextColor(Color.parseColor("#409CF2"));
                                emergencyGrade = 0;
                            }
                        });
        dialog.show();
    }


    /**
     * The album allows up to the remaining slots, the camera always one photo, and the local
     * browser gets the limit through max_select_file_count with is_upload false; results come back
     * as 107, 108 and 209.
     */
    private void showAttachmentSourceDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
        int restCount = getRemainingAttachmentSlots();
        restCount = (restCount==10) ? 10 : restCount;

        // 附件, 最多只能选择10个
        final int pickLimit = restCount;
        // 选择本地文件
        final Bundle bundle = new Bundle();
        bundle.putInt("max_select_file_count", restCount);
        dialog.addItem(getString(R.string.picker_image_folder), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override public void onClick(int which) {
                        PickImageActivity.start(MissionOperateActivity.this, 107, 1,
                                new MediaPicker.PickerConfig().outputPath, true,
                                pickLimit, true, false,
                                0, 0);
                    }
                }
        );
        dialog.addItem(getString(R.string.take_a_photo), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override public void onClick(int which) {
                        PickImageActivity.start(MissionOperateActivity.this, 108, 2,
                                new MediaPicker.PickerConfig().outputPath, false,
                                1, true, false,
                                0, 0);
                    }
                }
        );
        dialog.addItem(getString(R.string.input_panel_local_file), ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        bundle.putBoolean("is_upload", false);
                        openActivityForResult(LocalFileBrowserActivity.class, 209, bundle);
                    }
                });
        dialog.show();
    }

    /**
     * Example: 3 listed attachments leave 7 slots; a null adapter leaves 10.
     */
    private int getRemainingAttachmentSlots() {
        return null != attachmentAdapter ? (10 - attachmentAdapter.getData().size()) : 10;
    }

    /**
     * Posts FoldState(true), tells MissionManager about the new summary, then closes the screen.
     */
    @Override public void onMissionCreated(MissionSummary summary) {
        // 添加任务

        EventBus.getDefault().post(new FoldState(true));

        // 通知任务列表添加这个任务
        MissionManager.getInstance().notifyMissionAdded(summary);
        finish();
    }

    /**
     * Both branches end with the FoldState and MissionUpdatedEvent posts before the screen closes.
     */
    @Override public void onMissionUpdated(MissionSummary summary) {
        if (planChanged) { // 计划组变更, 相关联的列表都需要更新
            MissionManager.getInstance().notifyRefresh(taskId);
        } else {
            // 跟新当前列表
            MissionManager.getInstance().notifyMissionUpdated(summary);
        }

        // 通知任务列表

        EventBus.getDefault().post(new FoldState(true));
        EventBus.getDefault().post(new MissionUpdatedEvent());

        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so one tap outside the focused field hides the keyboard
        // once rather than on every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(view, this);
            }
        }
        return super.dispatchTouchEvent(ev); // 必不可少，否则所有的组件都不会有TouchEvent了
    }

    /**
     * False with no focused view, true for any focused view that is not an EditText. For an
     * EditText, true only when the touch falls outside its window bounds. Example: a field at
     * (100, 200) sized 300 by 50; a touch at (150, 220) is inside, so false, and one at (150, 260)
     * is below it, so true.
     */
    private boolean shouldHideKeyboard(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        if (view instanceof EditText) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int l = location[0],
                    t = location[1],
                    h = view.getHeight() + t,
                    r = view.getWidth() + l;

            return !(event.getX() > l && event.getX() < r &&
                    event.getY() > t && event.getY() < h); // 保留点击EditView的事件
        }

        return true;
    }

    /**
     * Any result other than RESULT_OK is ignored. Project, cloud and organization picks arrive as
     * ArcSummaryBean lists and go to loadArcSummaries; album, camera and local picks become local
     * files sent through addAttachments.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<UploadAttachmentInfo> results = null;
            switch (requestCode) {
                case 207:
                case 208:
                    // 从文件浏览页面返回, 主要是企业空间和平台文件
                    ArrayList<ArcSummaryBean> items = data.getParcelableArrayListExtra("operate_files");
                    ((MissionAttachmentPresenter) presenter).loadArcSummaries(missionId, true, items);
                    break;
                case 209: // 从本地选择文件
                    List<FileItem> localFiles = data.getParcelableArrayListExtra("file_path");
                    results = fromFileItems(localFiles);
                    addAttachments(results);
                    break;
                case 214:
                    items = data.getParcelableArrayListExtra("selected_project_files");
                    ((MissionAttachmentPresenter) presenter).loadArcSummaries(missionId, true, items);
                    break;
                case 107:
                    // 从多选相册选择
                    List<PhotoInfo> photos = PhotoInfoParser.fromIntent(data);

                    results = fromPhotos(photos);
                    addAttachments(results);
                    break;
                case 108:
                    // 从现场拍照
                    String absoluteFilePath = data.getStringExtra("file_path");
                    File captureFile = new File(absoluteFilePath);

                    results = fromFile(captureFile);
                    addAttachments(results);

                    break;
                case 205: // 负责人, 选择
                    // If the new manager is also in participantIds, that id is removed, so one
                    // person is not listed in both roles; the avatars are redrawn only in that
                    // case.
                    managerId = data.getStringExtra("operate_member_id");
                    if (null != participantIds && participantIds.contains(managerId)) {
                        participantIds.remove(managerId);
                        refreshParticipantAvatars();
                    }

                    String executorHeadPath = String.format(Locale.getDefault(),
                            "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", managerId);
                    ImageLoader2.loadWithPlaceholder(mExecuteHead, executorHeadPath, this);

                    break;
                case 206: // 参与人, 多选
                    // The result replaces participantIds outright; a null result clears the
                    // avatars and leaves the field null, which buildScheduleItem handles by
                    // sending only the manager.
                    participantIds = data.getStringArrayListExtra("selected_members");
                    if (null != participantIds) {
                        refreshParticipantAvatars();
                    } else {
                        mParticipantAvatars.setAvatarResources(new long[]{});
                    }
                    break;
                case 140: // 所属计划, 选择
                    planChanged = true;
                    // A missing id becomes the string "0" through the default passed to
                    // getLongExtra.
                    planId = String.valueOf(data.getLongExtra("extra_object_id",0));
                    mParentPlan.setTitle(data.getStringExtra("p2p_pname"));
                    break;
                case 141: // 所属项目, 选择
                    // Only a different project resets the plan, manager and participants; choosing
                    // the same project again changes nothing.
                    if (!String.valueOf(data.getLongExtra("extra_object_id",0)).equals(taskId)) {
                        taskId = String.valueOf(data.getLongExtra("extra_object_id", 0));
                        mParentProject.setTitle(data.getStringExtra("p2p_pname"));
                        resetPlanSelection();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 刷新参与的成员
    private void refreshParticipantAvatars() {
        // Converts each string id to long for the avatar view, so participantIds must be non-null
        // and hold numeric strings here.
        long[] avatarArray = new long[participantIds.size()];
        for (int i = 0; i < avatarArray.length; i++) {
            avatarArray[i] = Long.parseLong(participantIds.get(i));
        }

        mParticipantAvatars.setAvatarResources(avatarArray);
    }

    /**
     * Clears the plan, which makes the mode 3 save check ask for a new one. Also sets the manager
     * back to the current account and empties the participants, along with their avatars.
     */
    private void resetPlanSelection() {
            planId = null;
            mParentPlan.setTitle(getString(R.string.mission_edit_choose_plan));
            managerId = AppState.getAccount();

            // 重置负责人
            String executorHeadPath = String.format(Locale.getDefault(),
                    "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", managerId);
            ImageLoader2.loadWithPlaceholder(mExecuteHead, executorHeadPath, this);

            // 重置参与人
            participantIds = new ArrayList<>();
            mParticipantAvatars.setAvatarResources(new long[]{});
    }

    // 添加附件到主界面
    private void addAttachments(final List<UploadAttachmentInfo> infos) {
        // Rows appear at once with WAIT_UPLOAD status; the upload starts one second later on the
        // activity handler with the current missionId. Without a network nothing is added.
        if (NetworkUtil.isNetworkAvailable(context)) {
            refreshAttachmentList(infos);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MissionAttachmentPresenter) presenter).uploadAttachments(
                            missionId, false, true, infos);
                }
            }, 1000);
        } else {
            ToastHelper.showToastInfoRes(R.string.add_attachment_fail_by_network);
        }
    }

    private void refreshAttachmentList(List<UploadAttachmentInfo> infos) {
        if (null == attachmentAdapter) {
            attachmentAdapter = new UploadAttachmentAdapter(infos, context);
            attachmentAdapter.setChildClickListener(new UploadAttachmentAdapter.UploadDeleteListener() {
                @Override public void onDelete(UploadAttachmentInfo item, int position) {
                    ((MissionAttachmentPresenter) presenter).handleAttachmentClick(item, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(context));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        } else {
            attachmentAdapter.addData(infos);
        }
    }

    /**
     * The hashCode id is temporary until onUploadSucceeded swaps in the server id; progress
     * callbacks find rows by whichever id is current.
     */
    private List<UploadAttachmentInfo> fromPhotos(List<PhotoInfo> photos) {
        List<UploadAttachmentInfo> results = new ArrayList<>();
        if (null!=photos && photos.size()>0) {
            for (PhotoInfo photoInfo: photos) {
                UploadAttachmentInfo info = new UploadAttachmentInfo();
                info.setAttachmentId(info.hashCode()); // 这里使用hashCode作为伪id
                info.setFile(new File(photoInfo.getAbsolutePath()));
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                results.add(info);
            }
        }

        return results;
    }

    private List<UploadAttachmentInfo> fromFile(File captureFile) {
        List<UploadAttachmentInfo> results = new ArrayList<>(1);

        UploadAttachmentInfo info = new UploadAttachmentInfo();
        info.setAttachmentId(info.hashCode()); // 这里使用hashCode作为伪id
        info.setFile(captureFile);
        info.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);

        results.add(info);

        return results;
    }

    private List<UploadAttachmentInfo> fromFileItems(List<FileItem> localFiles) {
        List<UploadAttachmentInfo> results = new ArrayList<>();
        if (null != localFiles && localFiles.size() > 0) {
            for (FileItem fileItem : localFiles) {
                UploadAttachmentInfo info = new UploadAttachmentInfo();
                info.setAttachmentId(info.hashCode()); // 这里使用hashCode作为伪id
                info.setFile(new File(fileItem.getPath()));
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                results.add(info);
            }
        }

        return results;
    }

    @Override
    public void onUploadStatusChanged(long uid, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        updateUploadStatus(uid, status, speed);
    }

    @Override public void onUploadFailed(long uid) {
        updateUploadStatus(uid, UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL, null);
    }

    /**
     * Finds the row by its temporary id, marks it succeeded, swaps in the server id and the
     * returned title as the file, and redraws only that row; any later callback must use the
     * server id.
     */
    @Override public void onUploadSucceeded(long uid, ArcSummaryBean result) {
        List<UploadAttachmentInfo> attachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo info: attachments) {
            if (info.getAttachmentId() == uid) {
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                info.setAttachmentId(result.id); // 替换数据id
                // 更新file
                info.setFile(new File(result.title));
                attachmentAdapter.notifyItemChanged(attachments.indexOf(info));

                break;
            }
        }
    }

    /**
     * Only the first row with a matching id is updated, and an unknown id changes nothing;
     * failures pass a null speed.
     */
    private void updateUploadStatus(long uid, UploadAttachmentInfo.AttachmentStatus status, String speed) {
        List<UploadAttachmentInfo> attachments = attachmentAdapter.getData();
        for (UploadAttachmentInfo info: attachments) {
            if (info.getAttachmentId() == uid) {
                info.setStatus(status);
                info.setSpeed(speed);
                attachmentAdapter.notifyItemChanged(attachments.indexOf(info));

                break;
            }
        }
    }

    /**
     * The position comes from the presenter's handling of a row click, so it indexes the adapter's
     * current list.
     */
    @Override public void onAttachmentRemoved(int position) {
        attachmentAdapter.removeItem(position);
    }

    /**
     * Files that failed are still listed, keeping their server id and showing UPLOAD_FAIL status;
     * null or empty input adds an empty list.
     */
    @Override public void onAttachmentsFailed(List<ArcSummaryBean> attachments) {
        List<UploadAttachmentInfo> results = new ArrayList<>();
        if (null != attachments && attachments.size() > 0) {
            for (ArcSummaryBean bean : attachments) {
                UploadAttachmentInfo info = new UploadAttachmentInfo();
                info.setAttachmentId(bean.id); // 匹配数据id
                info.setFile(new File(bean.title));
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL);
                results.add(info);
            }
        }

        refreshAttachmentList(results);
    }

    @Override public void onAttachmentsSucceeded(List<ArcSummaryBean> attachments) {
        refreshAttachmentList(toSuccessInfos(attachments));
    }

    /**
     * Maps server records to rows already marked UPLOAD_SUCCESS with their server ids; null or
     * empty input gives an empty list.
     */
    private List<UploadAttachmentInfo> toSuccessInfos(List<ArcSummaryBean> attachments) {
        List<UploadAttachmentInfo> results = new ArrayList<>();
        if (null != attachments && attachments.size() > 0) {
            for (ArcSummaryBean bean: attachments) {
                UploadAttachmentInfo info = new UploadAttachmentInfo();
                info.setAttachmentId(bean.id); // 匹配数据id
                info.setFile(new File(bean.title));
                info.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                results.add(info);
            }
        }

        return results;
    }

    /**
     * Stops pending uploads through the presenter and drops the delayed guide message, so neither
     * runs after the screen is gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        // clear all uploads
        ((MissionAttachmentPresenter) presenter).clearUploads();
        guideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands the presenter the activity handler, the same one addAttachments posts its delayed
     * upload to.
     */
    @Override public Handler getViewHandler() {
        return getHandler();
    }
}
