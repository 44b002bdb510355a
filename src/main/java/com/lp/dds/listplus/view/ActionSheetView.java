/*
 * Shows rows of tappable text in a sheet that slides in from the top, built on a stub inflated
 * during construction. Callers add rows with addItem and then call showSheet or hideSheet with the
 * sheet height in pixels. Both methods animate the content panel over 225 ms. The shown and
 * animating flags record that progress and are read through isShown and isAnimating.
 */
package com.lp.dds.listplus.view;

import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;

public class ActionSheetView extends ViewStubHolder {

    /**
     * These two fields have no initializer, so the values inflateStub sets while the superclass
     * constructor runs are kept; a field initializer here would run afterwards and overwrite them.
     */
    private LinearLayout itemContainer;
    private ConstraintLayout sheetContent;
    /**
     * These initializers run after inflateStub. By then clearItems has already set itemCount to 0.
     */
    private int itemCount = 0;
    private boolean shown = false, animating = false;

    public ActionSheetView(View inflateView, int stubId) {
        super(inflateView, stubId);
    }

    @Override
    protected void inflateStub(View view, int resId) {
        super.inflateStub(view, resId);

        itemContainer = (LinearLayout) view.findViewById(R.id.top_sheet_item_container);
        sheetContent = (ConstraintLayout) view.findViewById(R.id.top_sheet_content);
        // Removes any rows the layout already holds, so getItemCount starts at 0 and matches what
        // is on screen.
        clearItems();
    }

    public void addItem(String text, View.OnClickListener listener) {
        // Inflated without a parent, so the container gives the row default LinearLayout params
        // when it is added.
        View itemView = View.inflate(itemContainer.getContext(), R.layout.view_actionsheet_item, null);
        TextView tvItem = (TextView) itemView.findViewById(R.id.actionsheet_item);
        tvItem.setText(text);
        tvItem.setOnClickListener(listener);
        itemContainer.addView(itemView);
        itemCount++;
    }

    public void clearItems() {
        itemContainer.removeAllViews();
        itemCount = 0;
    }

    /**
     * Slides the panel from sheetH pixels above its resting place down into it; for sheetH 300 the
     * translation runs from -300 to 0. Nothing happens when the stub was not found.
     */
    public void showSheet(final int sheetH) {
        if (!show()) {
            return;
        }

        shown = false;
        animating = true;
        TranslateAnimation ta = new TranslateAnimation(0, 0, -sheetH, 0);
        ta.setDuration(225);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set 100 ms after the slide ends, so isShown stays false while the panel
                        // moves and briefly afterwards.
                        shown = true;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sheetContent.setVisibility(View.VISIBLE);
        sheetContent.startAnimation(ta);
    }

    public void hideSheet(final int sheetH) {
        if (!hide()) {
            return;
        }

        shown = false;
        animating = false;
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -sheetH);
        ta.setDuration(225);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Panel and stub are hidden only once the upward slide has finished.
                sheetContent.setVisibility(View.GONE);
                stub.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shown = true;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sheetContent.startAnimation(ta);
    }


    public boolean isShown() {
        return shown;
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getItemCount() {
        return itemCount;
    }
}
