package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.AttendanceInfo;

import java.util.List;

/**
 * View for attendance lists: loading states and a failed submit, plus per-item updates.
 */
public interface AttendanceView extends BaseView {

    void showAttendanceLoading();
    void showLoading();
    void onSubmitFailed(boolean checked);

    void showAttendanceList(List<AttendanceInfo> attendances);
    void updateAttendance(boolean result, AttendanceInfo attendanceInfo);
}
