/*
 * A layout that guesses whether the soft keyboard is showing from changes in its own height and
 * tells a listener each time. It records the last measure specs so it can measure itself again
 * after a height change.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据高度变化判断软键盘是否弹出
 */
public class LoginRelativeLayout extends RelativeLayout {

    private OnSizeChangedListener onSizeChangedListener;
    private int lastWidthSpec;
    private int lastHeightSpec;
    /**
     * Only the two-argument constructor sets this, from the display height in pixels; with the
     * other constructors it stays 0.
     */
    private int screenHeight;

    public LoginRelativeLayout(Context context) {
        super(context);
    }

    public LoginRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public LoginRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (onSizeChangedListener != null) {
            // Only height changes at an unchanged width count, and not the first size, when oldh
            // is 0. Example: a 1920 px screen gives a 480 px threshold, so going from 1000 to 1600
            // reports false and going from 1600 to 1000 reports true.
            if (w == oldw && h != 0 && oldh != 0) {
                int diff = 0;
                boolean shown =false;
                // Reports false when the height grew by at least a quarter of the screen or the
                // old height was the full screen height; every other height change reports true.
                if((h >= oldh && Math.abs(h - oldh) >= (screenHeight / 4)) || oldh == screenHeight){
                    if (h < oldh) {
                        diff = Math.abs(h - oldh);
                    }
                } else {
                    shown = true;
                }
                onSizeChangedListener.onKeyboardVisibilityChanged(shown);
                // Measures again with the specs recorded in the last onMeasure, each shifted by
                // the difference between the current size and w or h.
                measure(lastWidthSpec - w + getWidth(), lastHeightSpec - h + getHeight());
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {
        void onKeyboardVisibilityChanged(boolean show);
    }
}
