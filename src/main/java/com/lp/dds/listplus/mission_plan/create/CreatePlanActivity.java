/*
 * Screen for creating a new plan or editing an existing one, chosen by the integer "type" extra
 * that the two static starters put into the Intent. onCreate binds views, fills the form from the
 * Intent, attaches listeners and builds the presenter. In edit mode it also asks the presenter to
 * reload the plan, and the answer arrives in fillPlan and overwrites the form. The fields
 * startDate, endDate and participants are shared state: the date picker, member picker and loaders
 * write them, and the action button reads them to call createPlan or updatePlan. Presenter
 * callbacks close the loading dialog and, on success, return the saved summary to the caller under
 * "plan".
 */
package com.lp.dds.listplus.mission_plan.create;

import android.app.Activity;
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
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.DateFormatter;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.mission_plan.model.PlanBean;
import com.lp.dds.listplus.mission_plan.create.contract.CreatePlanPresenter;
import com.lp.dds.listplus.mission_plan.create.contract.CreatePlanView;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBean;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBo;
import com.lp.dds.listplus.view.LoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import uikit.toolbar.ToolbarHelper;
import uikit.common.util.time.DateUtils;

public class CreatePlanActivity extends BaseActivity3 implements CreatePlanView {
    /**
     * Request code for the member picker; onActivityResult only reads data returned under this
     * code.
     */
    private static final int REQ_SELECT_MEMBERS = 206;

    private TextView actionButton; // 创建/保存
    private TextInputEditText nameInput; // 计划名称

    private FrameLayout membersLayout;
    private RoundedImageView memberHead;

    private FrameLayout startDateWrapper;
    private TextView startDateText;
    private FrameLayout endDateWrapper;
    private TextView endDateText;

    private LoadingDialog loadingDialog;

    /**
     * Read from the "type" extra: 1 sends the action button to createPlan, and any other value,
     * including this -1 default, sends it to updatePlan.
     */
    private int planType = -1; // 1: 创建，2：修改
    private int projectType = 0;
    private String teamId;
    private String taskId;
    private String planId;

    /**
     * Defaults to the current moment, so a new plan starts today unless the user picks another
     * day; both date pickers also open on this date.
     */
    private Calendar startDate = DateUtils.currentCalendar();
    /**
     * Null means no end date; it is reset to null whenever a new start date is picked and is
     * passed to the presenter as it is.
     */
    private Calendar endDate;
    /**
     * Member ids kept as strings so they can be handed to and read back from the contact picker;
     * they are parsed to longs only when the plan is submitted.
     */
    private ArrayList<String> participants = new ArrayList<>();

    private CreatePlanPresenter presenter;

    /**
     * Launches in create mode (type 1) for a result under request code 210, delivered to the
     * fragment's onActivityResult.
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
     * Launches in edit mode (type 2) with the plan as a Parcelable extra, for a result under
     * request code 211.
     */
    public static void startEdit(Fragment fragment, String taskId, String teamId, int projectType, PlanBean plan) {
        Intent intent = new Intent(fragment.getActivity(), CreatePlanActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("project_type", projectType);
        intent.putExtra("type", 2);
        intent.putExtra("plan", plan);
        fragment.startActivityForResult(intent, 211);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_plan);
        setupToolbar(R.id.create_plan_toolbar, R.id.create_plan_title, new ToolbarHelper());


        // Views must be bound before loadIntentData, which writes the title, button text and form
        // fields into them.
        bindViews();

        loadIntentData(); // 加载Intent数据

        initListeners();

        // The instance is not kept here; the presenter field is only assigned through
        // setPresenter, and every later call goes through that field.
        new CreatePlanPresenterImpl(this, taskId, projectType);

        // planId is only set in edit mode, so a new plan skips this reload; in edit mode the
        // fetched data replaces what the Intent filled in, through fillPlan.
        if (planId != null) {
            presenter.loadPlan(planId);
        }
    }

