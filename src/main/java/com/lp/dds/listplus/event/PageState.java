/*
 * Mutable holder for a position and two flags, selected and enabled, all set through setters. A
 * new instance starts at position 0 with both flags false.
 */
package com.lp.dds.listplus.event;

public class PageState {

    private int position;

    private boolean selected;

    private boolean enabled;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
