/*
 * Holds one int set at construction; it exposes no setter.
 */
package com.lp.dds.listplus.ui.project.create;

/**
 * 容纳值的类
 */

public class ValueHolder {
    private int value;

    public ValueHolder(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
