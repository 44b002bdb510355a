/*
 * View animation helpers: a pixel offset for a stack of sheets, and fade in and fade out with
 * AlphaAnimation that also switch the view between VISIBLE and GONE.
 */
package com.lp.dds.listplus.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lp.dds.listplus.R;

/**
 * UI效果
 */
public class AnimUtil {

    public static int calcSheetOffset(Context context, int countOfSheets) {
        int sheetHeight = context.getResources().getDimensionPixelSize(R.dimen.top_sheet_height);
        // Adds one pixel per sheet on top of the sheet heights, so 3 sheets of 100 px give 303.
        return sheetHeight * countOfSheets + countOfSheets;
    }

    public static void fadeIn(final View view, int duration) {
        // An already visible view is not faded again; only a running animation on it is cleared.
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            return;
        }
        AlphaAnimation alphaIn = new AlphaAnimation(0f, 1f);
        alphaIn.setDuration(duration);
        // The view is made visible before the animation starts so the fade can be seen.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(alphaIn);
    }

    public static void fadeOut(final View view, int duration) {
        // A view that is already hidden or fully transparent is set GONE at once, with no
        // animation.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
            return;
        }
        AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
        alphaOut.setDuration(duration);
        alphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the fade ends, so the view stays VISIBLE until then and a
                // fadeIn during the fade returns early.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(alphaOut);
    }

}
