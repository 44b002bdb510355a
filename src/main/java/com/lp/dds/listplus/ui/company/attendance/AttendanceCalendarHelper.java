/*
 * Colours calendar days from a list of attendance records. decorate scans the records for the
 * first one whose clock-in and clock-out timestamps (workShift and closingTime) both fall on the
 * given day. It then adds a two-colour span: the left colour comes from the work type and the
 * right colour from the closing type. setAttendances swaps the list that later decorate calls
 * read, and shouldDecorate accepts every day, so the match is decided only in decorate.
 */
package com.lp.dds.listplus.ui.company.attendance;

import android.content.Context;
import android.text.TextUtils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.AttendanceInfo;
import com.lp.dds.listplus.util.DateUtil;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.DayDecorator;
import com.mika.simple.calendar.DayViewFacade;
import com.mika.simple.calendar.span.DualColorSpan;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class AttendanceCalendarHelper implements DayDecorator {

    private List<AttendanceInfo> attendances;
    private Context context;

    public AttendanceCalendarHelper(Context context, List<AttendanceInfo> attendances) {
        this.attendances = attendances;
        this.context = context;
    }

    @Override
    public void init(DayViewFacade decorator) {
        decorator.setEnabled(true);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public boolean decorate(CalendarDay day, DayViewFacade decorator) {
        for (AttendanceInfo attendance : this.attendances) {
            // Records missing either timestamp are skipped, so a day with only a clock-in gets no
            // span from that record.
            if (!TextUtils.isEmpty(attendance.getWorkShift()) && !TextUtils.isEmpty(attendance.getClosingTime())) {
                if (matchesDate(day, attendance.getWorkShift()) && matchesDate(day, attendance.getClosingTime())) {
                    int colorLeft = getColorForType(attendance.getWorkType());
                    int colorRight = getColorForType(attendance.getClosingType());
                    DualColorSpan decoration = new DualColorSpan(colorLeft, colorRight);
                    decorator.addSpan(decoration);
                    // Stops at the first matching record, so later records for the same day add
                    // nothing. Returning false means no span was added for this day.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 日期匹配
     *
     * @param time workShift or closingTime
     */
    private boolean matchesDate(CalendarDay day, String time) {
        try {
            // The timestamp is reformatted to a bare yyyy-MM-dd string and parsed back, which
            // drops the time of day so only the calendar date is compared. A parse failure is
            // printed and counts as no match.
            Date date = DateUtil.parseDate(DateUtil.convertDate(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"), "yyyy-MM-dd");
            return DateUtil.isSameDay(date, day.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据考勤类型获取颜色
     */
    private int getColorForType(int type) {
        // Types 0 and 3 give red, types 1 and 2 give colorPrimaryPoint, and any other value,
        // including unexpected ones, falls back to the tips colour.
        switch (type) {
            case 0:
            case 3:
                return context.getResources().getColor(R.color.red);
            case 1:
            case 2:
                return context.getResources().getColor(R.color.colorPrimaryPoint);
            default:
                return context.getResources().getColor(R.color.tips);
        }
    }

    public void setAttendances(List<AttendanceInfo> attendances) {
        this.attendances = attendances;
    }
}
