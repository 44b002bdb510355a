/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

/**
 * Told when the user taps a day; selected is false when the tap cleared the day.
 */
public interface OnDateChangedListener {
    void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
