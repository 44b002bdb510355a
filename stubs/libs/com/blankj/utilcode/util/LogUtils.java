/*
 * Stand-in for the unserved blankj utilcode library (com.blankj.utilcode.util): only the members
 * that the project's live code calls, written from those callers.
 */
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Logs the value at error level, tagged with the calling class.
     */
    public static void e(Object content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        Log.e(tag, String.valueOf(content));
    }
}
