/*
 * Event that ApproveActivity posts on EventBus, carrying whether multi-select mode is now on.
 */
package com.lp.dds.listplus.ui.mine.approve.approved;

/**
 * 多选
 */

public class SelectionEvent {

    private boolean selected = false;


    public boolean getSelected() {
        return selected;
    }

    public SelectionEvent(boolean selected){
        this.selected = selected;
    }
}
