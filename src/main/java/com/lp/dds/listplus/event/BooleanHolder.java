/*
 * Immutable wrapper for one boolean, set once in the constructor.
 */
package com.lp.dds.listplus.event;

public class BooleanHolder {

    private boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
