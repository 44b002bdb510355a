/*
 * Holds one checked flag, fixed by the constructor since there is no setter, and exposes it
 * through getChecked.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

public class CheckedState {
    private boolean checked;

    public boolean getChecked() {
        return checked;
    }

    public CheckedState(boolean checked) {
        this.checked = checked;
    }
}
