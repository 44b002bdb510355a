/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month grid: a header with the month and arrows to page, a row of weekday names, and six
 * weeks of days. Days can be selected (mode 0 none, 1 single, 2 multiple, 3 and above a range
 * from the first tap to the second) and marked with a numbered kind, each kind in its own colour.
 */
public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SHOW_OTHER_MONTHS = 1;

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF2D8CF0;
    private static final int[] MARK_COLORS = {0xFF19BE6B, 0xFFFF9900, 0xFFED4014};

    private final TextView titleView;
    private final TextView[] dayViews = new TextView[42];
    private final List<CalendarDay> selected = new ArrayList<>();
    private final Map<CalendarDay, Integer> marks = new HashMap<>();
    private CalendarDay month;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int showOtherDates;
    private CalendarDay rangeStart;
    private OnDateChangedListener dateChangedListener;
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangedListener monthChangedListener;
    private final List<DayDecorator> decorators = new ArrayList<>();
    private CalendarDay maximumDate;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        TextView previous = cell(context, "<");
        titleView = cell(context, "");
        TextView next = cell(context, ">");
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        LinearLayout weekRow = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            weekRow.addView(cell(context, name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow);

        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final TextView dayView = cell(context, "");
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object day = v.getTag();
                        if (day instanceof CalendarDay) {
                            onDayClicked((CalendarDay) day);
                        }
                    }
                });
                dayViews[week * 7 + i] = dayView;
                row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
        CalendarDay today = CalendarDay.today();
        month = new CalendarDay(today.getYear(), today.getMonth(), 1);
        render();
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        return view;
    }

    /**
     * Applies the settings made so far and draws the current month again.
     */
    public void setup() {
        render();
    }

    public void applySettings() {
        setup();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        clearSelection();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        dateChangedListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    /**
     * The selected days in date order; in range mode every day from the start to the end.
     */
    public List<CalendarDay> getSelectedDates() {
        List<CalendarDay> result = new ArrayList<>(selected);
        java.util.Collections.sort(result, new java.util.Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay a, CalendarDay b) {
                return a.isBefore(b) ? -1 : (a.equals(b) ? 0 : 1);
            }
        });
        return result;
    }

    public void clearSelection() {
        selected.clear();
        rangeStart = null;
        render();
    }

    /**
     * Marks each day with the kind, replacing an earlier kind on the same day.
     */
    public void markDates(Collection<CalendarDay> days, int kind) {
        for (CalendarDay day : days) {
            if (day != null) {
                marks.put(day, kind);
            }
        }
        render();
    }

    public void markDays(Collection<CalendarDay> days, int kind) {
        markDates(days, kind);
    }

    public void selectDates(Collection<CalendarDay> days, int kind) {
        markDates(days, kind);
    }

    public void unmarkDays(Collection<CalendarDay> days) {
        for (CalendarDay day : days) {
            marks.remove(day);
        }
        render();
    }

    public void unselectDates(Collection<CalendarDay> days) {
        unmarkDays(days);
    }

    public State state() {
        return new State();
    }

    /**
     * Adds a decorator; it is asked about every shown day each time the month is drawn.
     */
    public void addDecorator(DayDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    /**
     * Draws the month again, asking the decorators afresh.
     */
    public void invalidateDecorators() {
        render();
    }

    /**
     * The settings of the calendar; edit() changes them.
     */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /**
     * Collects changed settings; commit() applies them. Days after the maximum date can't be
     * tapped.
     */
    public class StateBuilder {
        private CalendarDay maximum = maximumDate;

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximum = day;
            return this;
        }

        public void commit() {
            maximumDate = maximum;
            render();
        }
    }

    private void changeMonth(int delta) {
        Calendar calendar = month.getCalendar();
        calendar.add(Calendar.MONTH, delta);
        month = CalendarDay.from(calendar);
        render();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(this, month);
        }
    }

    private void onDayClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        boolean isSelected = true;
        if (selectionMode == SELECTION_MODE_SINGLE) {
            selected.clear();
            selected.add(day);
        } else if (selectionMode == SELECTION_MODE_MULTIPLE) {
            isSelected = !selected.remove(day);
            if (isSelected) {
                selected.add(day);
            }
        } else if (rangeStart == null) {
            selected.clear();
            selected.add(day);
            rangeStart = day;
        } else {
            CalendarDay start = rangeStart.isBefore(day) ? rangeStart : day;
            CalendarDay end = rangeStart.isBefore(day) ? day : rangeStart;
            selected.clear();
            Calendar calendar = start.getCalendar();
            CalendarDay current = start;
            while (!current.isAfter(end)) {
                selected.add(current);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                current = CalendarDay.from(calendar);
            }
            rangeStart = null;
        }
        render();
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, day, isSelected);
        }
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, day, isSelected);
        }
    }

    private void render() {
        if (month == null) {
            return;
        }
        titleView.setText(month.getYear() + "年" + (month.getMonth() + 1) + "月");
        Calendar calendar = month.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        for (TextView dayView : dayViews) {
            CalendarDay day = CalendarDay.from(calendar);
            boolean inMonth = day.getMonth() == month.getMonth();
            boolean shown = inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0;
            DayViewFacade facade = new DayViewFacade();
            if (shown) {
                for (DayDecorator decorator : decorators) {
                    decorator.init(facade);
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(day, facade);
                    }
                }
            }
            boolean enabled = facade.enabled && (maximumDate == null || !day.isAfter(maximumDate));
            dayView.setTag(shown && enabled ? day : null);
            SpannableString label = new SpannableString(shown ? String.valueOf(day.getDay()) : "");
            for (Object span : facade.spans) {
                label.setSpan(span, 0, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            dayView.setText(label);
            dayView.setTextColor(inMonth && enabled ? Color.BLACK : Color.GRAY);
            Integer kind = marks.get(day);
            if (shown && selected.contains(day)) {
                dayView.setBackgroundColor(SELECTED_COLOR);
                dayView.setTextColor(Color.WHITE);
            } else if (shown && kind != null) {
                dayView.setBackgroundColor(MARK_COLORS[Math.abs(kind) % MARK_COLORS.length]);
            } else {
                dayView.setBackgroundColor(Color.TRANSPARENT);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
