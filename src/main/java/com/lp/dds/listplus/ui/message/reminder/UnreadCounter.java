package com.lp.dds.listplus.ui.message.reminder;

import android.util.SparseIntArray;

/**
 * Keeps the last unread count of each reminder id that a screen shows, and their total.
 */
public class UnreadCounter {
    private final SparseIntArray counts = new SparseIntArray();

    public void setCount(int id, int count) {
        counts.put(id, count);
    }

    public int getTotal() {
        int total = 0;
        for (int i = 0; i < counts.size(); i++) {
            total += counts.valueAt(i);
        }
        return total;
    }
}
