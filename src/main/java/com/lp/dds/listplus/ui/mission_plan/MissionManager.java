/*
 * Process-wide event hub for mission screens. getInstance returns one shared instance. UI parts
 * register a MissionListener or a NotifyListener through the set methods, and other code calls the
 * notify and dispatch methods. Those methods loop over the registered listeners in registration
 * order and call each one on the calling thread. The two listener lists are separate, so a
 * listener only gets the event family it registered for.
 */
package com.lp.dds.listplus.ui.mission_plan;

import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.ui.mine.notify.NotificationCodes;

import java.util.ArrayList;
import java.util.List;

public class MissionManager {

    public interface MissionListener {
        void onMissionUpdated(MissionSummary data);
        void onMissionAdded(MissionSummary data);
        void onMissionRemoved(MissionSummary data);
        void onMissionError(String description);
        void onMissionRefreshed();
    }

    /**
     * The holder class is loaded only on the first call, so the shared instance is created lazily
     * and once, by the JVM's class-initialisation guarantee.
     */
    public static MissionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final MissionManager INSTANCE = new MissionManager();
    }

    private List<MissionListener> missionListeners;
    private List<NotifyListener> notifyListeners;

    public MissionManager() {
        missionListeners = new ArrayList<>();
        notifyListeners = new ArrayList<>();
    }

    /**
     * Adds the listener when isAdd is true and removes it otherwise. Null is ignored, and adding a
     * listener already present does nothing, so a listener is never called twice for one event.
     */
    public void setMissionListener(MissionListener l, boolean isAdd) {
        if (l == null) {
            return;
        }
        if (isAdd) {
            if (!missionListeners.contains(l)) {
                missionListeners.add(l);
            }
        } else {
            missionListeners.remove(l);
        }
    }

    /**
     * Same rules as setMissionListener, applied to the notify listener list.
     */
    public void setNotifyListener(NotifyListener l, boolean isAdd) {
        if (l == null) {
            return;
        }
        if (isAdd) {
            if (!notifyListeners.contains(l)) {
                notifyListeners.add(l);
            }
        } else {
            notifyListeners.remove(l);
        }
    }

    public void notifyMissionUpdated(MissionSummary data) {
        for (MissionListener l : missionListeners) {
            l.onMissionUpdated(data);
        }
    }

    public void notifyMissionAdded(MissionSummary data) {
        for (MissionListener l : missionListeners) {
            l.onMissionAdded(data);
        }
    }

    public void notifyMissionRemoved(MissionSummary data) {
        for (MissionListener l : missionListeners) {
            l.onMissionRemoved(data);
        }
    }
    /**
     * Error events reach listeners only when NotificationCodes classes the event as a task code;
     * any other event is dropped.
     */
    public void notifyMissionError(int event, String description) {
        if (NotificationCodes.isTaskNotifyCode(event)) {
            for (MissionListener l : missionListeners) {
                l.onMissionError(description);
            }
        }
    }

    /**
     * Codes are tested in order and at most one branch runs; an event matching none of the three
     * checks is ignored.
     */
    public void dispatchNotifyEvent(int event, String description) {
        if (event == 10002002) {
            for (NotifyListener l : notifyListeners) {
                l.onMissionChanged(description);
            }
        }else if (NotificationCodes.isDeleteNotifyCode(event)) {
            for (NotifyListener l : notifyListeners) {
                l.onMissionDeletedNotice(description);
            }
        }else if (event == 10002005) {
            for (NotifyListener l : notifyListeners) {
                l.onRemovedFromMission(description);
            }
        }
    }

    public void notifyRefresh(String description) {
        for (MissionListener l : missionListeners) {
            l.onMissionRefreshed();
        }
    }

    public interface NotifyListener {
        void onMissionChanged(String missionId);
        void onMissionDeletedNotice(String missionId);
        void onRemovedFromMission(String missionId);
    }
}
