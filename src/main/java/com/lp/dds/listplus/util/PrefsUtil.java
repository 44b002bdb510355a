/*
 * Reads and writes typed values in the default SharedPreferences. Each PrefKey supplies the stored
 * key name and the default returned when nothing is stored.
 */
package com.lp.dds.listplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App's shared preference helper.
 */
public class PrefsUtil {
    /**
     * Both methods take a Context, so key names and defaults can come from resources.
     */
    public static interface PrefKey<T> {
        String key(Context cxt);

        T defaultValue(Context cxt);
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(PrefKey<String> key, Context cxt) {
        return getPrefs(cxt).getString(key.key(cxt), key.defaultValue(cxt));
    }

    /**
     * defaultValue returns a Boolean that is unboxed here, so a null default throws
     * NullPointerException.
     */
    public static boolean getBoolean(PrefKey<Boolean> key, Context cxt) {
        return getPrefs(cxt).getBoolean(key.key(cxt), key.defaultValue(cxt));
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static void putString(PrefKey<String> key, String value, Context cxt) {
        // apply() writes to disk in the background and reports no failure; a read straight after
        // still sees the new value in memory.
        getEditor(cxt).putString(key.key(cxt), value).apply();
    }

    public static void putBoolean(PrefKey<Boolean> key, boolean value, Context cxt) {
        getEditor(cxt).putBoolean(key.key(cxt), value).apply();
    }
}
