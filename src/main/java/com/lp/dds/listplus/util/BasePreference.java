/*
 * Holds the two resource ids of one stored preference: key() resolves the name string through the
 * Context to get the storage key, and subclasses read the default through getDefaultResId.
 */
package com.lp.dds.listplus.util;

import android.content.Context;

public abstract class BasePreference<T> implements PrefsUtil.PrefKey<T> {

    private int titleResId;
    private int defaultResId;

    public BasePreference(int nameResId, int valueResId) {
        titleResId = nameResId;
        defaultResId = valueResId;
    }

    @Override
    public String key(Context context) {
        return context.getString(titleResId);
    }

    protected int getDefaultResId() {
        return defaultResId;
    }


}
