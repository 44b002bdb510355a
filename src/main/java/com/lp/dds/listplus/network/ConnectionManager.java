/*
 * One shared instance keeps a listener list and a single BroadcastReceiver: the first added
 * listener registers the receiver on the application for connectivity changes, removing the last
 * unregisters it, and each broadcast becomes onConnected or onDisconnected for every listener.
 */
package com.lp.dds.listplus.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lp.dds.listplus.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's network connection and tells its listeners when it comes and goes. It
 * listens to the system only while it has listeners.
 */
public class ConnectionManager {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private static final ConnectionManager instance = new ConnectionManager();

    private final List<ConnectionListener> listeners = new ArrayList<>();
    /**
     * Tracks registration so the receiver is never registered twice, nor unregistered while not
     * registered, which Android rejects with an exception.
     */
    private boolean registered;

    public static ConnectionManager getInstance() {
        return instance;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or no active network both count as disconnected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            // Iterates a copy, so a listener may add or remove listeners inside its callback
            // without breaking the loop.
            for (ConnectionListener listener : new ArrayList<>(listeners)) {
                if (connected) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        }
    };

    public void addListener(ConnectionListener listener) {
        // Null and already-present listeners are ignored, so each listener is called at most once
        // per broadcast.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered && !listeners.isEmpty()) {
            MyApplication.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
        if (registered && listeners.isEmpty()) {
            MyApplication.getInstance().unregisterReceiver(receiver);
            registered = false;
        }
    }
}
