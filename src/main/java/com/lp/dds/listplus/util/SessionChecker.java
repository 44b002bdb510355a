package com.lp.dds.listplus.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Tells whether the app still has a screen open besides the one asking, that is whether a session
 * started earlier is still on the activity stack (see LifecycleCallbacks).
 */
public class SessionChecker {

    public static boolean isSessionAlive(Context context) {
        Stack<WeakReference<Activity>> refs = ActivityStack.getInstance().getActivityRefs();
        if (refs == null) {
            return false;
        }
        for (WeakReference<Activity> ref : refs) {
            Activity activity = ref.get();
            if (activity != null && activity != context && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
