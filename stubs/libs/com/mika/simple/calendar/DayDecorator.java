/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

/**
 * Decorates days of a MaterialCalendarView. init runs once per drawn day before anything else;
 * decorate runs for each day that shouldDecorate accepts and returns whether it decorated it.
 */
public interface DayDecorator {
    void init(DayViewFacade decorator);

    boolean shouldDecorate(CalendarDay day);

    boolean decorate(CalendarDay day, DayViewFacade decorator);
}
