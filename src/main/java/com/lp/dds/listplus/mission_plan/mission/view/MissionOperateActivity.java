/*
 * Screen for creating a mission under a plan, creating one after choosing a project, or editing an
 * existing mission, chosen by the static operateType that the three start methods set. initView
 * either fills defaults or asks MissionPresenter to load the schedule; presenter callbacks then
 * write ids, form values and attachment rows back into fields and the adapter. Choices made on
 * other screens come back through onActivityResult and update projectId, planId, managerId and
 * participantIds. Save turns the form and these fields into a ScheduleItemBean through
 * buildScheduleItem for the presenter, and the success callbacks update MissionPlanManager and
 * finish. New attachments appear at once under a temporary id and are uploaded a second later,
 * with their rows updated as status reports arrive.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.event.FileOperateEvent3;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.message.view.ProjectFileSendActivity;
import com.lp.dds.listplus.mine.adapter.AttachmentAdapter2;
import com.lp.dds.listplus.mission_plan.MissionPlanManager;
import com.lp.dds.listplus.mission_plan.mission.presenter.MissionPresenter;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.util.DisplayUtils;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.PreferenceView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uikit.common.util.sys.DateUtils;
import uikit.common.util.sys.NetworkUtil;
import uikit.common.media.picker.PickImageOptions;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.data.MediaPicker;
import uikit.common.media.picker.data.PickedMedia;
import uikit.common.ui.widget.SwitchButton;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class MissionOperateActivity extends BaseActivity2 implements MissionOperateView
{
    //进入该界面的类别，1是在计划下创建任务，2是编辑任务，3是选择项目创建任务
    private static int operateType = -1;
    /**
     * Each request code pairs a started screen with its case in onActivityResult. Results from the
     * image picker started in showLocalFileMenu use the bare codes 107 and 108 instead of a named
     * constant.
     */
    private static final int REQ_COPY_PLAN = 140;
    private static final int REQ_CHOOSE_PROJECT = 141;
    private static final int REQ_CHOOSE_EXECUTOR = 205;
    private static final int REQ_CHOOSE_PAETICIPANT = 206;
    private static final int REQ_CLOUD_FILE = 207;
    private static final int REQ_PROJECT_FILE = 208;
    private static final int REQ_LOCAL_FILE = 209;
    private static final int REQ_PROJECT_ORGANIZATION_FILE = 214;
    /**
     * Takes one %s, the user id, and yields the avatar URL that is loaded into mExecuteHead
     * whenever the executor is set or changed.
     */
    private static final String IMAGE_SHOW_URL_FORMATTER = "http://services.app.example/tc/spaceService/showPersonIcon/%s/120/120";
    //传入field
    private String teamId;
    /**
     * Kept as a decimal string and parsed with Long.parseLong in buildScheduleItem. It comes from
     * the plan extra, from the edited mission, or from the REQ_COPY_PLAN result, and
     * resetPlanSelection sets it back to null.
     */
    private String planId;
    /**
     * Read from the project_type extra and 0 when that extra is absent. Only the value 5 changes
     * behaviour, in applyProjectTypeVisibility.
     */
    private int projectType;

    /**
     * Set only when the screen was started through startEdit. The edit path in initView,
     * fillFromItem and onArcSummariesLoaded all rely on it being present.
     */
    private MissionSummary missionSummary;
    /**
     * Sent as launch.id on save and used as the target of attachFiles. It is filled by
     * onScheduleLoaded or fillFromItem and must hold digits by save time.
     */
    private String scheduleId;

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.et_mission_name)
    EditText mEditMissionName;
    @Bind(R.id.tv_add_mission_desc)
    TextView mTvAddMissionDesc;
    @Bind(R.id.et_mission_desc)
    EditText mEditMissionDesc;
    @Bind(R.id.iv_execute_head)
    RoundedImageView mExecuteHead;
    @Bind(R.id.ll_container_execute)
    RelativeLayout mContainerExecute;
    @Bind(R.id.ll_container_take_part_in)
    RelativeLayout mContainerTakePartIn;
    @Bind(R.id.tv_start_time)
    TextView mStartTime;
    @Bind(R.id.rl_container_start_time)
    RelativeLayout mContainerStartTime;
    @Bind(R.id.tv_end_time)
    TextView mEndTime;
    @Bind(R.id.rl_container_end_time)
    RelativeLayout mContainerEndTime;
    @Bind(R.id.sb_set_visible)
    SwitchButton mSwitchVisible;
    @Bind(R.id.tv_who_see)
    TextView mTvWhoSee;
    @Bind(R.id.ib_local_file)
    ImageButton mBtnLocalFile;
    @Bind(R.id.ib_online_file)
    ImageButton mBtnOnlineFile;
    @Bind(R.id.rl_container)
    RelativeLayout mContainer;
    @Bind(R.id.rv_attachment_recycler)
    RecyclerView mAttachmentRecycler;
    @Bind(R.id.mission_edit_choose_project)
    PreferenceView mParentProject;
    @Bind(R.id.mission_edit_choose_plan)
    PreferenceView mParentPlan;

    /**
     * todayCalendar is the earliest date the start picker allows. startCalendar holds the chosen
     * start, defaulting to DateUtils.getCalendar(); it is the lower bound of the end picker and
     * the initial date of both pickers.
     */
    private Calendar todayCalendar = DateUtils.getCalendar();
    private Calendar startCalendar = DateUtils.getCalendar();
    /**
     * Stays null until an end date is picked or loaded. buildScheduleItem reads it only when the
     * end label is not the not-set string.
     */
    private Calendar endCalendar;
    //执行者（管理者）id
    private String managerId;
    //参与者id列表
    private ArrayList<String> participantIds = new ArrayList<>();
    /**
     * Stays 0 until the switch, a projectType of 5, or a loaded mission sets it. It is copied
     * unchanged into the saved item.
     */
    private int visibilityType;
    /**
     * The owning project as a decimal string. A newly chosen project id is compared with it as a
     * string.
     */
    private String projectId;
    //附件相关
    private List<UploadAttachmentInfo> attachments;
    /**
     * Null until the first attachment list is shown. canAddAttachment and remainingAttachmentSlots
     * treat null as zero rows, while the upload callbacks use the adapter directly.
     */
    private AttachmentAdapter2 attachmentAdapter;
    //任务计划是否改变
    private boolean planChanged;

    /**
     * The extras use the keys that readIntentExtras reads back: the project id travels under
     * task_id and the plan name under p2p_pname, which showScheduleInfo shows as the plan title.
     * operateType is set to 1 here, and the new screen reads it in initView.
     */
    public static void startWithPlan(Context context, String teamId, String planId, String projectId, int projectType, String pName)
    {
        Intent intent = new Intent(context, MissionOperateActivity.class);
        Bundle extras = new Bundle();
        extras.putString("teamId", teamId);
        extras.putString("plan", planId);
        extras.putInt("project_type", projectType);
        extras.putString("task_id", projectId);
        extras.putString("p2p_pname", pName);
        intent.putExtras(extras);
        context.startActivity(intent);
        operateType = 1;
    }

    /**
     * Starts with no extras, so every value readIntentExtras reads is null or 0, and the user has
     * to pick both project and plan on this screen.
     */
    public static void startCreate(Context context)
    {
        context.startActivity(new Intent(context, MissionOperateActivity.class));
        operateType = 3;
    }

    /**
     * The MissionSummary travels as a parcelable extra. readIntentExtras later takes projectId
     * from its itemBean.taskId.
     */
    public static void startEdit(Context context, MissionSummary missionSummary)
    {
        Intent intent = new Intent(context, MissionOperateActivity.class);
        intent.putExtra("mission_summary", missionSummary);
        context.startActivity(intent);
        operateType = 2;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_mission_operate;
    }

    @Override
    protected View getContainerView()
    {
        return mContainer;
    }

    @Override
    protected BasePresenter getPresenter()
    {
        // Delegates to createPresenter. The presenter field, which the rest of the class casts to
        // MissionPresenter, therefore comes from there.
        return createPresenter();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState)
    {
        // The keys match the extras written by the start methods. A missing key gives a null
        // string, a null summary, or 0 for project_type.
        teamId = savedInstanceState.getString("teamId");
        planId = savedInstanceState.getString("plan");
        projectType = savedInstanceState.getInt("project_type", 0);
        missionSummary = savedInstanceState.getParcelable("mission_summary");
        projectId = savedInstanceState.getString("task_id");
        // An edit summary overrides any task_id extra with its itemBean.taskId, so editing always
        // works inside the mission's own project.
        if (missionSummary != null)
        {
            projectId = String.valueOf(missionSummary.itemBean.taskId);
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        //键盘默认隐藏，弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.setContentView(layoutResID);
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        // LengthFilter truncates typed and pasted text at the limit instead of rejecting the whole
        // input.
        mEditMissionDesc.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(2000)//限制最大输入字符个数为2000
        });
        mEditMissionName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)//限制最大输入字符个数为100
        });
        // Types 1 and 3 share the create setup: defaults from the presenter, today as the start,
        // the end not set, and the current user as executor. Type 3 also shows the project
        // chooser. Any other value, including the initial -1, takes the edit path and needs
        // missionSummary.
        if (operateType == 1)
        {
            //显示进入该界面的操作类型，并默认填充任务卡片内容
            ((MissionPresenter) presenter).loadDefaults();
            setupToolbar(mToolbar, getString(R.string.create_new_mission), getString(R.string.create_new));
            showScheduleInfo(DateUtils.today("yyyy-MM-dd"), getString(R.string.not_set), UserSession.getUserId());
        } else if (operateType == 3)
        {
            ((MissionPresenter) presenter).loadDefaults();
            setupToolbar(mToolbar, getString(R.string.create_new_mission), getString(R.string.create_new));
            showScheduleInfo(DateUtils.today("yyyy-MM-dd"), getString(R.string.not_set), UserSession.getUserId());
            mParentProject.setVisibility(View.VISIBLE);
        } else
        {
            // The edit path requests the schedule for the mission's item id. The name, dates,
            // executor and participants are filled later by fillFromItem, which runs from
            // onArcSummariesLoaded.
            setupToolbar(mToolbar, getString(R.string.edit_mission), getString(R.string.save));
            ((MissionPresenter) presenter).loadSchedule(String.valueOf(missionSummary.itemBean.id));
            // The switch state and its label are set here, before bindVisibilitySwitch attaches
            // its listener, so these calls cannot reach that listener. visibilityType itself is
            // assigned later, in fillFromItem.
            mSwitchVisible.setChecked(missionSummary.itemBean.visibilityType == 1);
            mTvWhoSee.setText(getString(missionSummary.itemBean.visibilityType == 1 ? R.string.only_participant_see : R.string.all_people_see));
            mParentPlan.setTitle(missionSummary.scheduleSummaryBean.title);
            planId = String.valueOf(missionSummary.scheduleSummaryBean.id);
        }
        // Runs for every type after the branch above. The visibility listener is bound only after
        // all of this method's setChecked calls.
        resetPreferences();
        bindVisibilitySwitch();
    }

    private void resetPreferences()
    {
        mParentPlan.reset();
        mParentProject.reset();
    }

    /**
     * Shared by both create paths and by fillFromItem. It stores the executor id, writes the date
     * labels, applies the projectType override, then loads the executor's avatar. A p2p_pname
     * extra, which only startWithPlan writes, becomes the plan title.
     */
    private void showScheduleInfo(String startTime, String endTime, String executeId)
    {
        if (getIntent().hasExtra("p2p_pname"))
        {
            mParentPlan.setTitle(getIntent().getStringExtra("p2p_pname"));
        }
        managerId = executeId;
        setDateTexts(startTime, endTime);
        applyProjectTypeVisibility();
        ImageLoader.load(mExecuteHead, String.format(Locale.getDefault(), IMAGE_SHOW_URL_FORMATTER, executeId), this);
    }

    private void applyProjectTypeVisibility()
    {
        // For projectType 5 the switch, the label and visibilityType are all set to the
        // participants-only state together.
        if (projectType == 5)
        {
            mSwitchVisible.setChecked(true);
            mTvWhoSee.setText(R.string.only_participant_see);
            visibilityType = 1;
        }
    }

    private void setDateTexts(String startTime, String endTime)
    {
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);
    }

    @Override
    public void onScheduleLoaded(ScheduleItemBean defaultSchedule)
    {
        // Stores the default schedule id, which saves send as launch.id and attachment uploads
        // target. Until it arrives scheduleId is null, and Long.parseLong in buildScheduleItem
        // throws on a null string.
        scheduleId = String.valueOf(defaultSchedule.id);
    }

    private void bindVisibilitySwitch()
    {
        mSwitchVisible.setOnChangedListener(new SwitchButton.OnChangedListener()
        {
            @Override
            public void OnChanged(View v, boolean checkState)
            {
                //1为仅参与人可见，0为所有人可见
                if (checkState)
                {
                    visibilityType = 1;
                    mTvWhoSee.setText(R.string.only_participant_see);
                } else
                {
                    visibilityType = 0;
                    mTvWhoSee.setText(R.string.all_people_see);
                }
            }
        });
    }

    @OnClick({R.id.tv_edit, R.id.rl_container_start_time, R.id.rl_container_end_time, R.id.mission_edit_choose_project,
            R.id.mission_edit_choose_plan, R.id.tv_add_mission_desc, R.id.ll_container_execute, R.id.ll_container_take_part_in,
            R.id.ib_local_file, R.id.ib_online_file})
    public void onViewClicked(View view)
    {
        // All ten click targets bound in the view binder arrive here and are told apart by view
        // id. The date rows open pickers, the chooser rows need a project in type 3, and the file
        // buttons stop at ten attachments.
        switch (view.getId())
        {
            case R.id.tv_edit://点击保存
                // Only type 3 checks project and plan here, since the other types receive them
                // from the intent or the edited mission. The name check comes later, in
                // submitMission.
                if (operateType == 3)
                {
                    if (projectId == null)
                    {
                        ToastUtils.show("所属项目不能为空~");
                        break;
                    }
                    if (planId == null)
                    {
                        ToastUtils.show("所属计划不能为空~");
                        break;
                    }
                }
                submitMission();
                break;
            case R.id.rl_container_start_time:
                showDatePicker(true);
                break;
            case R.id.rl_container_end_time:
                showDatePicker(false);
                break;
            case R.id.mission_edit_choose_project:
                // The project can be changed only in type 3. In the other types a click on this
                // row does nothing.
                if (operateType == 3)
                {
                    ChooseProjectActivity.start(this);
                }
                break;
            case R.id.mission_edit_choose_plan:
                //需要先选择项目，创建的任务才能确定计划
                if (isProjectEmpty())
                {
                    ToastUtils.show(R.string.error_mission_create_empty_project);
                    break;
                }
                // Passes the current plan, schedule and project ids to the plan chooser.
                CopyMissionActivity.startForResult(this, planId, scheduleId, projectId);
                break;
            case R.id.tv_add_mission_desc:
                expandDescription(true);
                break;
            case R.id.ll_container_execute:
                if (isProjectEmpty())
                {
                    ToastUtils.show(R.string.error_mission_create_empty_project);
                    break;
                }
                // Mode 4 asks the contacts screen for the executor and mode 5 for participants.
                // openContactsChooser picks the preselected members according to this value.
                openContactsChooser(4, REQ_CHOOSE_EXECUTOR);
                break;
            case R.id.ll_container_take_part_in:
                if (isProjectEmpty())
                {
                    ToastUtils.show(R.string.error_mission_create_empty_project);
                    break;
                }
                openContactsChooser(5, REQ_CHOOSE_PAETICIPANT);
                break;
            case R.id.ib_local_file:
                // The local and online buttons share one limit: a menu opens only while fewer than
                // ten rows are shown, otherwise a warning appears.
                if (canAddAttachment())
                {
                    showLocalFileMenu();
                } else
                {
                    ToastUtils.showWarning(R.string.you_only_can_add_ten_attachment);
                }
                break;
            case R.id.ib_online_file:
                if (canAddAttachment())
                {
                    showOnlineFileMenu();
                } else
                {
                    ToastUtils.showWarning(R.string.you_only_can_add_ten_attachment);
                }
                break;
        }
    }

    /**
     * Can be true only in type 3. For types 1 and 2 an unset projectId never counts as empty.
     */
    private boolean isProjectEmpty()
    {
        return operateType == 3 && (projectId == null || projectId.isEmpty());
    }

    private boolean canAddAttachment()
    {
        // Parses as (adapter present and under 10 rows) or no adapter. For example, 9 rows gives
        // true, 10 rows gives false, and no adapter yet counts as zero rows.
        return attachmentAdapter != null && attachmentAdapter.getData().size() < 10 || attachmentAdapter == null;
    }

    private void submitMission()
    {
        // Nothing is sent when the trimmed name is empty; isNameEmpty shows the warning itself.
        // Only type 1 goes through createMission, while types 2 and 3 both call updateMission with
        // the built item.
        if (!isNameEmpty())
        {
            if (operateType == 1)
            {
                ((MissionPresenter) presenter).createMission(buildScheduleItem());
            } else
            {
                ((MissionPresenter) presenter).updateMission(buildScheduleItem());
            }
        }
    }

    private boolean isNameEmpty()
    {
        boolean empty = false;
        // Because the text is trimmed, a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(mEditMissionName.getText().toString().trim()))
        {
            ToastUtils.showWarning(R.string.misssion_name_can_not_null);
            empty = true;
        }
        return empty;
    }

    /**
     * Collects the form text and the id fields into the request bean. scheduleId, managerId,
     * planId and the session user id all go through Long.parseLong, so each must be a decimal
     * string here or a NumberFormatException is thrown.
     */
    private ScheduleItemBean buildScheduleItem()
    {
        String name = mEditMissionName.getText().toString().trim();
        String desc = mEditMissionDesc.getText().toString().trim();
        String endTime = mEndTime.getText().toString().trim();
        ScheduleItemBean launch = new ScheduleItemBean();
        launch.id = Long.parseLong(scheduleId);
        launch.title = name;
        launch.description = desc;
        // The start always comes from startCalendar, whatever the start label shows, and is
        // formatted with milliseconds and a timezone offset.
        launch.startDate = DateUtils.format(startCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        //未设置结束时间为空
        if (endTime.equals(getString(R.string.not_set)))
        {
            launch.endDate = "";
        } else
        {
            // Reached only when the end label holds a date. That happens only after the end picker
            // or fillFromItem has created endCalendar, and neither ever sets it back to null.
            launch.endDate = DateUtils.format(endCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        }
        launch.manager = Long.parseLong(managerId);
        long[] participantLongs;
        //若输入成员为null或没数据，则默认为管理成员
        if (participantIds == null || participantIds.size() == 0)
        {
            // Null or empty participants fall back to a one-element array holding the manager, so
            // managerId "42" with no participants gives [42]. Otherwise ids convert in order,
            // ["7","9"] giving [7, 9], and the manager is not added.
            participantLongs = new long[1];
            participantLongs[0] = Long.parseLong(managerId);
        } else
        {
            participantLongs = new long[participantIds.size()];
            for (int i = 0; i < participantIds.size(); i++)
            {
                participantLongs[i] = Long.parseLong(participantIds.get(i));
            }
        }
        launch.participant = participantLongs;
        launch.visibilityType = visibilityType;
        launch.resourceType = 40020001;
        // resourceId carries the plan, which is why a type 3 save is refused in onViewClicked
        // until a plan is chosen.
        launch.resourceId = Long.parseLong(planId);
        launch.creatorId = Long.parseLong(UserSession.getUserId());
        return launch;
    }

    private void expandDescription(boolean animated)
    {
        // Swaps the add-description link for the editor. When animated, the editor's height grows
        // from 0 to 120dp over 300ms by rewriting its layout params each frame, for example up to
        // 240px on a 2.0 density screen. Without animation the editor keeps the height from its
        // layout.
        mEditMissionDesc.setVisibility(View.VISIBLE);
        mTvAddMissionDesc.setVisibility(View.GONE);
        if (animated)
        {
            ValueAnimator animator = ValueAnimator.ofInt(0, DisplayUtils.dpToPx(context, 120.0F));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = mEditMissionDesc.getLayoutParams();
                    params.height = value;
                    mEditMissionDesc.requestLayout();
                }
            });
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * The operateType parameter shadows the static field of the same name and here means the
     * contacts mode, 4 or 5, not the screen type.
     */
    private void openContactsChooser(int operateType, int requestCode)
    {
        Bundle extras = new Bundle();
        extras.putInt("operate_type", operateType);
        // For mode 5 the current participants are preselected and the manager id is sent as
        // extra_object_id. For mode 4 a one-element list preselects the current manager.
        if (operateType == 5)
        {
            extras.putStringArrayList("selected_members", participantIds);
            extras.putString("extra_object_id", managerId);
        } else if (operateType == 4)
        {
            //存放管理者id
            ArrayList<String> managerId = new ArrayList<>(1);
            managerId.add(this.managerId);
            extras.putStringArrayList("selected_members", managerId);
        }
        //项目id
        extras.putString("task_id", projectId);
        startPage(ContactsChoseActivity.class, requestCode, extras);
    }

    @Override
    public void onArcSummariesLoaded(List<ArcSummaryBean> attachments)
    {
        // Order matters: ids and form fields are restored before the attachment list is built.
        // Both steps read missionSummary, so this callback only works in edit mode.
        fillFromItem();
        initAttachmentList(attachments);
    }

    /**
     * Restores the form from the edited item. The ids come from the item rather than the intent,
     * so planId is reset here to the item's resourceId.
     */
    private void fillFromItem()
    {
        ScheduleItemBean mission = missionSummary.itemBean;
        scheduleId = String.valueOf(mission.id);
        teamId = mission.teamId;
        planId = String.valueOf(mission.resourceId);
        mEditMissionName.setText(mission.title);
        String startTime;
        String endTime;
        // An empty date shows the not-set label and leaves its calendar untouched. A non-empty one
        // is shown as yyyy-MM-dd and also parsed into startCalendar or a new endCalendar, so the
        // pickers and the save use it.
        if (TextUtils.isEmpty(mission.startDate))
        {
            startTime = getString(R.string.not_set);
        } else
        {
            startTime = DateUtils.formatDate(mission.startDate, "yyyy-MM-dd");
            startCalendar.setTime(DateUtils.parse(mission.startDate));
        }
        if (TextUtils.isEmpty(mission.endDate))
        {
            endTime = getString(R.string.not_set);
        } else
        {
            endTime = DateUtils.formatDate(mission.endDate, "yyyy-MM-dd");
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateUtils.parse(mission.endDate));
        }
        showScheduleInfo(startTime, endTime, String.valueOf(mission.manager));
        // Assigned after showScheduleInfo, so the item's value replaces anything
        // applyProjectTypeVisibility put in the field.
        visibilityType = mission.visibilityType;
        expandDescription(false);
        mEditMissionDesc.setText(mission.description);
        // Loaded participant ids are appended to the existing list rather than replacing it.
        if (mission.participant != null && mission.participant.length > 0)
        {
            for (long watch : mission.participant)
            {
                participantIds.add(String.valueOf(watch));
            }
        }
    }

    private void initAttachmentList(List<ArcSummaryBean> attachments)
    {
        // The field is always set, but the adapter is created only when there is at least one
        // attachment. With none, attachmentAdapter stays null and the first added file creates it
        // in updateAttachmentList.
        this.attachments = toUploadedAttachments(attachments);
        if (this.attachments.size() > 0)
        {
            attachmentAdapter = new AttachmentAdapter2(this.attachments, context);
            attachmentAdapter.setListener(new AttachmentAdapter2.OnAttachmentActionListener()
            {
                @Override
                public void onAttachmentAction(UploadAttachmentInfo attachment, int position)
                {
                    ((MissionPresenter) presenter).deleteAttachment(attachment, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * The start picker cannot go earlier than today, and the end picker cannot go earlier than the
     * chosen start. Both pickers open on the start date.
     */
    private void showDatePicker(final boolean isStart)
    {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        View customView = View.inflate(this, R.layout.view_dialog_date_picker, null);
        DatePicker datePicker = (DatePicker) customView.findViewById(R.id.datePicker);
        if (isStart)
        {
            datePicker.setMinDate(todayCalendar.getTimeInMillis());
        } else
        {
            datePicker.setMinDate(startCalendar.getTimeInMillis());
        }
        datePicker.init(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener()
                {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // Choosing a date takes effect at once and closes the dialog. A new start
                        // resets the end label to not set, so an end date has to be chosen again,
                        // while endCalendar keeps its previous value.
                        String date = DateUtils.toDateString(year, monthOfYear, dayOfMonth);
                        Date currentChoose = DateUtils.parse(date);
                        if (isStart)
                        {
                            startCalendar.setTime(currentChoose);
                            setDateTexts(date, getString(R.string.not_set));
                        } else
                        {
                            endCalendar = Calendar.getInstance();
                            endCalendar.setTime(currentChoose);
                            mEndTime.setText(date);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(customView);
        dialog.show();
    }

    private void showOnlineFileMenu()
    {
        ActionSheetDialog dialog = new ActionSheetDialog(this).build();
        final Bundle params = new Bundle();
        // The cap is the number of free slots when the menu opens, for example 6 with 4 rows
        // shown. The project and cloud items share this one bundle, and the organization item
        // passes no cap.
        params.putInt("max_select_file_count", remainingAttachmentSlots());
        dialog.addSheetItem(getString(R.string.project_file), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener()
        {
            @Override
            public void onClick(int which)
            {
                startPage(ProjectFileBrowseActivity.class, REQ_PROJECT_FILE, params);
            }
        });
        dialog.addSheetItem(getString(R.string.cloud_file), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener()
        {
            @Override
            public void onClick(int which)
            {
                startPage(CloudFileBrowseActivity.class, REQ_CLOUD_FILE, params);
            }
        });
        dialog.addSheetItem(getString(R.string.organization_file), new ActionSheetDialog.ActionSheetListener()
        {
            @Override
            public void onClick(int which)
            {
                ProjectFileSendActivity.launchWithType(MissionOperateActivity.this, REQ_PROJECT_ORGANIZATION_FILE);
            }
        });
        dialog.show();
    }

    private void showLocalFileMenu()
    {
        ActionSheetDialog dialog = new ActionSheetDialog(this).build();
        int maxSelectCount = remainingAttachmentSlots();
        // With nothing attached (10 free) the image picker gets 9; otherwise it gets the free
        // count, for example 7 when 3 rows are shown. The camera item always allows one photo.
        final int maxSwitchIfFull = maxSelectCount == 10 ? 9 : maxSelectCount;
        final Bundle params = new Bundle();
        params.putInt("max_select_file_count", maxSelectCount);
        dialog.addSheetItem(getString(R.string.picker_image_folder), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener()
        {
            @Override
            public void onClick(int which)
            {
                PickImageActivity.start(MissionOperateActivity.this, 107, 1, new PickImageOptions.PickerOptionsBuilder().options, true,
                        maxSwitchIfFull, true, false, 0, 0);
            }
        });
        dialog.addSheetItem(getString(R.string.take_a_photo), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener()
        {
            @Override
            public void onClick(int which)
            {
                PickImageActivity.start(MissionOperateActivity.this, 108, 2, new PickImageOptions.PickerOptionsBuilder().options, false, 1, true, false, 0, 0);
            }
        });
        dialog.addSheetItem(getString(R.string.input_panel_local_file), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener()
        {
            @Override
            public void onClick(int which)
            {
                // is_upload is put into the shared bundle only when this item is clicked, just
                // before the local browser starts.
                params.putBoolean("is_upload", false);
                startPage(LocalFileBrowserActivity.class, REQ_LOCAL_FILE, params);
            }
        });
        dialog.show();
    }

    private int remainingAttachmentSlots()
    {
        // Counts the same way as canAddAttachment: 10 minus the rows shown, or 10 when there is no
        // adapter.
        return attachmentAdapter != null ? 10 - attachmentAdapter.getData().size() : 10;
    }

    @Override
    public void onSaveSuccess(MissionSummary mission)
    {
        // The new mission is added to the shared MissionPlanManager before the screen closes.
        MissionPlanManager.getInstance().addMission(mission);
        finish();
    }

    @Override
    public void onUpdateSuccess(MissionSummary mission)
    {
        // If a plan was chosen during editing, removeMission is called with projectId; otherwise
        // the returned mission is passed to updateMission. Either way a FileOperateEvent3 is
        // posted on the default EventBus before finishing.
        if (planChanged)
        {
            MissionPlanManager.getInstance().removeMission(projectId);
        } else
        {
            MissionPlanManager.getInstance().updateMission(mission);
        }
        EventBus.getDefault().post(new FileOperateEvent3());
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN is checked. The event always continues to super, so the tapped view
        // still receives it whether or not the keyboard was hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, event))
            {
                KeyboardUtils.hideKeyboard(v, this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns false when nothing has focus. A focused view that is not an EditText hides the
     * keyboard on any tap; for an EditText the result depends on where the tap lands.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event)
    {
        boolean hideKeyboard = false;
        if (v != null)
        {
            if (v instanceof EditText)
            {
                int[] leftTop = new int[2];
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // The bounds are exclusive. For example, an EditText at left 20, top 100, 300 wide
                // and 50 high keeps the keyboard only for x in (20, 320) and y in (100, 150), and
                // a tap exactly on an edge hides it.
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom)
                {
                    hideKeyboard = false;
                } else
                {
                    hideKeyboard = true;
                }
            } else
            {
                hideKeyboard = true;
            }
        }
        return hideKeyboard;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored entirely.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            case REQ_COPY_PLAN:
                // Once set here, planChanged stays true for the rest of the screen's life. A
                // missing extra_object_id yields the string "0".
                planChanged = true;
                planId = String.valueOf(data.getLongExtra("extra_object_id", 0));
                mParentPlan.setTitle(data.getStringExtra("p2p_pname"));
                break;
            case REQ_CHOOSE_PROJECT:
                //选择项目后刷新计划相关，清空默认参与人
                //如果选择的项目id与之前相同，则不做操作
                if (!String.valueOf(data.getLongExtra("extra_object_id", 0)).equals(projectId))
                {
                    // Only a different project resets the plan, executor and participants.
                    // Choosing the current project again, compared as decimal strings, changes
                    // nothing.
                    projectId = String.valueOf(data.getLongExtra("extra_object_id", 0));
                    mParentProject.setTitle(data.getStringExtra("p2p_pname"));
                    resetPlanSelection();
                }
                break;
            case REQ_CHOOSE_EXECUTOR:
                // List.remove(Object) drops only the first matching id, and the avatar is reloaded
                // for the new manager.
                managerId = data.getStringExtra("operate_member_id");
                //参与人列表中若包含新的管理者则移除
                if (participantIds != null && participantIds.contains(managerId))
                {
                    participantIds.remove(managerId);
                }
                ImageLoader.load(mExecuteHead, String.format(Locale.getDefault(), IMAGE_SHOW_URL_FORMATTER, managerId), this);
                break;
            case REQ_CHOOSE_PAETICIPANT:
                // Replaces the whole list with the chooser's selection. A missing extra leaves it
                // null, which buildScheduleItem treats as no participants.
                participantIds = data.getStringArrayListExtra("selected_members");
                break;
            // Image-folder picks and camera shots come back under the codes passed to
            // PickImageActivity.start in showLocalFileMenu. Both go through addAttachments for
            // immediate display and a delayed upload.
            case 107:
                List<PickedMedia> images = MediaPicker.parseResult(data);
                addAttachments(convertPickedMedia(images));
                break;
            case 108:
                String path = data.getStringExtra("file_path");
                File file = new File(path);
                addAttachments(wrapFile(file));
                break;
            // Project and cloud file picks are handed straight to the presenter with the schedule
            // id, without adding any rows here.
            case REQ_PROJECT_FILE:
            case REQ_CLOUD_FILE:
            {
                ArrayList operateFiles = data.getParcelableArrayListExtra("operate_files");
                ((MissionPresenter) presenter).attachFiles(scheduleId, true, operateFiles);
                break;
            }
            case REQ_LOCAL_FILE:
            {
                // Same file_path key as the camera result, but here it holds a list of FileItem.
                List<FileItem> fileItems = data.getParcelableArrayListExtra("file_path");
                addAttachments(convertBrowsedFiles(fileItems));
                break;
            }
            case REQ_PROJECT_ORGANIZATION_FILE:
            {
                ArrayList projectFiles = data.getParcelableArrayListExtra("selected_project_files");
                ((MissionPresenter) presenter).attachFiles(scheduleId, true, projectFiles);
                break;
            }
        }
    }

    private void resetPlanSelection()
    {
        // The plan goes back to unset, so a type 3 save is refused until a plan from the new
        // project is chosen. The executor returns to the current user and the participants are
        // cleared.
        planId = null;
        mParentPlan.setTitle(getString(R.string.mission_edit_choose_plan));
        //重置执行者为当前用户
        managerId = UserSession.getUserId();
        ImageLoader.load(mExecuteHead, String.format(Locale.getDefault(), IMAGE_SHOW_URL_FORMATTER, managerId), this);
        participantIds.clear();
    }

    /**
     * Without a network nothing is shown or uploaded. Otherwise the existing rows come first with
     * the new files appended, the adapter shows them at once, and the upload starts 1000ms later
     * on the base handler with the schedule id.
     */
    private void addAttachments(final List<UploadAttachmentInfo> uploadFiles)
    {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            List<UploadAttachmentInfo> shown = new ArrayList<>(uploadFiles);
            if (attachmentAdapter != null)
            {
                shown.addAll(0, attachmentAdapter.getData());
            }
            updateAttachmentList(shown);
            getBaseHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ((MissionPresenter) presenter).attachFiles(scheduleId, false, true, uploadFiles);
                }
            }, 1000);
        } else
        {
            ToastUtils.showWarning(R.string.add_attachment_fail_by_network);
        }
    }

    /**
     * The first call creates the adapter, its delete listener and the recycler setup. Later calls
     * only replace the adapter's data with the given list.
     */
    private void updateAttachmentList(List<UploadAttachmentInfo> uploadFiles)
    {
        if (attachmentAdapter == null)
        {
            attachmentAdapter = new AttachmentAdapter2(uploadFiles, context);
            attachmentAdapter.setListener(new AttachmentAdapter2.OnAttachmentActionListener()
            {
                @Override
                public void onAttachmentAction(UploadAttachmentInfo attachment, int position)
                {
                    ((MissionPresenter) presenter).deleteAttachment(attachment, position);
                }
            });
            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(context));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(attachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        } else
        {
            attachmentAdapter.setData(uploadFiles);
        }
    }

    /**
     * Null or empty input gives an empty list. Each picked path becomes a wrapper waiting for
     * upload.
     */
    private List<UploadAttachmentInfo> convertPickedMedia(List<PickedMedia> files)
    {
        List<UploadAttachmentInfo> wrapped = new ArrayList<>();
        if (files != null && files.size() > 0)
        {
            for (PickedMedia media : files)
            {
                UploadAttachmentInfo fileWrapper = new UploadAttachmentInfo();
                // The wrapper's own hashCode serves as its local id, which the upload callbacks
                // match on until onUploadSuccess replaces it with the server id.
                fileWrapper.setAttachmentId(fileWrapper.hashCode());
                fileWrapper.setFile(new File(media.getPath()));
                fileWrapper.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                wrapped.add(fileWrapper);
            }
        }
        return wrapped;
    }

    /**
     * Wraps one file, such as a camera shot, in the same waiting-for-upload form as the list
     * converters.
     */
    private List<UploadAttachmentInfo> wrapFile(File file)
    {
        List<UploadAttachmentInfo> wrapped = new ArrayList<>(1);
        UploadAttachmentInfo fileWrapper = new UploadAttachmentInfo();
        fileWrapper.setAttachmentId(fileWrapper.hashCode());
        fileWrapper.setFile(file);
        fileWrapper.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
        wrapped.add(fileWrapper);
        return wrapped;
    }

    private List<UploadAttachmentInfo> convertBrowsedFiles(List<FileItem> files)
    {
        List<UploadAttachmentInfo> wrapped = new ArrayList<>();
        if (files != null && files.size() > 0)
        {
            for (FileItem item : files)
            {
                UploadAttachmentInfo fileWrapper = new UploadAttachmentInfo();
                fileWrapper.setAttachmentId(fileWrapper.hashCode());
                fileWrapper.setFile(new File(item.getPath()));
                fileWrapper.setStatus(UploadAttachmentInfo.AttachmentStatus.WAIT_UPLOAD);
                wrapped.add(fileWrapper);
            }
        }
        return wrapped;
    }

    @Override
    public void onUploadStatus(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String info)
    {
        // The info string is stored as the row's speed text.
        updateAttachmentStatus(attachmentId, status, info);
    }

    @Override
    public void onUploadFailed(long attachmentId)
    {
        updateAttachmentStatus(attachmentId, UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL, null);
    }

    @Override
    public void onUploadSuccess(long attachmentId, ArcSummaryBean attachment)
    {
        // Finds the first row with the local id, marks it uploaded, swaps in the server id and a
        // File named by the server title, and redraws only that row. An unknown id changes
        // nothing, but attachmentAdapter must already exist.
        List<UploadAttachmentInfo> files = attachmentAdapter.getData();
        for (UploadAttachmentInfo file : files)
        {
            if (file.getAttachmentId() == attachmentId)
            {
                file.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                file.setAttachmentId(attachment.id);
                file.setFile(new File(attachment.title));
                attachmentAdapter.notifyItemChanged(files.indexOf(file));
                break;
            }
        }
    }

    private void updateAttachmentStatus(long attachmentId, UploadAttachmentInfo.AttachmentStatus status, String info)
    {
        // Shared by the status and failure callbacks; the failure case passes null, which clears
        // the speed text. Only the first row with a matching id is changed and redrawn.
        List<UploadAttachmentInfo> files = attachmentAdapter.getData();
        for (UploadAttachmentInfo file : files)
        {
            if (file.getAttachmentId() == attachmentId)
            {
                file.setStatus(status);
                file.setSpeed(info);
                attachmentAdapter.notifyItemChanged(files.indexOf(file));
                break;
            }
        }
    }

    @Override
    public void removeAttachment(int index)
    {
        // index is an adapter position.
        attachmentAdapter.removeItem(index);
    }

    @Override
    public void onAttachmentsLoadFailed(List<ArcSummaryBean> arcSummaryBeen)
    {
        // Attachments are still listed when loading fails, each marked UPLOAD_FAIL with its server
        // id and title, and they replace whatever the adapter held.
        List<UploadAttachmentInfo> uploaded = new ArrayList<>();
        if (arcSummaryBeen != null && arcSummaryBeen.size() > 0)
        {
            for (ArcSummaryBean bean : arcSummaryBeen)
            {
                UploadAttachmentInfo uploadFile = new UploadAttachmentInfo();
                uploadFile.setAttachmentId(bean.id);
                uploadFile.setFile(new File(bean.title));
                uploadFile.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL);
                uploaded.add(uploadFile);
            }
        }
        updateAttachmentList(uploaded);
    }

    @Override
    public void onAttachmentsLoaded(List<ArcSummaryBean> arcSummaryBeen)
    {
        // Replaces the list with the server's attachments, all marked as uploaded.
        updateAttachmentList(toUploadedAttachments(arcSummaryBeen));
    }

    /**
     * Never returns null: null or empty input gives an empty list. Each File holds only the
     * attachment title, not a local path.
     */
    @NonNull
    private List<UploadAttachmentInfo> toUploadedAttachments(List<ArcSummaryBean> arcSummaryBeen)
    {
        List<UploadAttachmentInfo> uploaded = new ArrayList<>();
        if (arcSummaryBeen != null && arcSummaryBeen.size() > 0)
        {
            for (ArcSummaryBean bean : arcSummaryBeen)
            {
                UploadAttachmentInfo uploadFile = new UploadAttachmentInfo();
                uploadFile.setAttachmentId(bean.id);
                uploadFile.setFile(new File(bean.title));
                uploadFile.setStatus(UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS);
                uploaded.add(uploadFile);
            }
        }
        return uploaded;
    }

    @Override
    protected void onDestroy()
    {
        // The presenter is released after the base class's own teardown.
        super.onDestroy();
        ((MissionPresenter) presenter).release();
    }

    @Override
    public Handler getHandler()
    {
        // Returns the same base handler that addAttachments uses to post its delayed upload.
        return getBaseHandler();
    }

    protected MissionPresenter createPresenter()
    {
        // Called by getPresenter; a subclass can override it to supply a different
        // MissionPresenter.
        return new MissionPresenter(this);
    }
}
