/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helpers; every Calendar handed out is a fresh instance in the default time zone.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    public static Calendar getInstance() {
        return Calendar.getInstance();
    }

    public static Calendar getInstance(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
