/*
 * Makes a ClickableSpan fire only when a touch goes down and up on it within the long-press
 * timeout. ACTION_DOWN over a link selects the link text and records the time. ACTION_UP over a
 * link clicks the first span found at that offset if the press was short enough. Touches off a
 * link clear the selection and then go to LinkMovementMethod, as do all other actions.
 */
package com.lp.dds.listplus.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkTouchMovement extends LinkMovementMethod {

    /**
     * One shared instance, so lastClickTime is shared by every TextView using it.
     */
    private static LinkTouchMovement instance;
    private long                     lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getX();
            int y = (int)event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll, so the offset matches the character under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    // With a 500 ms timeout, an UP 300 ms after the DOWN clicks; one after 600 ms
                    // does not.
                    if ((currentTime - lastClickTime) < ViewConfiguration.getLongPressTimeout()) {
                        links[0].onClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);

            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public static LinkTouchMovement getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovement();
        }
        return instance;
    }

}
