/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

/**
 * Told when the shown month changes; date is the first day of the new month.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
