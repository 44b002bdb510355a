/*
 * Draws a transfer's progress itself: a grey track over the whole view and a blue bar from the
 * left edge whose width is the progress share of the view's width.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress bar of a transfer row: a track with the done part, progress from 0 to 100, filled
 * from the left.
 */
public class TransportProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public TransportProgressView(Context context) {
        this(context, null);
    }

    public TransportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE0E0E0);
        donePaint.setColor(0xFF2F7CF6);
    }

    public void setProgress(int progress) {
        // Clamps the value to 0..100, so 150 shows a full bar and -5 an empty one, then asks for a
        // redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The track is drawn first, then the done bar over its left part.
        canvas.drawRect(0, 0, width, height, trackPaint);
        // Float division keeps fractions: a width of 300 and progress 33 give a bar 99.0 px wide.
        canvas.drawRect(0, 0, width * progress / 100f, height, donePaint);
    }
}
