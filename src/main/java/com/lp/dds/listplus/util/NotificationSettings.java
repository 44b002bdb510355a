/*
 * Stores and restores notification preferences in a private SharedPreferences file, reached
 * through the application context held by AppState. The two switches are read directly with
 * defaults: notifications on, filter off. The NIM status bar config is flattened field by field
 * into one JSON string on save and rebuilt from it on read. setStatusConfig and saveConfig forward
 * to saveStatusConfig, so every shown write of the config takes one path.
 */
package com.lp.dds.listplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lp.dds.listplus.AppState;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message notification settings, kept in the "NotificationSettings" preferences: the
 * notification switch, the message filter switch and the status bar notification config of the
 * NIM SDK, stored as JSON.
 */
public class NotificationSettings {
    private static final String PREFS = "NotificationSettings";
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_MESSAGE_FILTER = "message_filter";
    /**
     * Holds the config as JSON text, whose keys are the field names written by saveStatusConfig.
     */
    private static final String KEY_STATUS_CONFIG = "status_config";

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static boolean getNotificationToggle() {
        return isNotificationEnabled();
    }

    public static boolean isMessageFilterEnabled() {
        return prefs().getBoolean(KEY_MESSAGE_FILTER, false);
    }

    /**
     * The stored config, or null when none has been saved yet or it can't be read.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        // An absent or empty string means nothing is stored, which is also the state after
        // saveStatusConfig(null).
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A malformed string throws JSONException here, and the method returns null.
            JSONObject object = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // ring, vibrate and the three LED values fall back to a fresh config's defaults when
            // their key is missing; the other fields fall back to false, 0 or null.
            config.ring = object.optBoolean("ring", config.ring);
            config.vibrate = object.optBoolean("vibrate", config.vibrate);
            // A null sound is never written, since JSONObject.put with a null value drops the key,
            // so the null fallback restores it.
            config.notificationSound = object.optString("notificationSound", null);
            config.notificationSmallIconId = object.optInt("notificationSmallIconId");
            config.ledARGB = object.optInt("ledARGB", config.ledARGB);
            config.ledOnMs = object.optInt("ledOnMs", config.ledOnMs);
            config.ledOffMs = object.optInt("ledOffMs", config.ledOffMs);
            config.hideContent = object.optBoolean("hideContent");
            config.downTimeToggle = object.optBoolean("downTimeToggle");
            config.downTimeBegin = object.optString("downTimeBegin", null);
            config.downTimeEnd = object.optString("downTimeEnd", null);
            config.titleOnlyShowAppName = object.optBoolean("titleOnlyShowAppName");
            // The entrance activity is stored by class name; if it can't be loaded or isn't an
            // Activity subclass, the whole config comes back null.
            String entrance = object.optString("notificationEntrance", null);
            if (entrance != null) {
                config.notificationEntrance = Class.forName(entrance).asSubclass(android.app.Activity.class);
            }
            return config;
        } catch (JSONException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /**
     * A null config clears the stored one, so getStatusConfig then returns null.
     */
    public static void saveStatusConfig(StatusBarNotificationConfig config) {
        if (config == null) {
            prefs().edit().remove(KEY_STATUS_CONFIG).apply();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ring", config.ring);
            object.put("vibrate", config.vibrate);
            object.put("notificationSound", config.notificationSound);
            object.put("notificationSmallIconId", config.notificationSmallIconId);
            object.put("ledARGB", config.ledARGB);
            object.put("ledOnMs", config.ledOnMs);
            object.put("ledOffMs", config.ledOffMs);
            object.put("hideContent", config.hideContent);
            object.put("downTimeToggle", config.downTimeToggle);
            object.put("downTimeBegin", config.downTimeBegin);
            object.put("downTimeEnd", config.downTimeEnd);
            object.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
            // Only the class name is written; getStatusConfig turns it back into a class with
            // Class.forName.
            if (config.notificationEntrance != null) {
                object.put("notificationEntrance", config.notificationEntrance.getName());
            }
        } catch (JSONException e) {
            // On a JSON failure nothing is written, and the config stored earlier stays.
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following read sees the new value.
        prefs().edit().putString(KEY_STATUS_CONFIG, object.toString()).apply();
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        saveStatusConfig(config);
    }

    public static void saveConfig(StatusBarNotificationConfig config) {
        saveStatusConfig(config);
    }

    /**
     * Looked up on each call, which needs AppState to hold the app context already.
     */
    private static SharedPreferences prefs() {
        return AppState.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
