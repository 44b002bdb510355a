/*
 * Holds one enabled flag, set in the constructor and only read through getEnabled.
 */
package com.lp.dds.listplus.ui.mine.approve.workhour;

public class WorkHourFlag {
    private boolean enabled;

    public WorkHourFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
