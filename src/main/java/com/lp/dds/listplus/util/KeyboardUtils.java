/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager; showSoftInput
 * and hideSoftInput only forward to showKeyboard and hideKeyboard.
 */
package com.lp.dds.listplus.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for one view.
 */
public class KeyboardUtils {

    /**
     * Focuses the view and asks for the keyboard on it.
     */
    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service or a null view, the call does nothing rather than throw.
        if (imm == null || view == null) {
            return;
        }
        // Focus comes first because the input method only shows the keyboard for the view that
        // holds input focus.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        // Hiding goes by window token, so any view in the same window can be passed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view, Context context) {
        showKeyboard(view, context);
    }

    public static void hideSoftInput(View view, Context context) {
        hideKeyboard(view, context);
    }
}
