/*
 * Holds notification contacts for the current account in static lists shared by all callers. The
 * saved contacts are read from the database on first use and kept until clearCache, which makes
 * the next read query again. A separate pending list collects contacts added at runtime until
 * clearPending empties it. getTypeName maps a 1-based notification type to one of six fixed
 * labels.
 */
package com.lp.dds.listplus.ui.message.recent;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.model.db.NotifyRecentContactDao;
import com.lp.dds.listplus.ui.message.contact.NotifyRecentContact;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NotifyContactCache {
    private static final String[] notifyTypes = new String[]{"好友验证", "项目通知", "他人共享", "接收文档", "已添加好友", "删除好友"};
    private static List<NotifyRecentContact> cachedContacts;
    private static List<NotifyRecentContact> pendingContacts = new ArrayList<>();
    /**
     * The DAO is looked up when the class loads, so the application database must exist before
     * first use.
     */
    private static NotifyRecentContactDao dao = MyApplication.getInstance().getDatabase().getNotifyRecentContactDao();

    public static String getTypeName(int type) {
        // Types run from 1 to 6; 0 or anything above 6 throws ArrayIndexOutOfBoundsException.
        return notifyTypes[type - 1];
    }

    public static List<NotifyRecentContact> getCachedContacts() {
        if (cachedContacts == null) {
            cachedContacts = dao.queryBuilder().where(NotifyRecentContactDao.Properties.Account.eq(AppState.getAccount())).list();
        }

        // Callers get a copy, so changing it does not touch the cache.
        return new ArrayList<>(cachedContacts);
    }

    public static void clearCache() {
        if (cachedContacts != null) {
            cachedContacts.clear();
            cachedContacts = null;
        }
    }

    public static void addPending(NotifyRecentContact recent) {
        pendingContacts.add(recent);
    }

    public static List<NotifyRecentContact> getPendingContacts() {
        // Unlike getCachedContacts, this returns the live list itself, so clearPending also
        // empties any list a caller holds.
        return pendingContacts;
    }

    public static void clearPending() {
        pendingContacts.clear();
    }
}
