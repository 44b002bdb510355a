/*
 * Builds a wrap-content PopupWindow whose content is a given view or, without one, is inflated
 * from a layout id with the builder's context. The content is measured once in the constructor
 * with no size limits, and that measurement is what getHeight reports, available before the popup
 * is shown. Focus, outside touch and the dismiss listener are copied from the Builder, and each
 * create call makes a new window.
 */
package com.lp.dds.listplus.util.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap-content PopupWindow built from a layout id or a view. getHeight is the measured height of
 * the content, so a caller can place the popup above its anchor.
 */
public class CustomPopupWindow {

    private final PopupWindow popupWindow;
    private final View contentView;

    private CustomPopupWindow(Builder builder) {
        // setView(int) clears any view and setView(View) takes precedence, so whichever of the two
        // was called last decides the content.
        contentView = builder.view != null ? builder.view
                : LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        // UNSPECIFIED in both directions lets the content take its natural size; for example,
        // three 48-pixel rows measure 144 high whatever the screen.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        // A background is what lets an outside touch dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // With no listener set this is null, and nothing runs on dismiss.
        popupWindow.setOnDismissListener(builder.onDismissListener);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // The offsets shift the popup from the anchor's bottom left; a yOff of
        // -(anchor.getHeight() + getHeight()) puts it just above the anchor.
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public int getHeight() {
        // Stays at the constructor's measurement; later changes to the content don't show here
        // until it is measured again.
        return contentView.getMeasuredHeight();
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private View view;
        private boolean focusable;
        private boolean outsideTouchable;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutId) {
            this.layoutId = layoutId;
            this.view = null;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public CustomPopupWindow create() {
            return new CustomPopupWindow(this);
        }
    }
}
