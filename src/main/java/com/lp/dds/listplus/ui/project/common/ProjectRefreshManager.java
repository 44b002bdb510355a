/*
 * Broadcasts project-list events across the process. Screens register a RefreshListener, and
 * refreshAll, notifyChanged and notifyReset each call the matching callback on every registered
 * listener, in registration order. The holder class creates the single instance on the first
 * getInstance call. Listeners stay referenced until removeListener, so a screen that registers
 * must unregister itself to be released.
 */
package com.lp.dds.listplus.ui.project.common;

import java.util.ArrayList;
import java.util.List;

public class ProjectRefreshManager {

    /**
     * A plain ArrayList with no synchronization; addListener keeps it free of duplicates.
     */
    private List<RefreshListener> listeners = new ArrayList<>();

    private static class SingletonHolder {
        private static final ProjectRefreshManager INSTANCE = new ProjectRefreshManager();
    }

    public static ProjectRefreshManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void refreshAll() {
        // A listener that adds or removes listeners during this loop makes the iterator throw
        // ConcurrentModificationException.
        for (RefreshListener listener : listeners) {
            listener.onProjectsRefresh();
        }
    }

    public void notifyChanged() {
        for (RefreshListener listener : listeners) {
            listener.onProjectsChanged();
        }
    }

    public void notifyReset() {
        for (RefreshListener listener : listeners) {
            listener.onProjectsReset();
        }
    }

    public void addListener(RefreshListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    public interface RefreshListener {
        void onProjectsChanged();

        void onProjectsReset();

        void onProjectsRefresh();
    }
}
