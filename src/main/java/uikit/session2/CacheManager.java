package uikit.session2;

import com.lp.dds.listplus.ui.contact.data.ContactManager;

/**
 * The caches of the logged-in account: NIM users and teams and the backend's contact list. Built
 * after login, cleared on logout, kept current by the SDK observers while registered.
 */
public class CacheManager {

    public static void buildCache() {
        UserInfoCache.getInstance().buildCache();
        TeamDataCache.getInstance().buildCache();
        ContactManager.getInstance().loadContacts();
    }

    public static void clearCache() {
        UserInfoCache.getInstance().clear();
        TeamDataCache.getInstance().clear();
        ContactManager.getInstance().clearAll();
        OrganizationManager.getInstance().clear();
    }

    public static void observeDataChanges(boolean observe) {
        UserInfoCache.getInstance().registerObservers(observe);
        TeamDataCache.getInstance().registerObservers(observe);
        ContactManager.getInstance().observeNotifications(observe);
    }
}
