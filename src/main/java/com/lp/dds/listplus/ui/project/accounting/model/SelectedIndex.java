/*
 * Holds one index value, set at construction and read through getIndex.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

public class SelectedIndex {
    private int index;

    public SelectedIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
