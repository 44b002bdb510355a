/*
 * Stand-in for the unserved blankj utilcode library (com.blankj.utilcode.util): only the members
 * that the project's live code calls, written from those callers.
 */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Finishes every live activity of the given class (tracked since Utils.init).
     */
    public static void finishActivity(Class<?> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }
}
