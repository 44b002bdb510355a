/*
 * Stand-in for the unserved blankj utilcode library (com.blankj.utilcode.util): only the members
 * that the project's live code calls, written from those callers.
 */
package com.blankj.utilcode.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null or a string of only whitespace.
     */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * "" for null, otherwise the string itself.
     */
    public static String null2Length0(String s) {
        return s == null ? "" : s;
    }
}
