package com.lp.dds.listplus.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lp.dds.listplus.R;

/**
 * The system side of notifications for this app.
 */
public class NotificationUtils {

    /**
     * False when the user has turned this app's notifications off in the system settings.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Shows a notice in the status bar; tapping it opens the app at the upload list
     * (system_notify 3, which MainActivity reads).
     */
    public static void showNotification(Context context, String title, String message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        if (intent != null) {
            intent.putExtra("system_notify", 3);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManagerCompat.from(context).notify(title.hashCode(), builder.build());
    }
}
