/*
 * Lets the user create a plan or edit an existing one, then returns the saved summary to the
 * calling fragment. onCreate finds the views, registers for the sticky GroupPosition event, reads
 * the intent and binds the click listeners. It then builds the presenter, which attaches itself
 * through bindView. The form state is the name input, the participants list, startCalendar and
 * endCalendar. Submitting sends that state to the presenter's add or update call, and the
 * presenter answers through the on*Succeed/on*Failed callbacks, which close the loading dialog. On
 * success the summary goes back as the "plan" extra with RESULT_OK.
 */
package com.lp.dds.listplus.ui.mission_plan.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.DateUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBean;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBo;
import com.lp.dds.listplus.ui.mission_plan.create.CreatePlanContract.CreatePlanPresenter;
import com.lp.dds.listplus.ui.mission_plan.create.CreatePlanContract.CreatePlanView;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.GroupPosition;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.sys.DateTimeUtils;
import uikit.style.ViewConfig;

/**
 * 创建计划
 */
public class CreatePlanActivity extends BaseActivity implements CreatePlanView {

    /**
     * Set by bindView, which the presenter constructor calls; it stays null until that constructor
     * runs in onCreate.
     */
    private CreatePlanPresenter presenter;
    /**
     * Starts at the current time. A loaded plan or a picked start date replaces it, and it also
     * sets the initial date of both pickers and the lower bound of the end picker.
     */
    private Calendar startCalendar = DateTimeUtils.currentCalendar();
    /**
     * Null means the plan has no end date: the end text shows date_empty and the request body
     * leaves out endDate.
     */
    private Calendar endCalendar;
    private TextInputEditText nameInput;
    private FrameLayout startWrapper;
    private TextView startDateText;
    private FrameLayout endWrapper;
    private TextView endDateText;
    private TextView actionText;
    private String teamId;
    /**
     * Participant user ids kept as strings; they are converted to longs only when the form is
     * submitted.
     */
    private ArrayList<String> participants = new ArrayList<>();
    /**
     * Set only by the sticky event at position 2; while it is null, onCreate fetches nothing.
     */
    private String planId;
    private LoadingDialog loadingDialog;
    /**
     * 1 means create and 2 means edit; it stays -1 if the extra is missing. On submit, any value
     * other than 1 goes down the update path.
     */
    private int type = -1;
    /**
     * Passed to the presenter, which picks the request's resourceType from it.
     */
    private int projectType = 0;
    private String taskId;

    /**
     * The caller gets the result in onActivityResult with request code 210.
     */
    public static void startCreate(Fragment fragment, String taskId, String teamId, int projectType) {
        Intent intent = new Intent(fragment.getActivity(), CreatePlanActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("project_type", projectType);
        intent.putExtra("type", 1);
        fragment.startActivityForResult(intent, 210);
    }

    /**
     * Uses request code 211. The intent carries no plan id, because in this flow planId comes from
     * the sticky GroupPosition event.
     */
    public static void startEdit(Fragment fragment, String taskId, String teamId, int projectType) {
        Intent intent = new Intent(fragment.getActivity(), CreatePlanActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("project_type", projectType);
        intent.putExtra("type", 2);
        fragment.startActivityForResult(intent, 211);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plan);

        setupToolbar(R.id.create_plan_toolbar, R.id.create_plan_title, new ViewConfig());

        initViews();

        // The views must exist first, because a pending sticky event is delivered during register
        // and writes straight to them. parseIntent runs afterwards, so in create mode it
        // overwrites the date texts that the event set.
        EventBus.getDefault().register(this);

        parseIntent();

        bindListeners();

        // The constructor calls bindView, so the presenter field is only usable from here on;
        // findPlan below depends on that order.
        new CreatePlanPresenterImpl(this, taskId, projectType);

        // planId is non-null only if the sticky event at position 2 arrived during register.
        if (planId != null) {
            presenter.findPlan(planId);
        }

    }

    private void bindListeners() {
        startWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });

        endWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the toast or the loading
                // dialog.
                setKeyboardVisibleWithFlags(false, 0);

                //计划名称不能为空
                String planName = nameInput.getText().toString().trim();
                // Because the name is trimmed, a name made only of spaces is rejected the same way
                // as an empty one.
                if (planName.isEmpty()) {
                    ToastHelper.showToastRes(R.string.error_plan_name_empty);
                    return;
                }

                //显示加载对话框
                loadingDialog.show();
                //将参与人id转换为long数组
                long[] userIds = new long[participants.size()];
                // Each participant id must be a decimal string that fits in a long, as
                // Long.parseLong requires.
                for (int i = 0; i < participants.size(); i++) {
                    userIds[i] = Long.parseLong(participants.get(i));
                }

