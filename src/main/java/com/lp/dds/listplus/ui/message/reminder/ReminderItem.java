package com.lp.dds.listplus.ui.message.reminder;

/**
 * The unread count of one reminder. The id is 0 for chat sessions; otherwise it is the
 * notifySessionType of the notifications it counts.
 */
public class ReminderItem {
    private final int id;
    private int unread;

    public ReminderItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }
}
