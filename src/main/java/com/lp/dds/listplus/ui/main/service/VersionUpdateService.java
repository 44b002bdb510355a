/*
 * Bound service that returns its single UpdateBinder to clients and holds a callback and a
 * listener they can set. onDestroy clears both references, removes the foreground notification,
 * cancels all notifications when a NotificationManager has been assigned, and resets the updating
 * flag. The binder and both nested interfaces declare no members, so binding only gives access to
 * the service object's lifetime.
 */
package com.lp.dds.listplus.ui.main.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 描 述：版本更新Service
 */
public class VersionUpdateService extends Service {

    private final int notificationId = 100;
    private UpdateBinder binder = new UpdateBinder();
    private UpdateCallback callback;
    private UpdateListener listener;
    private NotificationManager notificationManager;
    private boolean updating;

    public VersionUpdateService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance that was created with the service.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped before the notifications are torn down, so nothing registered can
        // be called back after this point.
        setCallback(null);
        setListener(null);
        stopForegroundNotify();
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        updating = false;
    }

    private void stopForegroundNotify() {
        // Passing true also removes the notification that was shown while the service was in the
        // foreground.
        stopForeground(true);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public class UpdateBinder extends Binder {
    }

    public interface UpdateCallback {

    }

    public interface UpdateListener {

    }
}
