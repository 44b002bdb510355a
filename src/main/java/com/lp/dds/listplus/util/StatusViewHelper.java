/*
 * Swaps a view in its parent for an empty, loading, retry or network-error view, and back again.
 * On the first swap, ViewSwapper records the original view's parent, index and layout params. Each
 * swap then removes the child at that index and inserts the new view there with those params, so
 * the replacement takes the same place and size. Each show method inflates a fresh layout, fills
 * in optional text, image and button, and hands it to swapTo; restore puts the original back.
 */
package com.lp.dds.listplus.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;

/**
 * 视图重叠帮助类
 */
public class StatusViewHelper {
    public StatusViewHelper(View originalView) {
        holder = new ViewSwapper(originalView);
    }

    /**
     * bgResId is applied as the background of every view swapped in, including the original on
     * restore; 0 leaves backgrounds unchanged.
     */
    public StatusViewHelper(final View view, final int bgResId) {
        holder = new ViewSwapper(view, bgResId);
    }

    public void showEmpty(int imgRes, String info, String button, View.OnClickListener listener) {
        View view = holder.inflate(R.layout.layout_empty);
        TextView infoView = (TextView) view.findViewById(R.id.message_info);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_image);
        Button buttonView = (Button) view.findViewById(R.id.message_reload);

        // Empty info or button text, or a non-positive imgRes, keeps the layout's own defaults.
        if (!TextUtils.isEmpty(info)) {
            infoView.setText(info);
        }
        if (imgRes > 0) {
            imgView.setImageResource(imgRes);
        }
        if (!TextUtils.isEmpty(button)) {
            buttonView.setText(button);
        }
        // With no listener the button is hidden, since it would do nothing.
        if (listener != null) {
            buttonView.setOnClickListener(listener);
        } else {
            buttonView.setVisibility(View.GONE);
        }

        holder.swapTo(view);
    }

    public void showLoadingView(int layoutResId, String loadingText) {
        View view = holder.inflate(layoutResId);
        if (!TextUtils.isEmpty(loadingText)) {
            // When text is given, the layout must contain tv_loading, or setText throws
            // NullPointerException.
            TextView viewText = (TextView) view.findViewById(R.id.tv_loading);
            viewText.setText(loadingText);
        }
        holder.swapTo(view);
    }

    public void showLoadingText(String loadingText) {
        showLoadingView(R.layout.layout_loading, loadingText);
    }

    public void showRetry(int layoutResId, View.OnClickListener listener) {
        View view = holder.inflate(layoutResId);
        // The layout must contain message_reload, since the button is used on both branches.
        Button buttonView = (Button) view.findViewById(R.id.message_reload);
        if (listener != null) {
            buttonView.setOnClickListener(listener);
        } else {
            buttonView.setVisibility(View.GONE);
        }
        holder.swapTo(view);
    }

    public void showNetError(View.OnClickListener listener) {
        showRetry(R.layout.layout_net_error, listener);
    }

    public void restore() {
        holder.restoreOriginal();
    }

    private ViewSwapper holder;

    private class ViewSwapper {
        public ViewSwapper(View view) {
            this(view, 0);
        }

        public ViewSwapper(View view, int bgResId) {
            originalView = view;
            backgroundRes = bgResId;
        }

        /**
         * Runs only on the first swap, while the original is still in the tree. Without a parent
         * it falls back to the root view, and childIndex stays 0 if the original isn't found among
         * the children.
         */
        private void captureParent() {
            layoutParams = originalView.getLayoutParams();
            if (originalView.getParent() != null) {
                parentGroup = (ViewGroup) originalView.getParent();
            } else {
                parentGroup = (ViewGroup) originalView.getRootView();
            }
            int count = parentGroup.getChildCount();
            for (int index = 0; index < count; index++) {
                if (originalView == parentGroup.getChildAt(index)) {
                    childIndex = index;
                    break;
                }
            }
            currentView = originalView;
        }

        public void restoreOriginal() {
            swapTo(originalView);
        }

        public void swapTo(View target) {
            if (parentGroup == null) {
                captureParent();
            }

            currentView = target;

            if (backgroundRes > 0) {
                target.setBackgroundResource(backgroundRes);
            }

            // Nothing changes when target already fills the slot, for example when restore is
            // called twice.
            if (parentGroup.getChildAt(childIndex) != target) {
                ViewGroup sourceGroup = (ViewGroup) target.getParent();
                if (null != sourceGroup) {
                    // A view can have only one parent, so target is detached from any other parent
                    // first; otherwise addView throws IllegalStateException.
                    sourceGroup.removeView(target);
                }
                // Removes whatever fills the slot now, whether the original or an earlier status
                // view.
                parentGroup.removeViewAt(childIndex);
                parentGroup.addView(target, childIndex, layoutParams);
            }
        }

        public View inflate(int layoutResId) {
            // Inflated without a parent, so the root's layout params are dropped; swapTo supplies
            // the original's params instead.
            return LayoutInflater.from(originalView.getContext()).inflate(layoutResId, null);
        }

        private View originalView;
        private View currentView;
        private ViewGroup parentGroup;
        private ViewGroup.LayoutParams layoutParams;
        private int childIndex;
        private int backgroundRes;
    }
}
