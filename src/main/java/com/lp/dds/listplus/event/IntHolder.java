/*
 * Immutable wrapper for one int, set once in the constructor.
 */
package com.lp.dds.listplus.event;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
