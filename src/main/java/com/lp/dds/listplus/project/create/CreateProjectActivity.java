/*
 * Collects a new project's name, level, start and end dates, and either a parent project or an
 * owning organization, then hands them to CreateProjectPresenter when the title-bar action is
 * tapped. Launch arguments set operateType, which decides which rows are shown and how creation,
 * results and errors are handled. The parent and organization pickers report back through
 * onActivityResult under request codes 112 and 119. After a request, the screen waits for
 * TeamDataCache to report updated teams, then opens a chat and finishes. The listener is
 * registered in initView and removed in onDestroy.
 */
package com.lp.dds.listplus.project.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.FileOperateEvent4;
import com.lp.dds.listplus.chat.helper.ChatLauncher;
import com.lp.dds.listplus.mine.organization.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uikit.session2.TeamDataCache;
import uikit.common.util.sys.DateTimeUtils;

/**
 * 创建项目
 */
public class CreateProjectActivity extends BaseActivity2 implements CreateProjectView, TeamDataCache.TeamListener {

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_parent)
    TextView mTvParent;
    @Bind(R.id.rl_container_chose_parent)
    RelativeLayout mRlContainerChoseParent;
    @Bind(R.id.et_project_name)
    EditText mEtProjectName;
    @Bind(R.id.tx_create_project_subtitle_des)
    TextView mSubtitleDes;
    @Bind(R.id.et_project_description)
    EditText mEtProjectDescription;
    @Bind(R.id.tv_project_level)
    TextView mTvProjectLevel;
    @Bind(R.id.rl_container_project_level)
    RelativeLayout mRlContainerProjectLevel;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.rl_container_start_time)
    RelativeLayout mRlContainerStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.rl_container_end_time)
    RelativeLayout mRlContainerEndTime;
    @Bind(R.id.tv_parent_name)
    TextView mTvParentName;
    @Bind(R.id.rl_container_belong)
    RelativeLayout mRlProjectBelong;
    @Bind(R.id.tv_belong)
    TextView mTvProjectBelong;

    private String projectName;
    /**
     * Starts as an empty string, so the presenter gets "" rather than null.
     */
    private String description = "";
    /**
     * 0 normal, 1 important, 2 very important, set only from showLevelDialog; the default 0
     * matches the "normal" label shown by initDefaultValues.
     */
    private int projectLevel;
    /**
     * Captured once when the activity is created and used as the earliest date the start picker
     * allows.
     */
    private Calendar today = DateTimeUtils.getCalendar();
    /**
     * Defaults to now; it is the earliest date the end picker allows and the initial date for both
     * pickers.
     */
    private Calendar startTime = DateTimeUtils.getCalendar();
    /**
     * Null means no end date was chosen; the label then shows "--" and the presenter receives a
     * null Date.
     */
    private Calendar endTime;
    /**
     * Stays 0 until a parent is returned under request 112; when operateType is 1, a value of 0 or
     * below blocks creation.
     */
    private long parentId;
    /**
     * 0 stands for a personal project, which is what request 119 sets when it returns no data.
     */
    private long organizationId;
    private String taskId;
    private String chatSessionId;
    /**
     * -1 when the launch arguments lack it; 1 is the sub-project mode, and 2 changes the result,
     * chat target and posted event.
     */
    private int operateType;

    /**
     * Puts only the operate type, so projectName, taskId and chatSessionId read as null in
     * readArguments.
     */
    public static void start(Context from, int operateType) {
        Intent intent = new Intent(from, CreateProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("project_operate_type", operateType);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        projectName = arguments.getString("project_name");
        taskId = arguments.getString("task_id");
        operateType = arguments.getInt("project_operate_type", -1);
        chatSessionId = arguments.getString("current_chat_friend_session_id");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initInputViews reads projectName and operateType, so readArguments must have run first.
        initToolbar(mToolbar, getString(R.string.create_new_project), getString(R.string.create_new));
        initInputViews();
        initDefaultValues();
        // Paired with unregisterTeamListener(this) in onDestroy; keep both or neither.
        TeamDataCache.getInstance().registerTeamListener(this);
        // Returning true marks every IME action as handled, so the keyboard's action key on the
        // description field does nothing further.
        mEtProjectDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        // onViewClicked, onTeamsUpdated and onError all use this dialog, so they rely on initView
        // having run.
        loadingDialog = new LoadingDialog(this);
    }

    private void initInputViews() {
        if (!TextUtils.isEmpty(projectName)) {
            mEtProjectName.setText(projectName);
        }
        // Sub-project mode shows the parent chooser and hides the organization row and the
        // description with its subtitle.
        if (operateType == 1) {//添加子项目
            mRlContainerChoseParent.setVisibility(View.VISIBLE);
            mRlProjectBelong.setVisibility(View.GONE);
            mSubtitleDes.setVisibility(View.GONE);
            mEtProjectDescription.setVisibility(View.GONE);
        }
    }

    private void initDefaultValues() {
        mTvProjectLevel.setText(getString(R.string.normal));
        mTvStartTime.setText(DateTimeUtils.formatNow("yyyy-MM-dd"));
        mTvEndTime.setText("--");//null当做没选择处理
    }

    protected CreateProjectPresenter createPresenter() {
        return new CreateProjectPresenter(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_project;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @OnClick({R.id.tv_edit, R.id.rl_container_chose_parent, R.id.rl_container_project_level, R.id.rl_container_start_time,
            R.id.rl_container_end_time, R.id.rl_container_belong})
    public void onViewClicked(View view) {
        // For tv_edit, a non-blank taskId wins over every other check. For example, with
        // operateType 1, parentId 0 and taskId "a", the project is still created from the task and
        // no missing-parent toast appears.
        switch (view.getId()) {
            case R.id.tv_edit:

                // checkNameEmpty also stores the trimmed name in projectName, which the presenter
                // calls below send.
                if (!checkNameEmpty()) {
                    if (null != taskId && !taskId.trim().isEmpty()) {
                        //由任务创建项目
                        loadingDialog.show();
                        Date end = endTime == null ? null : endTime.getTime();
                        ((CreateProjectPresenter) presenter).createProjectFromTask(taskId, projectName, description, projectLevel, startTime.getTime(), end);

                    } else if (operateType == 1 && parentId <= 0) {
                        ToastUtils.showToast(getString(R.string.create_project_error_empty_parent));
                    } else {
                        loadingDialog.show();
                        // A missing end date is passed as null rather than a default date.
                        Date end = endTime == null ? null : endTime.getTime();
                        if (operateType == 1) {
                            ((CreateProjectPresenter) presenter).createProject(projectName, description, projectLevel, startTime.getTime(), end, parentId, organizationId);
                        } else {
                            ((CreateProjectPresenter) presenter).createProject(projectName, description, projectLevel, startTime.getTime(), end, parentId, organizationId);
                        }
                    }

                }

                break;
            case R.id.rl_container_chose_parent:
                // 112 must match the request code checked in onActivityResult.
                ProjectSelectedActivity.startForResult(this, 112, 0);
                break;
            case R.id.rl_container_project_level:

                showLevelDialog();
                break;
            case R.id.rl_container_start_time:
                showDatePicker(true);
                break;
            case R.id.rl_container_end_time:
                showDatePicker(false);
                break;
            case R.id.rl_container_belong:
                // The current organizationId is passed in; 119 must match onActivityResult.
                SwitchOrganizationActivity.startForResult(this, 119, organizationId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A parent result is applied only on RESULT_OK and reads its extras from data without a
        // null check; a missing parent_id becomes 0.
        if (requestCode == 112) {

            if (resultCode == RESULT_OK) {
                parentId = data.getLongExtra("parent_id", 0);
                mTvParentName.setText(data.getStringExtra("p2p_pname"));
            }
        } else if (requestCode == 119 && resultCode == RESULT_OK) {
            // A successful organization pick with no data means personal: the id returns to 0 and
            // the label to the personal string.
            if (data == null) {
                organizationId = 0;
                mTvProjectBelong.setText(R.string.project_belong_person);
            } else {
                organizationId = data.getLongExtra("organization_id", 0);
                mTvProjectBelong.setText(data.getStringExtra("p2p_pname"));
            }
        }
    }


    @Override
    public void onTeamsUpdated(List<Team> teams) {
        // In mode 2, the result carries the operate type and the chat opened is the launch chat
        // session. Otherwise the chat opens on the first team, which needs a non-empty list.
        loadingDialog.dismiss();
        if (operateType == 2) {
            setResult(RESULT_OK, new Intent().putExtra("project_operate_type", operateType));
            ChatLauncher.startChat(this, chatSessionId, 0, 2);
            finish();
        } else {
            ChatLauncher.startChat(this, teams.get(0).getId(), 0, 2);
            finish();
        }

    }

    @Override
    public void onTeamChanged(Team team) {
    }

    /**
     * Returns true when the trimmed name is empty and shows a message in that case. For example, "
     * " trims to "", gets stored, and returns true.
     */
    private boolean checkNameEmpty() {
        boolean isEmpty = false;
        projectName = mEtProjectName.getText().toString().trim();
        if (TextUtils.isEmpty(projectName)) {
            isEmpty = true;
            ToastUtils.showMessage(getString(R.string.project_name_can_not_null));
        }
        return isEmpty;
    }

    private void showLevelDialog() {
        // Each item's listener ignores which and sets its own label and level, so the order of the
        // items does not change the stored values.
        ActionSheetDialog dialog = new ActionSheetDialog(this).build();
        dialog.addSheetItem(getString(R.string.normal), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                mTvProjectLevel.setText(getString(R.string.normal));
                projectLevel = 0;
            }
        });
        dialog.addSheetItem(getString(R.string.important), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                mTvProjectLevel.setText(getString(R.string.important));
                projectLevel = 1;
            }
        });
        dialog.addSheetItem(getString(R.string.very_important), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int which) {
                mTvProjectLevel.setText(getString(R.string.very_important));
                projectLevel = 2;
            }
        });
        dialog.showSheet();
    }

    @Override
    public void notifyProjectChanged() {
        // Only mode 2 posts an event; mode 1 and any other value do nothing.
        switch (operateType) {
            case 1:
                break;
            case 2:
                EventBus.getDefault().post(new FileOperateEvent4(1));
                break;
            default:
        }
    }

    @Override
    public void onError(String msg) {
        // hide, not dismiss, so the same dialog can be shown again on the next attempt. Only modes
        // 0, 1 and 2 display the message; with -1 the error is silent.
        loadingDialog.hide();
        switch (operateType) {
            case 1:
                showError(msg);
                break;
            case 0:
                showError(msg);
                break;
            case 2:
                showError(msg);
                break;
            default:
        }
    }


    /**
     * Both pickers open on startTime. The start picker cannot go before today, and the end picker
     * cannot go before the current start. The dialog closes on the first date change.
     */
    public void showDatePicker(final boolean isStartTime) {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        View view = View.inflate(this, R.layout.view_dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        if (isStartTime) {

            datePicker.setMinDate(today.getTimeInMillis());
        } else {
            datePicker.setMinDate(startTime.getTimeInMillis());
        }
        datePicker.init(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked fields are formatted and parsed back with DateTimeUtils, so the
                // stored Date comes from the same text the label shows.
                String date = DateTimeUtils.formatDate(year, monthOfYear, dayOfMonth);
                java.util.Date time = DateTimeUtils.parseDate(date);
                if (isStartTime) {
                    startTime.setTime(time);
                    mTvStartTime.setText(date);
                    //开始时间改变后，原来设置的结束时间无效
                    endTime = null;
                    // Clearing the end here keeps the end date from falling before a newly chosen
                    // start.
                    mTvEndTime.setText("--");
                } else {
                    // A new Calendar is built because endTime may be null at this point.
                    endTime = Calendar.getInstance();
                    endTime.setTime(time);
                    mTvEndTime.setText(date);
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so views still
        // receive the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboard(v, this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The comparisons are strict, so a touch on the edit text's exact edge counts as outside. For
     * example, a field with left 10 and width 100 gets right 110, and x = 110 is outside. Any
     * focus that is not an EditText, including none, returns true.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return true;
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        // Unregistering before super ensures no later team update reaches this finished activity.
        TeamDataCache.getInstance().unregisterTeamListener(this);
        super.onDestroy();
    }
}
