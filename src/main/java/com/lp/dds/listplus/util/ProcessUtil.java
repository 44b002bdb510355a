/*
 * Finds the current process name in the running process list, and detects taps that come within
 * 500 ms of the previous one.
 */
package com.lp.dds.listplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 判断进程
 */
public class ProcessUtil {
    public static String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String processName = null;
        // Polls every 100 ms until the current pid shows up with a non-empty name; there is no
        // other way out, and an interrupt is only printed.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time of every call is stored, including calls reported as fast, so taps 400 ms apart
        // keep returning true. The first call compares against 0 and returns false.
        lastClickTime = time;
        return timeD <= 500;
    }
}
