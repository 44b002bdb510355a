/*
 * Keeps a process-wide stack of weak references to activities, in push order. Callers can finish
 * one activity, every activity of a class, every activity not of a class, or all of them, and can
 * read the newest live one. The weak references do not keep a destroyed activity reachable.
 * Entries whose referent has been collected are dropped whenever a finish method or getTopActivity
 * walks the stack. The stack is created on the first push, so before that the finish methods do
 * nothing and getTopActivity returns null.
 */
package com.lp.dds.listplus.util;

import android.app.Activity;

import com.lp.dds.listplus.ui.main.view.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    /**
     * Null until the first push; the last element is the most recently pushed activity.
     */
    private Stack<WeakReference<Activity>> activityRefs;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built once, when getInstance first initializes the holder class.
         */
        public static final ActivityStack INSTANCE = new ActivityStack();
    }

    /**
     * 将Activity压入栈
     */
    public void push(Activity activity) {
        if (activityRefs == null) {
            activityRefs = new Stack<>();
        }
        // Duplicates are not checked, so pushing the same activity twice adds two entries.
        activityRefs.add(new WeakReference<>(activity));
    }

    /**
     * 关闭Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activityRefs != null) {
            // The loop does not stop at a match, so every entry for this activity is removed,
            // along with any cleared entries it passes.
            for (Iterator<WeakReference<Activity>> iterator
                    = activityRefs.iterator(); iterator.hasNext(); ) {
                final WeakReference<Activity> activityReference = iterator.next();
                final Activity a = activityReference.get();
                if (a == null) {
                    iterator.remove();
                } else if (a == activity) {
                    iterator.remove();

                }
            }
            // Runs whether or not the activity was found in the stack.
            activity.finish();
        }
    }

    public void finishActivitiesOf(Class<?> clazz) {
        if (activityRefs == null || clazz == null) {
            return;
        }
        for (Iterator<WeakReference<Activity>> iterator
                = activityRefs.iterator(); iterator.hasNext(); ) {
            final WeakReference<Activity> activityReference = iterator.next();
            final Activity activity = activityReference.get();
            if (activity == null) {
                iterator.remove();
            } else if (activity.getClass().equals(clazz)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 关闭不是指定的Activity
     */
    public void finishActivitiesNotOf(Class<?> clazz) {
        if (clazz == null || activityRefs == null) {
            return;
        }
        for (Iterator<WeakReference<Activity>> iterator
                = activityRefs.iterator(); iterator.hasNext(); ) {
            final WeakReference<Activity> activityReference = iterator.next();
            final Activity activity = activityReference.get();
            if (activity == null) {
                iterator.remove();
            } else if (!activity.getClass().equals(clazz)) {
                iterator.remove();
                activity.finish();

            }
        }
    }


    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        if (activityRefs != null) {
            for (WeakReference<Activity> activityReference : activityRefs) {
                Activity activity = activityReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            // Cleared entries get no finish call but are dropped here with the rest.
            activityRefs.clear();
        }
    }

    /**
     * 得到当前栈顶Activity
     */
    public Activity getTopActivity() {
        // Pruning first keeps a cleared reference at the top from hiding the live activity beneath
        // it.
        removeClearedRefs();
        if (activityRefs != null && !activityRefs.isEmpty()) {
            return activityRefs.lastElement().get();
        }
        return null;
    }

    private void removeClearedRefs() {
        if (activityRefs != null) {
            for (Iterator<WeakReference<Activity>> iterator = activityRefs.iterator(); iterator.hasNext(); ) {
                Activity a = iterator.next().get();
                if (a == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 关闭App
     */
    public void exitApp() {
        try {
            finishAll();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Stack<WeakReference<Activity>> getActivityRefs() {
        return activityRefs;
    }

    /**
     * 关闭MainActivity之外的Activities
     */
    public void finishMainActivity() {
        // Despite the name, instances whose class is exactly MainActivity are the ones kept; every
        // other live activity is finished and removed.
        finishActivitiesNotOf(MainActivity.class);
    }

    /**
     * 判断栈中是否有多于一个Activity，或栈顶为MainActivity
     */
    public boolean isStackBeyondMain() {
        // size() counts entries before getTopActivity prunes, so a cleared entry still counts
        // toward the two; with one entry, the result is true only if it is a live MainActivity.
        return !activityRefs.isEmpty() && (activityRefs.size() > 1 || getTopActivity() instanceof MainActivity);
    }
}
