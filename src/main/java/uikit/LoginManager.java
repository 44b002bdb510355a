package uikit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the data sync that the NIM SDK runs after each login, and tells the screens that wait
 * for it when it has completed.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginSyncStatus syncStatus = LoginSyncStatus.NO_BEGIN;
    private final List<Observer<Void>> observers = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    private final Observer<LoginSyncStatus> syncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            syncStatus = status;
            if (status == LoginSyncStatus.SYNC_COMPLETED) {
                onSyncCompleted();
            }
        }
    };

    public void registerObserver(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(syncStatusObserver, register);
    }

    /**
     * True when no sync is running (none begun, or completed); otherwise the observer is told once
     * the sync completes, and false is returned.
     */
    public boolean observeSyncDataCompleted(Observer<Void> observer) {
        if (syncStatus == LoginSyncStatus.NO_BEGIN || syncStatus == LoginSyncStatus.SYNC_COMPLETED) {
            return true;
        }
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        return false;
    }

    public void reset() {
        syncStatus = LoginSyncStatus.NO_BEGIN;
        observers.clear();
    }

    private void onSyncCompleted() {
        for (Observer<Void> observer : new ArrayList<>(observers)) {
            observer.onEvent(null);
        }
        observers.clear();
    }
}
