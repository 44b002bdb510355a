/*
 * Wraps a PopupWindow configured through a Builder that collects the content view, size, focus,
 * outside-touch and animation settings. build passes them to the private constructor, which
 * creates the window once, and show and dismiss act on that window. Width and height default to
 * WRAP_CONTENT.
 */
package com.lp.dds.listplus.util.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow of a given content view and size that drops down below the view passed to show.
 */
public class CustomPopup {

    private final PopupWindow popupWindow;

    private CustomPopup(Builder builder) {
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        // A background is what lets an outside touch dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // An animation style of 0 means none was set, which leaves the PopupWindow's default
        // animation.
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
    }

    public void show(View relyView) {
        // Places the popup's top left corner at the bottom left corner of relyView.
        popupWindow.showAsDropDown(relyView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private View contentView;
        private boolean focusable;
        private boolean outsideTouchable;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle;

        public Builder(Context context) {
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * Values are pixels or LayoutParams constants such as WRAP_CONTENT and MATCH_PARENT.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Each call creates a new PopupWindow from the builder's current values.
         */
        public CustomPopup build() {
            return new CustomPopup(this);
        }
    }
}
