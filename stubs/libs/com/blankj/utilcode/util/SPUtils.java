/*
 * Stand-in for the unserved blankj utilcode library (com.blankj.utilcode.util): only the members
 * that the project's live code calls, written from those callers.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value flags kept in one SharedPreferences file of the application.
 */
public final class SPUtils {

    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * False when the key was never put.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
