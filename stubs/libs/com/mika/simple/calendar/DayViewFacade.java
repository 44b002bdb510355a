/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * What a DayDecorator may change on one day: whether it can be tapped, and spans laid over its
 * number.
 */
public class DayViewFacade {
    boolean enabled = true;
    final List<Object> spans = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }
}
