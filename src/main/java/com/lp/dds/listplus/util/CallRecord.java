package com.lp.dds.listplus.util;

import android.os.SystemClock;

/**
 * One tracked method name for CallOnceTracker. consumeFirstCall tells a call that repeats the
 * previous one within half a second (a double tap, which its caller drops) from a call of its own.
 */
public class CallRecord {

    private static final long REPEAT_MILLIS = 500;

    private final String methodName;
    private boolean called;
    private long lastCall;

    public CallRecord(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /** True when this call comes within half a second of the previous one. */
    public boolean consumeFirstCall() {
        long now = SystemClock.uptimeMillis();
        boolean repeat = called && now - lastCall < REPEAT_MILLIS;
        called = true;
        lastCall = now;
        return repeat;
    }
}
