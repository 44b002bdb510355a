/*
 * Holds one boolean, set only in the constructor and read through isEnabled.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

public class TrialFlag {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public TrialFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
