/*
 * Stand-in for the unserved update_app library (com.vector.update_app): only the members that the
 * project's live code calls, written from those callers.
 */
package com.vector.update_app;

/**
 * Hooks of one version check: onBefore, then onAfter when the reply (or an error) is in, then
 * hasNewApp or noNewApp. parseJson turns the reply into an UpdateAppBean.
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    public void noNewApp(String error) {
    }
}
