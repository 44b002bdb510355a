/*
 * Adds common behaviour to support fragments: a container id read by BaseActivity's fragment
 * helpers, visibility callbacks from the user-visible hint, a main-thread handler, and keyboard,
 * view lookup and toolbar helpers. Toolbar and title helpers forward to the hosting activity only
 * when it is a BaseActivity and otherwise do nothing. Delayed work posted through postIfAlive is
 * skipped once the fragment is detached.
 */
package com.lp.dds.listplus.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import uikit.style.ViewConfig;

public abstract class BaseUiFragment extends Fragment {

    private boolean started;
    /**
     * Defaults to 0 until setContainerId is called; BaseActivity adds and replaces fragments into
     * this view id.
     */
    private int containerId;
    protected boolean visible;

    /**
     * Static, so every fragment shares one Handler on the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final boolean isStarted() {
        return started;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // started is cleared here and set again in onDestroy(), so isStarted reports which of the two ran
        // last.
        started = false;
    }



    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = true;
    }

    public void onStateChanged(int state) { }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility comes from getUserVisibleHint(), not from the flag passed in.
        if (getUserVisibleHint()) {
            visible = true;
            // By default onVisible calls onLoad, so subclasses can load data on each change to
            // visible.
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected void onLoad() {

    }

    protected void onVisible() {
        onLoad();
    }

    protected void onInvisible() {
    }

    protected final Handler getHandler() {
        return mainHandler;
    }

    protected final void postIfAlive(final Runnable task, long delayMillis) {
        // The handler keeps the wrapper and task until the delay has passed, whether or not the
        // fragment is still added.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task is dropped if isAdded() is false when the delay expires.
                if (!isAdded()) {
                    return;
                }

                task.run();
            }
        }, delayMillis);
    }

    /**
     * Mirrors BaseActivity.setKeyboardVisible but returns early without an activity or input
     * manager and hides with HIDE_NOT_ALWAYS.
     */
    protected void setKeyboardVisible(boolean visible) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            if (activity.getCurrentFocus() == null) {

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {

                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        } else {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected <T extends View> T findView(final int id) {
        // Must be called while the fragment has a view; with assertions off, a null view throws a
        // NullPointerException on the next line.
        assert getView() != null;
        return (T) getView().findViewById(id);
    }

    protected void setupToolbar(int toolbarId, int titleId, ViewConfig viewConfig) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setupToolbar(toolbarId, titleId, viewConfig);
        }
    }

    protected void setupToolbarSimple(int toolbarId, ViewConfig viewConfig) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setupToolbarSimple(toolbarId, viewConfig);
        }
    }

    protected void setActivityTitle(int resId) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            // Activity.setTitle(int) passes the resolved text to setTitle(CharSequence), so the
            // BaseActivity override places it in its title view.
            getActivity().setTitle(resId);
        }
    }
}
