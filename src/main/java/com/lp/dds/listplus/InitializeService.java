package com.lp.dds.listplus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import uikit.session2.OrganizationManager;

/**
 * Start-up work that need not hold up Application.onCreate, run once on a worker thread: loads the
 * logged-in user's friend record and the cached organization into OrganizationManager.
 */
public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context, Intent intent) {
        intent.setClass(context, InitializeService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OrganizationManager.getInstance().refresh();
    }
}
