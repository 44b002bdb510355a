/*
 * Carries one visibility flag over EventBus; ContactsWrapperFragment posts it with true each time
 * the network connects.
 */
package com.lp.dds.listplus.ui.message;

public class ContactsVisibilityEvent {
    private boolean visible;

    public ContactsVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
