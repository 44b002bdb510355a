/*
 * A ViewPager that keeps track of whether a child has asked it not to intercept touches. For
 * events with more than one pointer it lifts that request just for the pager's own dispatch of the
 * event and then puts it back.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决多点触摸过程中可以左右切换的拦截问题
 */
public class MultiTouchPager extends ViewPager {

    private boolean disallowIntercept = false;

    public MultiTouchPager(Context context) {
        super(context);
    }

    public MultiTouchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records every request, including the ones the pager makes itself in dispatchTouchEvent,
        // so the flag always matches the last call.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Single-pointer events, or any event when no child has blocked interception, are
        // dispatched normally.
        if(ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Restores the block after dispatch so the child's request still holds for the events
            // that follow.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
