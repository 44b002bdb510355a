/*
 * Shows one person's attendance for a task. The top half holds today's on-duty and off-duty punch
 * times, each with its own punch button, and the bottom half is a month calendar marked with
 * recorded attendance. The task id and company name arrive through start and handleIntentExtras.
 * initView then asks AttendancePresenter for today's status and for the current month, and the
 * results come back through the AttendanceView callbacks, which rewrite the labels and button
 * states. onDutyPunched and offDutyUpdated carry state between those callbacks and the click
 * handlers, and viewedMonth records which month the calendar shows so that each status update
 * reloads that month.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.AttendanceInfo;
import com.lp.dds.listplus.ui.company.attendance.AttendanceCalendarHelper;
import com.lp.dds.listplus.ui.company.presenter.AttendancePresenter;
import com.lp.dds.listplus.ui.company.view.AttendanceView;
import com.lp.dds.listplus.util.ToastHelper;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.CalendarUtils;
import com.mika.simple.calendar.MaterialCalendarView;
import com.mika.simple.calendar.OnMonthChangedListener;

import uikit.common.util.sys.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description: 考勤打卡
 */
public class CheckOnActivity extends BaseMvpActivity implements AttendanceView, OnMonthChangedListener {


    @BindView(R.id.tv_company_name)
    TextView mTvCompanyName;
    @BindView(R.id.tv_day)
    AppCompatTextView mDay;
    @BindView(R.id.tv_month)
    TextView mMonth;
    @BindView(R.id.tv_on_duty_time)
    TextView mOnDutyTime;
    @BindView(R.id.tv_on_duty_report)
    TextView mOnDutyReport;
    @BindView(R.id.tv_off_duty_time)
    TextView mOffDutyTime;
    @BindView(R.id.tv_off_duty_report)
    TextView mOffDutyReport;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.calendar)
    MaterialCalendarView mCalendar;

    /**
     * Built on the first showAttendanceList call and reused after that, so this class never adds
     * more than one attendance decorator to the calendar.
     */
    private AttendanceCalendarHelper attendanceDecorator;

    private long taskId;
    private String companyName;
    /**
     * onDutyPunched gates the off-duty button in punchOffDuty and is set from the work type in
     * updateAttendance. offDutyUpdated is raised when an off-duty punch is sent, and the next
     * non-null updateAttendance consumes it to show a one-time toast.
     */
    private boolean offDutyUpdated = false, onDutyPunched = false;
    /**
     * Starts at today and follows onMonthChanged, so the reload after a punch fetches the month
     * the user is looking at instead of jumping back.
     */
    private Date viewedMonth = new Date();

    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    /**
     * 个人考勤
     *
     * @param context
     * @param taskId
     * @param companyName	公司名称
     */
    public static void start(Context context, long taskId,String companyName){
        // These keys must match the ones read in handleIntentExtras; if they don't, taskId falls
        // back to 0 and companyName to null.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, CheckOnActivity.class);
        bundle.putLong("task_id", taskId);
        bundle.putString("p2p_pname", companyName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    @Override
    protected void handleIntentExtras(Bundle bundle) {
        taskId = bundle.getLong("task_id");
        companyName=bundle.getString("p2p_pname");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, "考勤打卡");
        // The calendar is set up before the two loads. The second load asks for the month
        // containing today, the same request onMonthChanged makes for any other month.
        initCalendar();

        ((AttendancePresenter)presenter).loadAttendance(taskId);
        ((AttendancePresenter)presenter).loadAttendanceByDate(taskId, new Date());

    }

    private void initCalendar() {
        mDay.setText( String.valueOf(DateTimeUtils.getCalendar().get(Calendar.DAY_OF_MONTH)));
        mMonth.setText(DateTimeUtils.getMonthText());
        mTvCompanyName.setText(companyName);
        mCalendar.setOnMonthChangedListener(this);
        mCalendar.setSelectionMode(0);

        // The maximum date is the last day of the current month, taken from getActualMaximum (for
        // example 28 or 29 for February, 31 for a 31-day month), so the calendar cannot move past
        // this month.
        Calendar calendar = CalendarUtils.getInstance(new Date());
        int year = CalendarUtils.getYear(calendar);
        int month = CalendarUtils.getMonth(calendar);
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);



        mCalendar.state().edit().setMaximumDate(new CalendarDay(year,month,day)).commit();

    }







    /**
     * The on-duty button submits at once with false. The off-duty button goes through
     * punchOffDuty, which first checks for an on-duty record.
     */
    @OnClick({R.id.tv_off_duty_report, R.id.tv_on_duty_report})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_off_duty_report:
                punchOffDuty();

                break;
            case R.id.tv_on_duty_report:
                ((AttendancePresenter)presenter).submitAttendance(taskId, false);
                break;
        }
    }

    private void punchOffDuty() {
        // onDutyPunched is true only after updateAttendance has seen work type 1 or 3. Otherwise a
        // toast asks for an on-duty punch first and nothing is sent.
        if (onDutyPunched) {
            ((AttendancePresenter)presenter).submitAttendance(taskId, true);
            offDutyUpdated = true;
        } else {
            ToastHelper.showToastInfo("需要上班打卡才能下班打卡");
        }
    }

    @Override
    public void showAttendanceLoading() {
            // Both buttons are disabled and hidden here. updateAttendance makes them visible
            // again, so no punch can be sent while the status is loading.
            mOnDutyTime.setText(R.string.on_loading);
            mOffDutyTime.setText(R.string.on_loading);
            mOffDutyReport.setEnabled(false);
            mOnDutyReport.setEnabled(false);
            mOffDutyTime.setTextColor(getResources().getColor(R.color.textNormal));
            mOnDutyReport.setVisibility(View.GONE);
            mOffDutyReport.setVisibility(View.GONE);
    }

    @Override
    public void updateAttendance(boolean success, AttendanceInfo attendance) {
        // For a null attendance all label and button logic is skipped, but the buttons are still
        // shown and the calendar is still reloaded at the end.
        if (attendance!=null) {
            if(attendance.getWorkType()==3)//缺卡
            {
                mOnDutyTime.setText("上班打卡时间：缺卡");
                SpannableStringBuilder spannableString = new SpannableStringBuilder("上班打卡时间：缺卡");
                // The span starts at index 7, the length of the prefix 上班打卡时间： (six characters
                // plus a full-width colon), so only the status after the prefix turns red.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),7,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mOnDutyTime.setText(spannableString);
                mOnDutyReport.setEnabled(false);
                // A missed on-duty punch counts as punched, which keeps the off-duty punch
                // possible.
                onDutyPunched = true;
            }
            if(attendance.getWorkType()==1)//已打卡
            {
                String workShift = attendance.getWorkShift();
                // Keeps the five characters at indexes 11 to 15, which is the HH:mm part when the
                // string starts with yyyy-MM-dd HH:mm. A null string, or one shorter than 16
                // characters, throws here.
                String onDutyTime = workShift.substring(11, 16);
                SpannableStringBuilder spannableStringStringBuilder = new SpannableStringBuilder("上班打卡时间："+onDutyTime);
                spannableStringStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#409CF2")),7,spannableStringStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mOnDutyTime.setText(spannableStringStringBuilder);
                mOnDutyReport.setEnabled(false);
                onDutyPunched = true;
            }
            if(attendance.getWorkType()==0 )//未打卡
            {
                mOnDutyTime.setText("上班打卡时间：--");
                mOnDutyReport.setText("上班打卡");
                mOnDutyReport.setEnabled(true);
                onDutyPunched = false;
            }
            // The closing-type blocks set the off-duty label and button text. The checks after the
            // toast can still change whether that button is enabled.
            if(attendance.getClosingType()==0)//未下班打卡
            {
                mOffDutyTime.setText("下班打卡时间：--");
                mOffDutyReport.setText("下班打卡");
                mOffDutyReport.setEnabled(true);
            }
            if(attendance.getClosingType()==1) //已下班打卡
            {
                String closingTime = attendance.getClosingTime();
                String offDutyTime = closingTime.substring(11, 16);
                SpannableStringBuilder spannableString = new SpannableStringBuilder("下班打卡时间："+offDutyTime);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#409CF2")),7,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mOffDutyTime.setText(spannableString);
                mOffDutyReport.setEnabled(true);
                // The label shows the punch count out of three, so a getWorkCount of 2 gives "更新打卡
                // 2/3". At 3 or more, the check further down disables both buttons.
                mOffDutyReport.setText("更新打卡 "+attendance.getWorkCount()+"/3");
            }
            if(attendance.getClosingType()==3) //缺卡
            {
                mOffDutyTime.setText("下班打卡时间：缺卡");
                SpannableStringBuilder spannableString = new SpannableStringBuilder("下班打卡时间：缺卡");
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),7,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mOffDutyTime.setText(spannableString);
                mOffDutyReport.setEnabled(false);
                mOffDutyReport.setText("下班打卡");
            }

            // The toast appears only for the first status that follows an off-duty punch sent by
            // punchOffDuty. The flag is then cleared so later refreshes stay silent.
            if (offDutyUpdated) {
                ToastHelper.showToastMessage("下班时间已更新");
            }
            offDutyUpdated = false;
            // This runs after the closing-type blocks, so it decides whether the off-duty button
            // is enabled: disabled only for work type 0, and enabled for every other work type
            // even when closing type 3 disabled it above.
            if(attendance.getWorkType()==0 )//未打卡
            {
                mOffDutyReport.setEnabled(false);
            }else {
                mOffDutyReport.setEnabled(true);
            }
            // This check runs last, so a count of 3 or more disables both buttons whatever the
            // earlier blocks set.
            if (attendance.getWorkCount() >= 3) {
                //打卡达到3次，不允许再打卡
                mOffDutyReport.setEnabled(false);
                mOnDutyReport.setEnabled(false);
            }

        }





        // Undoes the GONE set in showAttendanceLoading. The month reload after these lines uses
        // viewedMonth, so the calendar reflects a new punch in whichever month is on screen.
        mOnDutyReport.setVisibility(View.VISIBLE);
        mOffDutyReport.setVisibility(View.VISIBLE);
        ((AttendancePresenter)presenter).loadAttendanceByDate(taskId, viewedMonth); // 刷新月历
    }

    @Override
    public void showLoading() {
        // Disables both punch buttons without hiding them. Within this class, only
        // updateAttendance turns them back on.
        mOffDutyReport.setEnabled(false);
        mOnDutyReport.setEnabled(false);
    }

    @Override
    public void onSubmitFailed(boolean checked) {
        // Every failed submission shows the same network-error toast, and the buttons are left as
        // showLoading set them.
        ToastHelper.showToastInfo(getString(R.string.error_network));
    }

    @Override
    public void showAttendanceList(List<AttendanceInfo> attendances) {
        // The first list creates and attaches the decorator. Later lists only swap its data and
        // invalidate, which redraws the marks without stacking decorators.
        if (attendanceDecorator==null) {
            attendanceDecorator = new AttendanceCalendarHelper(this, attendances);
            mCalendar.addDecorator(attendanceDecorator);

        } else {
            attendanceDecorator.setAttendances(attendances);
            mCalendar.invalidateDecorators();
        }

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

        // The month is stored before the load so that updateAttendance can reload this same month
        // later.
        viewedMonth = date.getDate();
        ((AttendancePresenter)presenter).loadAttendanceByDate(taskId, viewedMonth); //加载当月考勤数据
    }

    /**
     * Each call builds a new AttendancePresenter bound to this view, and checkStatusView goes
     * through here too.
     */
    protected AttendancePresenter createPresenter() {
        return new AttendancePresenter(this);
    }



    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_on;
    }
}
