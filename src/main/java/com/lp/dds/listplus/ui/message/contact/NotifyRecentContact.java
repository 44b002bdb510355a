package com.lp.dds.listplus.ui.message.contact;

/**
 * A row of the notification session list (table NOTIFY_RECENT_CONTACT, see NotifyRecentContactDao):
 * one per notification sender and type, with its unread count.
 */
public class NotifyRecentContact {
    private long id;
    private String account;
    private String fromAccount;
    private String fromNick;
    private String recentMessageId;
    private int unreadCount;
    private String content;
    private long time;
    private long tag;
    private int notifySessionType;

    public NotifyRecentContact(long id, String account, String fromAccount, String fromNick,
                               String recentMessageId, int unreadCount, String content, long time,
                               long tag, int notifySessionType) {
        this.id = id;
        this.account = account;
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.recentMessageId = recentMessageId;
        this.unreadCount = unreadCount;
        this.content = content;
        this.time = time;
        this.tag = tag;
        this.notifySessionType = notifySessionType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public void setRecentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public int getNotifySessionType() {
        return notifySessionType;
    }

    public void setNotifySessionType(int notifySessionType) {
        this.notifySessionType = notifySessionType;
    }
}