    private void initListeners() {
        // 开始时间
        startDateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });

        // 结束时间
        endDateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });

        // 成员
        membersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberPicker();
            }
        });

        // 创建/保存
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, whether or not the name passes the check.
                toggleSoftInput(false, 0);

                String name = nameInput.getText().toString().trim();
                // A name made only of spaces counts as empty because of the trim above, and no
                // request is sent in that case.
                if (name.isEmpty()) {
                    ToastUtils.showHint(R.string.error_plan_name_empty);
                } else {
                    loadingDialog.show();
                    // Long.parseLong throws NumberFormatException for any id that is not a plain
                    // decimal number, so participants must hold numeric strings only; for example
                    // ["12", "7"] becomes {12, 7}.
                    long[] participantsIds = new long[participants.size()];
                    for(int i = 0; i < participants.size(); i++) {
                        participantsIds[i] = Long.parseLong(participants.get(i));
                    }
                    if(planType == 1) { // 创建计划
                        // endDate may be null here when no end date was picked.
                        presenter.createPlan(name, participantsIds, startDate, endDate);
                    } else { // 编辑
                        presenter.updatePlan(planId, name, participantsIds, startDate, endDate);
                    }
                }
            }
        });
    }

    @Override
    public void onCreateSucceeded(ScheduleSummaryBo summaryBo) {
        ToastUtils.showSuccess(getString(R.string.create_plan_succeed));
        // Both success callbacks close the dialog opened by the action button and return the
        // summary as the "plan" extra with RESULT_OK; only creation shows a success toast.
        loadingDialog.cancel();

        Intent data = new Intent();
        data.putExtra("plan", summaryBo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreateFailed(String msg) {
        loadingDialog.cancel();

        // A null message is shown as a generic network error; otherwise the given text is shown as
        // it is.
        if (msg == null) {
            ToastUtils.showError(R.string.error_network);
        } else {
            ToastUtils.showErrorText(msg);
        }
    }

    @Override
    public void onUpdateSucceeded(ScheduleSummaryBo summaryBo) {
        loadingDialog.cancel();

        Intent data = new Intent();
        data.putExtra("plan", summaryBo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onUpdateFailed(String msg) {
        loadingDialog.cancel();

        if (msg == null) {
            ToastUtils.showError(R.string.error_network);
        } else {
            ToastUtils.showErrorText(msg);
        }
    }

    @Override
    public void fillPlan(ScheduleSummaryBean planBean) {
        // Replaces, rather than adds to, the members taken from the Intent; the ids arrive as
        // longs and are stored as strings.
        participants.clear();
        for(long participantId : planBean.participant) {
            participants.add(String.valueOf(participantId));
        }
        nameInput.setText(planBean.title);
        Date date = DateUtils.parseDate(planBean.startDate);
        startDate.setTime(date);
        // The full timestamp pattern is reduced to its year-month-day part for display, while
        // startDate is set from the parsed Date.
        startDateText.setText(DateFormatter.formatDate(planBean.startDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
        // When there is no end date only the label is changed; the endDate field itself is not
        // touched on this branch.
        if(planBean.endDate == null) {
            endDateText.setText(R.string.date_empty);
        } else {
            Date endDate = DateUtils.parseDate(planBean.endDate);
            // A fresh Calendar is created because endDate may be null at this point.
            this.endDate = Calendar.getInstance();
            this.endDate.setTime(endDate);
            endDateText.setText(DateFormatter.formatDate(planBean.endDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
        }
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        planType = intent.getIntExtra("type", -1);
        // Only 2 selects edit-mode labels and loading from the plan extra; everything else gets
        // the create labels.
        boolean edit = (planType == 2);

        teamId = intent.getStringExtra("teamId");
        taskId = intent.getStringExtra("task_id");
        projectType = intent.getIntExtra("project_type", 0);

        setTitle(edit ? R.string.create_plan_title_edit : R.string.create_plan_title_create);
        actionButton.setText(edit ? R.string.save : R.string.create);

        // The member area shows this same placeholder image in both modes; selecting members does
        // not change it here.
        memberHead.setImageResource(R.drawable.project_task_list_headmore_n);

        if(edit) {
            // startEdit always puts a PlanBean under "plan", and it is read here without a null
            // check; planId is its id turned into a string.
            PlanBean plan = (PlanBean) intent.getParcelableExtra("plan");
            planId = String.valueOf(plan.getId());
            // When the bean has no participants the list stays empty.
            if(plan.getParticipants() != null) {
                participants.addAll(plan.getParticipants());
            }
            nameInput.setText(plan.getTitle());
            Date date = DateUtils.parseDate(plan.getStartDate());
            startDate.setTime(date);
            startDateText.setText(DateFormatter.formatDate(plan.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
            if(plan.getEndDate() == null) {
                endDateText.setText(R.string.date_empty);
            } else {
                Date endDate = DateUtils.parseDate(plan.getEndDate());
                this.endDate = Calendar.getInstance();
                this.endDate.setTime(endDate);
                endDateText.setText(DateFormatter.formatDate(plan.getEndDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"));
            }
        } else {
            // Create mode shows today's date, matching the startDate default, and shows no end
            // date.
            startDateText.setText(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
            endDateText.setText(R.string.date_empty);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results for other request codes are ignored, so a cancel keeps the
        // current members.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SELECT_MEMBERS) {
            ArrayList<String> members = data.getStringArrayListExtra("selected_members");
            if (members != null && !members.isEmpty()) {
                // Returned ids are appended to the existing list rather than swapped in; an empty
                // or missing list changes nothing.
                participants.addAll(members);
            }
        }
    }

    private void openMemberPicker() {
        Intent intent = new Intent(this, ContactsChoseActivity.class);

        Bundle bundle = new Bundle();
        // The current members are passed as the picker's preselection, together with the task id
        // and operation code 11.
        bundle.putInt("operate_type", 11);
        bundle.putStringArrayList("selected_members", participants);
        bundle.putString("task_id", taskId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_SELECT_MEMBERS);
    }

    private void showDatePicker(final boolean isStart) {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        View dialogView = View.inflate(this, R.layout.view_dialog_date_picker, null);

        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        // A start date cannot be earlier than now, and an end date cannot be earlier than the
        // chosen start.
        if (isStart) {
            datePicker.setMinDate(System.currentTimeMillis());
        } else {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        // Both pickers open on the start date's day; Calendar.MONTH is zero-based, as
        // DatePicker.init expects.
        datePicker.init(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picked day is formatted to text and parsed back to a Date, so the
                        // stored time comes from that parse rather than from the picker.
                        String dateStr = DateUtils.formatYmd(year, monthOfYear, dayOfMonth);
                        Date date = DateUtils.parseDate(dateStr);
                        if (isStart) {
                            startDate.setTime(date);
                            startDateText.setText(dateStr);
                            // A new start date clears the end date, so an end chosen before the
                            // new start does not remain.
                            endDateText.setText(R.string.date_empty);
                            endDate = null;
                        } else {
                            endDate = Calendar.getInstance();
                            endDate.setTime(date);
                            endDateText.setText(dateStr);
                        }
                        // The dialog closes on the first change, so each opening sets exactly one
                        // date.
                        dialog.dismiss();
                    }
                });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void bindViews() {
        actionButton = (TextView) findViewById(R.id.create_plan_action);
        nameInput = (TextInputEditText) findViewById(R.id.create_plan_name);
        membersLayout = (FrameLayout) findViewById(R.id.create_plan_members);
        memberHead = (RoundedImageView) findViewById(R.id.create_plan_member_head);
        startDateWrapper = (FrameLayout) findViewById(R.id.create_plan_date_start_wrapper);
        startDateText = (TextView) findViewById(R.id.create_plan_date_start);
        endDateWrapper = (FrameLayout) findViewById(R.id.create_plan_date_end_wrapper);
        endDateText = (TextView) findViewById(R.id.create_plan_date_end);
        // The loading dialog is created once here, then shown by the submit path and cancelled by
        // the presenter callbacks.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onBackPressed() {
        // No result is set on back, so the caller receives the default cancelled result.
        super.onBackPressed();
        toggleSoftInput(false, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(CreatePlanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isOffline() {
        // Reports offline as the inverse of the base class network check.
        return !isNetworkAvailable();
    }
}
