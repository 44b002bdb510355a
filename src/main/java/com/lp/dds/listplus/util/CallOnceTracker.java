/*
 * Remembers which tags or caller method names have been seen. checkFirstCall matches the string
 * name by linear search, creates a CallRecord for an unseen name, and returns that record's
 * consumeFirstCall result.
 */
package com.lp.dds.listplus.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪记录某方法是否第一次调用
 */
public class CallOnceTracker {

    private List<CallRecord> records;

    public CallOnceTracker() {
        records = new ArrayList<>();
    }

    /**
     * 判断某标签对应的调用是否是第一次
     *
     * @param tag 标签，为null时使用调用者的方法名
     * @return 是否首次被调用
     */
    public boolean checkFirstCall(Object tag) {
        String methodName = "";
        if (tag == null) {
            methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        } else {
            methodName = tag.toString();
        }
        // A tag whose toString equals a method name shares that method's record.
        for (CallRecord record : records) {
            if (record.getMethodName().equals(methodName)) {
                return record.consumeFirstCall();
            }
        }
        CallRecord record = new CallRecord(methodName);
        records.add(record);
        return record.consumeFirstCall();
    }
}
