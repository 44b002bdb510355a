package com.lp.dds.listplus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lp.dds.listplus.util.ActivityStack;

/**
 * Keeps ActivityStack in step with the activities that are open: each one is pushed when created
 * and dropped when destroyed.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().finishActivity(activity);
    }
}
