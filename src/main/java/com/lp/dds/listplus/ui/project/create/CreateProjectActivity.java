/*
 * Collects a project's name, summary, level, start and end dates, parent, owning organization and
 * members, and hands them to a TaskPresenter that creates or updates a task. launch and
 * launchForOrganization pack the extras that handleIntentExtras reads before initView builds the
 * toolbar, defaults, member grid and a one-time guide popup. The finish click validates the name,
 * turns the adapter's accounts into long ids, posts a sticky CreateProjectEvent, then calls
 * updateTaskDynamic when a task id was passed in and addOrUpdateTask otherwise. Results come back
 * through onTaskSummaryLoaded, showError and, for operate type 2, the TeamDataCache listener
 * registered in initView and unregistered in onDestroy.
 */
package com.lp.dds.listplus.ui.project.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.message.view.GroupSettingActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.team.model.Team;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import uikit.common.util.sys.DateTimeUtils;
import uikit.session.activity.GroupChatActivity;
import uikit.session2.TeamDataCache;

/**
 * 新建项目
 */

public class CreateProjectActivity extends BaseMvpActivity implements TaskSummaryView, TeamDataCache.TeamListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_container_start_time)
    RelativeLayout mRlContainerStartTime;
    @BindView(R.id.tx_create_project_subtitle_des)
    TextView mSubtitleDes;
    @BindView(R.id.rl_container_end_time)
    RelativeLayout mRlContainerEndTime;

    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.et_project_name)
    EditText mEtProjectName;
    @BindView(R.id.et_project_description)
    EditText mEtProjectDescription; // 项目摘要
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.tv_member_count)
    TextView mTextViewCount;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_parent)
    TextView mTvParent;
    @BindView(R.id.rl_container_chose_parent)
    RelativeLayout mRlContainerChoseParent;

    @BindView(R.id.tv_belong)
    TextView mTvProjectBelong; // 项目所属
    @BindView(R.id.rl_container_belong)
    RelativeLayout mRlProjectBelong;

    @BindView(R.id.rl_container_project_level)
    RelativeLayout mRlContainerProjectLevel;
    @BindView(R.id.tv_project_level)
    TextView mTvProjectLevel;



    @BindView(R.id.tv_parent_name)
    TextView mTvParentName;


    private LoadingDialog loadingDialog;

    private String projectDescription = "";
    private io.reactivex.disposables.Disposable disposable;
    private String projectName;
    /**
     * Comes from "project_operate_type" with -1 when absent. The code treats 0 as a new project, 1
     * as a sub-project, which shows the parent picker and hides the owner row and summary, and 2
     * as a group-chat request that finishes in onTeamsUpdated.
     */
    private int operateType; // 操做类型
    private String activityTitle;
    /**
     * Read only in onTeamsUpdated, when operate type 2 opens this session.
     */
    private String sessionId;// 当前进入的会话id【用于打开新会话】
    /**
     * Serializable extra appended after the owner entry in setupMemberList; it may be null when
     * not passed.
     */
    private ArrayList<TeamMemberAdapter.TeamMemberItem> operateMembers; // 数据源
    /**
     * When this is non-blank, the finish click updates this task instead of creating a new one.
     */
    private String taskId;
    /**
     * Filled from the summary the presenter returns; types 0 and 1 open this team's session.
     */
    private String teamId;
    /**
     * 0 normal, 1 important, 2 very important, set only by showLevelDialog; the default 0 matches
     * the "normal" label from setupDefaultValues.
     */
    private int projectLevel; // 项目级别

    /**
     * Zero or less means no parent was chosen, and type 1 creation is refused until request 112
     * returns a positive id.
     */
    private long parentId; // 父项目id
    /**
     * 0 means a personal project. Non-zero disables the owner row, loads its title, switches the
     * member count wording and passes -1 to the parent picker.
     */
    private long organizationId; // 组织Id

    // 当前日历
    private Calendar currentCalendar = DateTimeUtils.getCalendar();
    // 开始日历
    private Calendar startCalendar = DateTimeUtils.getCalendar();
    // 结束日历
    private Calendar endCalendar;

    /**
     * Rebuilt from the adapter's normal accounts on every finish click.
     */
    private long[] memberIds;
    /** Member Adapter **/
    private ArrayList<TeamMemberAdapter.TeamMemberItem> memberItems = new ArrayList<>();
    private TeamMemberAdapter memberAdapter;
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Shows the owner-row guide popup at most once, recorded in SPUtils under
     * "CreateProjectActivity". It needs the row to be visible, so type 1 screens, which hide it,
     * never show it or set the flag.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mRlProjectBelong.getVisibility() == View.VISIBLE) {
                    if (!SPUtils.getInstance().getBoolean("CreateProjectActivity")) {
                        PopupHelper.showAbove(CreateProjectActivity.this, mRlProjectBelong, R.layout.pop_view_add_project_tips_guide, null);
                        SPUtils.getInstance().put("CreateProjectActivity", true);
                    }
                }
            }
        }
    };


    /**
     * Only the operate type is passed, so organizationId later reads as 0 and the project starts
     * as personal.
     */
    public static void launch(Context context, int operateType) {
        Intent intent = new Intent(context, CreateProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("project_operate_type", operateType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Fixes the owning organization; setupInitialState then locks the owner row for this id.
     */
    public static void launchForOrganization(Context context, int operateType, long organizationId) {
        Intent intent = new Intent(context, CreateProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("project_operate_type", operateType);
        bundle.putLong("organizationId", organizationId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_project;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        projectName = bundle.getString("project_name");
        taskId = bundle.getString("task_id");
        // The default -1 matches no case in onTaskSummaryLoaded or showError, so those callbacks
        // do no type-specific work.
        operateType = bundle.getInt("project_operate_type", -1);
        sessionId = bundle.getString("current_chat_friend_session_id");
        // getLong yields 0 when the key is missing, which the rest of the screen reads as a
        // personal project.
        organizationId = bundle.getLong("organizationId"); // 取值
        activityTitle = bundle.getString("activity_title");
        operateMembers = (ArrayList< TeamMemberAdapter.TeamMemberItem>) bundle.getSerializable("operate_members");
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // A passed activity title replaces the default "create new project" toolbar title.
        String title = TextUtils.isEmpty(activityTitle) ? getString(R.string.create_new_project) : activityTitle;
        setupToolbar(mToolbar, title, getString(R.string.finish));
        setupInitialState();
        setupDefaultValues();
        setupMemberList();
        // Paired with the unregister in onDestroy; type 2 completes through onTeamsUpdated.
        TeamDataCache.getInstance().registerTeamListener(this);
        // The finish click reads projectDescription rather than the EditText, so this watcher
        // keeps the field in step with every edit.
        mEtProjectDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                projectDescription = editable.toString();
            }
        });
        loadingDialog = new LoadingDialog(this);
        // Message 0 arrives 500 ms later, and the handler re-checks the owner row's visibility and
        // the saved flag.
        guideHandler.sendEmptyMessageDelayed(0,500);
    }

    private void setupInitialState() {
        // 设置视图和默认值
        if (!TextUtils.isEmpty(projectName) && TextUtils.isEmpty(activityTitle)) {
            mEtProjectName.setText(projectName);
            mTvTitle.setText("新建项目");
        }

        // Type 2 copies the passed name into the field whatever the title is.
        if (operateType == 2) {
            mEtProjectName.setText(projectName);
        }

        // Sub-project mode shows the parent chooser and hides the owner row, the summary label and
        // the summary field.
        if (operateType == 1) {
            mTvTitle.setText("新建子项目");
            mRlContainerChoseParent.setVisibility(View.VISIBLE);
            mRlProjectBelong.setVisibility(View.GONE);
            mSubtitleDes.setVisibility(View.GONE);
            mEtProjectDescription.setVisibility(View.GONE);
        }

        // 组织下的项目: 不可切换所属, 加载所属名称
        if (organizationId != 0) {
            mRlProjectBelong.setEnabled(false);
            loadBelongName();
        }


    }

    /**
     * Posts the organization id as taskId with the current account id as proxyUserToken. On result
     * code 200 it sets the owner label to the returned summary title; errors leave the label as it
     * was.
     */
    public void loadBelongName(){
        HttpRequest httpRequest = new HttpRequest("https://services.tasks.example/tc/taskTeamService/findTaskTeamBo", new ResultCallback2() {
            @Override
            public void onResponse(String response, int id) {
                Result<TaskBO> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskBO>>() {});
                if(result.code==200){
                    mTvProjectBelong.setText(result.data.summaryBean.title);
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("taskId", String.valueOf(organizationId));

        httpRequest.execute();
    }



    /**
     * The start label shows today, which matches startCalendar, and the end label shows "--" while
     * endCalendar is null.
     */
    private void setupDefaultValues() {
        mTvProjectLevel.setText(getString(R.string.normal));
        mTvStartTime.setText(DateTimeUtils.formatNow("yyyy-MM-dd"));
        mTvEndTime.setText("--");
    }


    @OnClick({R.id.rl_container_belong, R.id.rl_container_chose_parent, R.id.rl_container_end_time, R.id.rl_container_project_level, R.id.rl_container_start_time, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // validateName returns true for an empty name, so this block runs only for a
                // non-empty trimmed name, which it has also stored in projectName.
                if (!validateName()) {
                    // 0 for sub-projects and 1 otherwise; carried by the sticky
                    // CreateProjectEvent.
                    int fragmentType = operateType == 1 ? 0 : 1;

                    // 参与人群
                    ArrayList<String> ids = memberAdapter.getNormalAccounts();
                    // Each account string is parsed as a long; the owner entry uses String.valueOf
                    // of the account, so its id passes through too.
                    memberIds = new long[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        memberIds[i] = Long.parseLong(ids.get(i));
                    }

                    // 更新, 刷新
                    if (taskId != null && !taskId.trim().isEmpty()) {
                        EventBus.getDefault().postSticky(new CreateProjectEvent(fragmentType));
                        loadingDialog.show();
                        Date endTime = endCalendar == null ? null : endCalendar.getTime();
                        ActivityStack.getInstance().finishActivitiesOf(GroupChatActivity.class);
                        ActivityStack.getInstance().finishActivitiesOf(GroupSettingActivity.class);
                        ((TaskPresenter) presenter).updateTaskDynamic(taskId, projectName, projectDescription, projectLevel, startCalendar.getTime(), endTime, organizationId, memberIds);

                    } else {
                        // Checked before any event is posted, so a sub-project without a parent
                        // only shows a toast and nothing is sent.
                        if (operateType == 1 && parentId <= 0) {// 选择父项目
                            ToastHelper.showToastText(getString(R.string.create_project_error_empty_parent));
                            return;
                        }
                        EventBus.getDefault().postSticky(new CreateProjectEvent(fragmentType));

                        // The loading dialog appears only when a network connection exists.
                        if (NetworkUtils.isConnected()) {
                            loadingDialog.show();
                        } else {
                            loadingDialog.dismiss();
                        }

                        // The end date is optional and is sent as null when none was picked.
                        if (endCalendar != null) {
                            ((TaskPresenter) presenter).addOrUpdateTask(projectName, projectDescription, projectLevel, startCalendar.getTime(), endCalendar.getTime(), parentId, organizationId, memberIds);
                        } else {
                            ((TaskPresenter) presenter).addOrUpdateTask(projectName, projectDescription, projectLevel, startCalendar.getTime(), null, parentId, organizationId, memberIds);
                        }
                    }
                }
                break;
            case R.id.rl_container_start_time:
                showDatePicker(true);
                break;

            case R.id.rl_container_end_time:
                showDatePicker(false);
                break;

            case R.id.rl_container_chose_parent:
                // Passes -1 inside an organization and 0 otherwise; the pick returns as request
                // 112.
                if (organizationId != 0) {
                    ProjectSelectedActivity.startForType(this, 112, -1);
                } else {
                    ProjectSelectedActivity.startForType(this, 112, 0);
                }
                break;

            case R.id.rl_container_belong:
                // The chosen owner returns as request 119 in onActivityResult.
                SwitchOrganizationActivity.startFromActivityWithTitle(this, 119, organizationId, "选择项目所属");
                break;

            case R.id.rl_container_project_level:
                showLevelDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                // A missing parent_id gives 0, which still fails the sub-project guard in
                // onViewClicked.
                parentId = data.getLongExtra("parent_id", 0);
                mTvParentName.setText(data.getStringExtra("p2p_pname"));
            }
        }else if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                // Choosing a personal project resets organizationId to 0; otherwise company_id
                // becomes the owner and its name fills the label.
                if (data.getBooleanExtra("is_person_project", false)) {
                    organizationId = 0;
                    mTvProjectBelong.setText(R.string.project_belong_person);
                } else {
                    organizationId = data.getLongExtra("company_id", 0);
                    mTvProjectBelong.setText(data.getStringExtra("p2p_pname"));

                }
            }

        }

        // Checked separately from the 112/119 branches; the friends picked in the member chooser
        // are appended to the grid.
        if (resultCode == RESULT_OK && requestCode == 109) {
            ArrayList<String> operateIds = data.getStringArrayListExtra("operate_member_id");
            ArrayList<com.lp.dds.listplus.network.entity.result.Friend> operateMembers = data.getParcelableArrayListExtra("operate_members");
            addFriendMembers(operateMembers);
        }
    }

    @Override
    public void onTeamsUpdated(List<Team> teams) {
        loadingDialog.dismiss();
        if (operateType == 2) {
            setResult(RESULT_OK, new Intent().putExtra("project_operate_type", operateType));
            SessionHelper.openTaskSessionByState(this, sessionId, 0, 2); // 打开Team 会话窗口
            finish();
        }
    }

    /**
     * 验证名字
     */
    private boolean validateName() {
        // Trims before checking, so input of only spaces becomes "" and counts as empty.
        projectName = mEtProjectName.getText().toString().trim();

        if (TextUtils.isEmpty(projectName)) {
            ToastHelper.showToastInfo(getString(R.string.project_name_can_not_null));
            // true means invalid here, the reverse of what the name suggests.
            return true;
        }
        return false;
    }

    /**
     * 显示项目级别选择
     */
    private void showLevelDialog() {
        // Three entries map labels to levels 0, 1 and 2; closing the sheet without a pick keeps
        // the current level.
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
        dialog.addItem(getString(R.string.normal), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                mTvProjectLevel.setText(getString(R.string.normal));
                projectLevel = 0;
            }
        });

        dialog.addItem(getString(R.string.important), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                mTvProjectLevel.setText(getString(R.string.important));
                projectLevel = 1;
            }
        });

        dialog.addItem(getString(R.string.very_important), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                mTvProjectLevel.setText(getString(R.string.very_important));
                projectLevel = 2;
            }
        });
        dialog.show();
    }

    /**
     * Types 0 and 1 open the new team's session and close this screen. Type 2 only posts
     * MessageEvent(1) and stays open until onTeamsUpdated.
     */
    @Override
    public void onTaskSummaryLoaded(TaskSummaryBean taskSummary) {
        // teamId is stored first for every type, including 2, where no session is opened here.
        teamId = taskSummary.teamId;
        switch (operateType) {
            case 0: // 创建项目
                SessionHelper.openTaskSessionByState(this, teamId, 0, 2); // 打开Team 会话窗口
                finish();
                break;

            case 1: // 创建子项目
                SessionHelper.openTaskSessionByState(this, teamId, 0, 2);
                finish();
                break;

            case 2: // 请求创建群聊
                // A plain post, unlike the sticky CreateProjectEvent sent before the request.
                MessageEvent messageEvent = new MessageEvent(1);
                EventBus.getDefault().post(messageEvent);
                break;

            default:

                break;
        }
    }

    @Override
    public void showError(String message) {
        // Hides the dialog for every type; for an unknown type such as -1, no toast is shown.
        loadingDialog.hide();
        switch (operateType) {
            case 0:
                showToast(message);
                break;

            case 1:
                showToast(message);
                break;

            case 2:
                showToast(message);
                break;
        }
    }

    /**
     * 展示时间选择器
     *
     * @param startBtn true 开始时间
     */
    public void showDatePicker(final boolean startBtn) {
        // Both pickers open on the start date. The end picker's minimum is the start, so if the
        // start is the 10th, earlier days cannot be chosen as the end.
        final AppCompatDialog dialog = new AppCompatDialog(this);
        View view = View.inflate(this, R.layout.view_dialog_date_picker, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        if (!startBtn) { // 结束时间不早于开始时间
            datePicker.setMinDate(startCalendar.getTimeInMillis());
        }
        datePicker.init(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        // The picked day is formatted and parsed back, so the calendar and label
                        // come from the same string.
                        String dateTime = DateTimeUtils.formatDate(year, month, day);
                        Date date = DateTimeUtils.parseDate(dateTime);
                        if (startBtn) {
                            startCalendar.setTime(date);
                            mTvStartTime.setText(dateTime);
                            // Picking a start date resets the end date and its label to "--".
                            endCalendar = null;
                            mTvEndTime.setText("--");
                        } else {
                            // A fresh Calendar each time, so endCalendar stops being null, and the
                            // finish click sends it.
                            endCalendar = Calendar.getInstance();
                            endCalendar.setTime(date);
                            mTvEndTime.setText(dateTime);
                        }
                        // The dialog closes on the first date change, so one tap makes the choice.
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    protected TaskPresenter createPresenter() {
        // onViewClicked casts presenter to TaskPresenter, which depends on this returning one.
        return new TaskPresenter(this);
    }



    /**
     * 点击输入框之外时收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触屏事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前拥有点击事件的焦点
            View v = this.getCurrentFocus();
            // A view that is null or not an EditText counts as outside too, so hideSoftInput is
            // also called then; the event is always passed on afterwards.
            if (isTouchOutsideEdit(v, ev)) {
                KeyboardUtils.hideSoftInput(v, this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setupMemberList() {
        // A five-column grid of member avatars.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        // The current account is always added first and labelled "owner".
        TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, null, String.valueOf(AppState.getAccount()), "owner");
        memberItems.add(item);
        if (operateMembers != null && operateMembers.size() > 0) {
            memberItems.addAll(operateMembers);
        }
        // buildMemberList puts the ADD placeholder ahead of the owner and the passed members.
        memberAdapter = new TeamMemberAdapter(buildMemberList(memberItems), this);

        // 默认全选
        memberAdapter.setSelectAll(true);
        // The ADD tile opens the contact chooser through addAddButton().
        memberAdapter.setAddListener(new TeamMemberAdapter.AddListener() {
            @Override
            public void onAdd() {
                addAddButton();
            }
        });

        memberAdapter.setDeleteListener(new TeamMemberAdapter.DeleteListener() {
            @Override
            public void onDelete(String account) {
                memberAdapter.removeMember(account);
                updateMemberCount();
            }
        });

        // A tap removes that member unless it is the user's own account.
        memberAdapter.setChildClickListener(new TeamMemberAdapter.AccountClickListener() {
            @Override
            public void onAccountClick(String account) {
                // 不能删除自己
                if (!account.equals(AppState.getAccount())) {
                    memberAdapter.removeMember(account);
                    updateMemberCount();
                }
            }
        });

        updateMemberCount();
        mRecycler.setAdapter(memberAdapter);
    }

    /**
     * Returns a new list: one ADD placeholder, then the given items in order. originalItems is not
     * changed.
     */
    private List<TeamMemberAdapter.TeamMemberItem> buildMemberList(ArrayList<TeamMemberAdapter.TeamMemberItem> originalItems) {
        List<TeamMemberAdapter.TeamMemberItem> items = new ArrayList<>();

        addAddButton(items);
        // 添加成员
        items.addAll(originalItems);

        return items;
    }

    /**
     * 添加添加选项
     */
    private void addAddButton(List<TeamMemberAdapter.TeamMemberItem> items) {
        items.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD, null, null, null));
    }

    private void addAddButton() {
        // Passes the current non-owner accounts and the visible contacts; the selection returns as
        // request 109.
        ContactsGroupChoseActivity.startChooseMembers(this,
                -1,
                2,
                109, getString(R.string.add_member), memberAdapter.getNonOwnerAccounts(), ContactManager.getInstance().getVisibleContacts());
    }

    private void updateMemberCount() {
        // One less than getData().size(); for example, 4 entries show a count of 3.
        String count = String.valueOf(memberAdapter.getData().size() - 1);
        String result;
        // Chooses the company or the project wording from organizationId as it stands when the
        // count is refreshed.
        if (organizationId != 0) {
            result = String.format(getString(R.string.show_company_member), count);
        } else {
            result = String.format(getString(R.string.show_project_member), count);
        }
        mTextViewCount.setText(result);
    }

    /**
     * 增加好友成员
     */
    public void addFriendMembers(List<Friend> friends) {
        // Each friend's id becomes the account string and pname the label; items go to the adapter
        // and to memberItems.
        ArrayList<TeamMemberAdapter.TeamMemberItem> members = new ArrayList<>();
        for (Friend friend : friends) {
            TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, null,
                    String.valueOf(friend.id), friend.pname);
            members.add(item);
            memberItems.add(item);
        }
        memberAdapter.addMembers(members);
        updateMemberCount();
    }

    /**
     * 是否是点击输入框之外（即需要收起键盘的区域）
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent event) {
        // Compares the touch's view-relative getX/getY with the field's window location, and the
        // edges count as outside. For a field at left 40 with width 200, x = 240 is outside.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom;
        }
        return true;
    }

    // 销毁
    @Override
    protected void onDestroy() {
        // Dismisses the dialog, unregisters the team listener and clears the handler, so a pending
        // guide message cannot show a popup after destroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (disposable != null) {
            disposable.isDisposed();
        }
        TeamDataCache.getInstance().unregisterTeamListener(this);
        super.onDestroy();
        guideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onTeamChanged(Team team) {
    }

}
