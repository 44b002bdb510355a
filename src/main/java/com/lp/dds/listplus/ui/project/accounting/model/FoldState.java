/*
 * Holds one expanded flag, fixed at construction with no setter and read through getExpanded.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

public class FoldState {
    private boolean expanded;

    public FoldState(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getExpanded() {
        return expanded;
    }
}
