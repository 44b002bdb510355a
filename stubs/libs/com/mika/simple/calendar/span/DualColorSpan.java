/*
 * Stand-in for the unserved calendar library com.mika.simple.calendar: only the members that the
 * project's live code calls, written from those callers.
 */
package com.mika.simple.calendar.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Paints the background of a day in two halves: the left half in one colour, the right in the
 * other.
 */
public class DualColorSpan implements LineBackgroundSpan {
    private final int colorLeft;
    private final int colorRight;

    public DualColorSpan(int colorLeft, int colorRight) {
        this.colorLeft = colorLeft;
        this.colorRight = colorRight;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int oldColor = paint.getColor();
        int middle = (left + right) / 2;
        paint.setColor(colorLeft);
        canvas.drawRect(left, top, middle, bottom, paint);
        paint.setColor(colorRight);
        canvas.drawRect(middle, top, right, bottom, paint);
        paint.setColor(oldColor);
    }
}
