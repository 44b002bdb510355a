/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar. The month is zero-based like java.util.Calendar, so callers add one
 * to show it.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(Calendar calendar) {
        return calendar == null ? null : new CalendarDay(CalendarUtils.getYear(calendar),
                CalendarUtils.getMonth(calendar), CalendarUtils.getDay(calendar));
    }

    public static CalendarDay from(Date date) {
        return date == null ? null : from(CalendarUtils.getInstance(date));
    }

    public static CalendarDay today() {
        return from(CalendarUtils.getInstance());
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Calendar getCalendar() {
        Calendar calendar = CalendarUtils.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    public boolean isBefore(CalendarDay other) {
        return compareKey() < other.compareKey();
    }

    public boolean isAfter(CalendarDay other) {
        return compareKey() > other.compareKey();
    }

    private int compareKey() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return compareKey();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
