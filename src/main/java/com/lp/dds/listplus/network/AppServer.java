package com.lp.dds.listplus.network;

/**
 * The app's side of the IM link state: the session list tells it when the link breaks and when it
 * is connecting again.
 */
public class AppServer {
    private static final AppServer instance = new AppServer();

    private volatile boolean netBroken;

    public static AppServer getInstance() {
        return instance;
    }

    public void onNetBroken() {
        netBroken = true;
    }

    public void onConnecting() {
        netBroken = false;
    }
}
