/*
 * Shows popups through CustomPopupWindow, each focusable and closed by touches outside it, and
 * keeps the last one shown in the static popup field. Every show method wraps the caller's dismiss
 * listener in releaseOnDismiss, which clears that field before the listener runs. The methods
 * differ in content and in the offset from the anchor: above it, directly below, at a given x/y,
 * or 50 px up.
 */
package com.lp.dds.listplus.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.popup.CustomPopupWindow;

public class PopupHelper {
    /**
     * Last popup shown; it is set back to null when that popup is dismissed, and a new show
     * replaces the reference.
     */
    public static CustomPopupWindow popup;

    private static PopupWindow.OnDismissListener releaseOnDismiss(final PopupWindow.OnDismissListener listener) {
        return new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The reference is cleared first, so the caller's listener already sees popup as
                // null.
                popup = null;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
    }

    public static void showAbove(Context cxt, View anchor, int layoutResId,
                                 PopupWindow.OnDismissListener listener) {
        popup = new CustomPopupWindow.Builder(cxt)
                .setView(layoutResId)
                .setFocusable(true)
                .setOnDismissListener(releaseOnDismiss(listener))
                .setOutsideTouchable(true)
                .create();
        // A negative y moves the popup up from the anchor's bottom by the anchor height plus the
        // popup's reported height, less 80 px. For example, an anchor of 100 px and a popup of 300
        // px give -320.
        popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + popup.getHeight() - 80));
    }

    public static void showGuide(Context cxt, View anchor, int contentId,
                                 PopupWindow.OnDismissListener listener) {
        // The guide layout is inflated here so that its text can be set from contentId before the
        // popup is built.
        View guideView = LayoutInflater.from(cxt).inflate(R.layout.pop_view_guide, null);
        TextView tvContent = ((TextView) guideView.findViewById(R.id.tv_content));
        tvContent.setText(contentId);

        popup = new CustomPopupWindow.Builder(cxt)
                .setView(guideView)
                .setOnDismissListener(releaseOnDismiss(listener))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        popup.showAsDropDown(anchor, 0, 0);
    }

    public static void showAt(Context cxt, View anchor,
                              int layoutResId, int x, int y,
                              PopupWindow.OnDismissListener listener) {
        popup = new CustomPopupWindow.Builder(cxt)
                .setView(layoutResId)
                .setOnDismissListener(releaseOnDismiss(listener))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        popup.showAsDropDown(anchor, x, y);
    }

    public static void showBelow(Context cxt, View anchor, int layoutResId, PopupWindow.OnDismissListener listener) {
        popup = new CustomPopupWindow.Builder(cxt)
                .setView(layoutResId)
                .setOnDismissListener(releaseOnDismiss(listener))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        // Raises the popup 50 px so it overlaps the bottom of the anchor.
        popup.showAsDropDown(anchor, 0, -50);
    }
}
