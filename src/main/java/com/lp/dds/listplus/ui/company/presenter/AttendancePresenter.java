/*
 * Loads, toggles and lists task attendance through TaskTeamModel. The loaded record is cached in
 * attendance: loadAttendance fills it from the server, and submitAttendance first overwrites its
 * task id, type and timestamp in fillAttendance, then sends it. A successful reply replaces the
 * record again, so a submit before any load starts from a fresh record. Replies are parsed as
 * Result wrappers, and only code 200 counts as success, while loadAttendanceByDate hands a
 * statistics list straight to the view.
 */
package com.lp.dds.listplus.ui.company.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.AttendanceInfo;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.company.view.AttendanceView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import uikit.common.util.sys.DateTimeUtils;

public class AttendancePresenter extends BasePresenter<AttendanceView> {

    private TaskTeamModel model;
    /**
     * Shared between load and submit; it stays null until a load succeeds or the first submit
     * creates one.
     */
    private AttendanceInfo attendance;
    public AttendancePresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }

    public void loadAttendance(long taskId) {
        view.showAttendanceLoading();
        model.findTaskMembershipAttendanceBean(String.valueOf(taskId), new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks can arrive after the view detaches, so view calls are skipped then.
                if (isViewAttached()) {
                    view.dismissLoading();
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    // On code 200 the view gets the record with false as the first argument; any
                    // other code only shows the server message.
                    Result<AttendanceInfo> result = JsonUtils.parseResult(response, new TypeToken<Result<AttendanceInfo>>(){});
                    if (result.code == 200) {
                        attendance = result.data;
                        view.updateAttendance(false, attendance);
                    } else {
                        ToastHelper.showToastInfo(result.message);
                    }
                }
            }
        });
    }

    /**
     * checked is the new state; both failure paths pass !checked back so the view can restore the
     * toggle as it was.
     */
    public void submitAttendance(long taskId, final boolean checked) {
        // Must run before the request, because the model is handed this same attendance object.
        fillAttendance(taskId, checked);
        view.showLoading(context.getString(R.string.wait));
        model.editMembershipAttendance(attendance, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.dismissLoading();
                    ToastHelper.showToastInfoRes(R.string.error_network);
                    view.onSubmitFailed(!checked);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    view.dismissLoading();
                    Result<AttendanceInfo> result = JsonUtils.parseResult(response, new TypeToken<Result<AttendanceInfo>>(){});
                    if (result.code == 200) {
                        attendance = result.data;
                        view.updateAttendance(false, attendance);
                    } else {
                        view.onSubmitFailed(!checked);
                    }
                }
            }
        });
    }

    public void loadAttendanceByDate(long taskId, Date date) {
        model.findTaskMembershipStatistics(String.valueOf(taskId), date, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_network);
            }

            @Override
            public void onResponse(String response, int id) {
                // Only code 200 with result true reaches the view; any other reply leaves the list
                // as it was, and a network error only shows a toast.
                ResultNormal resultNormal = JsonUtils.parseNormalResult(response, AttendanceInfo.class);
                if (resultNormal.code == 200 && resultNormal.result) {
                    view.showAttendanceList((List) resultNormal.data);
                }
            }
        });
    }


    private void fillAttendance(long taskId, boolean checked) {
        if (attendance == null) {
            attendance = new AttendanceInfo();
        }
        attendance.setTaskId(taskId);
        // Type 1 for checked, 0 for unchecked.
        attendance.setType(checked ? 1 : 0);
        // The current time is formatted as the date, a literal T, the time to milliseconds and a
        // numeric zone offset.
        String timeStamp = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        attendance.setCreateDate(timeStamp);
    }
}
