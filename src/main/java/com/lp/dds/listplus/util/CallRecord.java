package com.lp.dds.listplus.util;

/**
 * One tracked method name for CallOnceTracker: the first consumeFirstCall returns true, every
 * later one false.
 */
public class CallRecord {

    private final String methodName;
    private boolean called;

    public CallRecord(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean consumeFirstCall() {
        boolean first = !called;
        called = true;
        return first;
    }
}
