/*
 * Typed preference keys built on BasePreference. Each reads and writes its value through PrefsUtil
 * with itself as the key. Each supplies its default by resolving the default resource id: a string
 * resource for StringPreference and a bool resource for BooleanPreference.
 */
package com.lp.dds.listplus.util;

import android.content.Context;

public class PreferenceTypes {

    public static class StringPreference extends BasePreference {

        public StringPreference(int nameResId, int valueResId) {
            super(nameResId, valueResId);
        }

        public String readValue(Context context) {
            return PrefsUtil.getString(this, context);
        }

        public void writeValue(String value, Context context) {
            PrefsUtil.putString(this, value, context);
        }

        public String getDefaultValue(Context context) {
            return context.getString(getDefaultResId());
        }

        /**
         * Implements PrefKey's defaultValue with the resolved default string.
         */
        @Override
        public Object defaultValue(Context context) {
            return getDefaultValue(context);
        }
    }

    public static class BooleanPreference extends BasePreference {

        public BooleanPreference(int nameResId, int valueResId) {
            super(nameResId, valueResId);
        }

        public Boolean readValue(Context context) {
            return PrefsUtil.getBoolean(this, context);
        }

        public void writeValue(Boolean value, Context context) {
            PrefsUtil.putBoolean(this, value, context);
        }

        public Boolean getDefaultValue(Context context) {
            // Reads a bool resource, so the default resource id passed to this type must name a
            // boolean value, not a string.
            return context.getResources().getBoolean(getDefaultResId());
        }

        @Override
        public Object defaultValue(Context context) {
            return getDefaultValue(context);
        }
    }

}
