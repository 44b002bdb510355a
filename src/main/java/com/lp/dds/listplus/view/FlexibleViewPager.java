/*
 * A ViewPager whose swipe paging is off until setScrollable(true). While it is off, both touch
 * methods return false without calling super, so the pager neither intercepts nor drags; pages can
 * still be changed from code.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlexibleViewPager extends ViewPager {
    private boolean scrollable = false;

    public FlexibleViewPager(Context context) {
        super(context);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.scrollable && super.onTouchEvent(ev);
    }
}