                //新建或修改计划
                if (type == 1) {
                    // endCalendar may be null here; the presenter then leaves the end date out of
                    // the request.
                    presenter.addPlan(planName, userIds, startCalendar, endCalendar);
                } else {
                    presenter.updatePlan(planId, planName, userIds, startCalendar, endCalendar);
                }
            }
        });
    }

    /**
     * Unlike onUpdateSucceed, this shows a success toast before returning the result.
     */
    @Override
    public void onAddSucceed(ScheduleSummaryBo summary) {
        ToastHelper.showToastMessage(getString(R.string.create_plan_succeed));
        loadingDialog.cancel();
        Intent data = new Intent();
        data.putExtra("plan", summary);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A null message comes from the presenter's onError, so it is shown as a network error;
     * otherwise the server's message is shown.
     */
    @Override
    public void onAddFailed(String message) {
        loadingDialog.cancel();
        if (message == null) {
            ToastHelper.showToastInfoRes(R.string.error_network);
        } else {
            ToastHelper.showToastInfo(message);
        }
    }

    /**
     * Returns the updated summary the same way as onAddSucceed, but without a toast.
     */
    @Override
    public void onUpdateSucceed(ScheduleSummaryBo summary) {
        loadingDialog.cancel();
        Intent data = new Intent();
        data.putExtra("plan", summary);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onUpdateFailed(String message) {
        loadingDialog.cancel();
        if (message == null) {
            ToastHelper.showToastInfoRes(R.string.error_network);
        } else {
            ToastHelper.showToastInfo(message);
        }
    }

    /**
     * Fills the form from the fetched plan. Unlike the sticky-event handler, it clears
     * participants before adding, so the list mirrors the server's copy. Server dates in
     * "yyyy-MM-dd'T'HH:mm:ss.SSSZ" are shown as "yyyy-MM-dd" only.
     */
    @Override
    public void showPlanDetail(ScheduleSummaryBean summary) {
        participants.clear();
        for (long uid : summary.participant) {
            participants.add(String.valueOf(uid));
        }
        nameInput.setText(summary.title);
        Date start = DateTimeUtils.parseDate(summary.startDate);
        startCalendar.setTime(start);
        startDateText.setText(DateUtil.convertDate(summary.startDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
        if (summary.endDate == null) {
            endDateText.setText(R.string.date_empty);
        } else {
            Date end = DateTimeUtils.parseDate(summary.endDate);
            // A new Calendar is created so the end date never shares an instance with
            // startCalendar.
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(end);
            endDateText.setText(DateUtil.convertDate(summary.endDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Defaults to -1 when the launcher did not set the extra, which puts the screen in create
        // mode.
        this.type = intent.getIntExtra("type", -1);
        boolean edit = this.type == 2;
        teamId = intent.getStringExtra("teamId");
        taskId = intent.getStringExtra("task_id");
        projectType = intent.getIntExtra("project_type", 0);

        setTitle(edit ? R.string.create_plan_title_edit : R.string.create_plan_title_create);
        actionText.setText(edit ? R.string.save : R.string.create);
        // In edit mode the date texts are left for the sticky event or showPlanDetail to fill.
        if (!edit) {
            endDateText.setText(R.string.date_empty);
            // Shows only the day part of the current date time.
            startDateText.setText(DateTimeUtils.convertFormat(DateTimeUtils.currentDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
    }

    /**
     * Because the subscription is sticky, it receives the last GroupPosition posted even before
     * this activity registered. Only position 2 copies the group into the form and sets planId;
     * any other position just resets the date texts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPlanItemChangeEvent(GroupPosition position) {
        if (position.getPosition() == 2) {
            MissionGroup sb = position.getGroup();
            planId = String.valueOf(sb.getId());
            if (sb.getMember() != null) {
                // This appends to whatever participants already holds rather than replacing it.
                participants.addAll(sb.getMember());
            }
            nameInput.setText(sb.getTitle());
            Date start = DateTimeUtils.parseDate(sb.getStartDate());
            startCalendar.setTime(start);
            startDateText.setText(DateUtil.convertDate(sb.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
            if (sb.getEndDate() == null) {
                endDateText.setText(R.string.date_empty);
            } else {
                Date end = DateTimeUtils.parseDate(sb.getEndDate());
                endCalendar = Calendar.getInstance();
                endCalendar.setTime(end);
                endDateText.setText(DateUtil.convertDate(sb.getEndDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
            }
        } else {
            // Shows today's date in the "yyyy-MM-dd" form used by the other date texts.
            startDateText.setText(DateTimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
            endDateText.setText(R.string.date_empty);
        }
    }

    /**
     * Opens a one-shot date dialog. Both pickers open on startCalendar's day. The end picker
     * cannot go below the start time, so an end date can never come before the start. The first
     * date change applies the choice and closes the dialog.
     */
    private void showDatePicker(final boolean isStart) {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        View view = View.inflate(this, R.layout.view_dialog_date_picker, null);
        DatePicker picker = (DatePicker) view.findViewById(R.id.datePicker);
        if (!isStart) {
            picker.setMinDate(startCalendar.getTimeInMillis());
        }
        picker.init(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker picker, int year, int month, int day) {
                        // The picked date is formatted as text for display and then parsed back,
                        // so the calendar holds whatever Date DateTimeUtils makes of that text.
                        String selectedDate = DateTimeUtils.formatYearMonthDay(year, month, day);
                        Date date = DateTimeUtils.parseDate(selectedDate);
                        if (isStart) {
                            startCalendar.setTime(date);
                            startDateText.setText(selectedDate);
                            // A new start date clears the end date, so an end date earlier than
                            // the new start cannot remain.
                            endDateText.setText(R.string.date_empty);
                            endCalendar = null;
                        } else {
                            endCalendar = Calendar.getInstance();
                            endCalendar.setTime(date);
                            endDateText.setText(selectedDate);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    private void initViews() {
        actionText = (TextView) findViewById(R.id.create_plan_action);
        nameInput = (TextInputEditText) findViewById(R.id.create_plan_name);
        startWrapper = (FrameLayout) findViewById(R.id.create_plan_date_start_wrapper);
        startDateText = (TextView) findViewById(R.id.create_plan_date_start);
        endWrapper = (FrameLayout) findViewById(R.id.create_plan_date_end_wrapper);
        endDateText = (TextView) findViewById(R.id.create_plan_date_end);
        // Shown on submit and cancelled in each of the four presenter callbacks.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setKeyboardVisibleWithFlags(false, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the register call in onCreate; EventBus keeps calling subscribers until
        // they are unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindView(CreatePlanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // True while the activity is neither finishing nor destroyed.
        return !(this.isFinishedOrDestroyed());
    }
}
