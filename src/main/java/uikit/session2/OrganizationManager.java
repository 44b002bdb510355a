/*
 * Keeps process-wide state about the logged-in user: the current friend, a default friend, the
 * organization summary and whether the user is an admin of it. Friends are read lazily from the
 * local friend table and written back with an update-or-insert. The organization comes from a
 * local cache on refresh or from the network in fetchOrganization, whose outcome is stored, cached
 * and pushed to listeners. clear resets the current friend and the organization so that later
 * calls load them again.
 */
package uikit.session2;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.model.db.FriendDao;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.model.db.entity.User;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ProxyUserInfo;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrganizationManager {

    /**
     * Gets the fetched summary on success, or a message on failure (null for network errors).
     */
    public interface OrganizationListener {
        void onOrganizationChanged(TaskSummaryBean summary);
        void onOrganizationError(String errorMsg);
    }

    /**
     * Told of a new current friend when setCurrentFriend is called with notify true.
     */
    public interface FriendListener {
        void onFriendChanged(Friend friend);
    }

    /**
     * Taken from the cache only while still null, and replaced outright by setOrganization.
     */
    private TaskSummaryBean organization;
    /**
     * The listener lists keep registration order and hold each listener at most once.
     */
    private List<FriendListener> friendListeners;
    private List<OrganizationListener> organizationListeners;
    private Friend defaultFriend;
    /**
     * Only setOrganization recomputes this, and only when the current friend has a non-zero id.
     * Otherwise it keeps its earlier value, which starts as false.
     */
    private boolean admin;

    /**
     * Filled lazily by getCurrentFriend or set directly, and reset to null only by clear.
     */
    private Friend currentFriend;

    /**
     * The holder class creates the instance on the first call, and class initialization ensures it
     * is made only once, even when first calls run concurrently.
     */
    public static OrganizationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final OrganizationManager INSTANCE = new OrganizationManager();
    }

    public OrganizationManager() {
        friendListeners = new ArrayList<>();
        organizationListeners = new ArrayList<>();
    }

    /**
     * Loads the current friend from the database first, then reads the cached organization, which
     * is kept only if none is set yet.
     */
    public void refresh() {
        getCurrentFriend();
        loadOrganization();
    }

    /**
     * With register true the listener is added unless already present, and with false it is
     * removed. A null listener is ignored.
     */
    public void registerFriendListener(FriendListener listener, boolean register) {
        if (listener == null) {
            return;
        }
        if (register) {
            if (!friendListeners.contains(listener)) {
                friendListeners.add(listener);
            }
        } else {
            friendListeners.remove(listener);
        }
    }

    public void registerOrganizationListener(OrganizationListener listener, boolean register) {
        if (listener == null) {
            return;
        }
        if (register) {
            if (!organizationListeners.contains(listener)) {
                organizationListeners.add(listener);
            }
        } else {
            organizationListeners.remove(listener);
        }
    }

    /**
     * Leaves defaultFriend and admin as they are, and the next getCurrentFriend call queries the
     * database again.
     */
    public void clear() {
        clearCurrentFriend();
        clearOrganization();
    }

    private void loadOrganization() {
        // Reads the key that setOrganization writes, with a main-looper handler passed for the
        // callback.
        CacheUtils.get(MyApplication.getInstance(),
                new TypeToken<TaskSummaryBean>() {},
                "key_mine_organization",
                new Handler(MyApplication.getInstance().getMainLooper()),
                new DataCallback<TaskSummaryBean>() {
                    @Override
                    public void onSuccess(TaskSummaryBean summaryBean) {
                        // A value already set, for example by a fetch, wins over the cached one.
                        if (organization == null) {
                            organization = summaryBean;
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    /**
     * Loads once the Friend whose user name is the logged-in user's id (the phone number it logged
     * in with) and keeps it. Returns null
     * only when no user is logged in. With no matching row, an empty Friend is kept, so there is
     * no new query until clear.
     */
    public Friend getCurrentFriend() {
        if (currentFriend == null) {
            User user = UserDbHelper.getCurrentUser();
            if (user == null) {
                return null;
            }
            List<Friend> friends = MyApplication.getInstance()
                    .getDatabase()
                    .getFriendDao()
                    .queryBuilder()
                    .where(FriendDao.Properties.Username.eq(String.valueOf(user.getId())))
                    .list();
            if (friends == null || friends.isEmpty()) {
                currentFriend = new Friend();
            } else {
                currentFriend = friends.get(0);
            }
        }

        return currentFriend;
    }

    /**
     * Kept after the first hit on row id 1. While no such row exists, each call queries again and
     * returns null.
     */
    public Friend getDefaultFriend() {
        if (defaultFriend == null) {
            List<Friend> friends = MyApplication.getInstance()
                    .getDatabase()
                    .getFriendDao()
                    .queryBuilder()
                    .where(FriendDao.Properties.Id.eq(1))
                    .list();
            if (friends != null && !friends.isEmpty()) {
                defaultFriend = friends.get(0);
            }
        }
        return defaultFriend;
    }

    /**
     * Reads the field without querying, so it gives "1" until getDefaultFriend or setDefaultFriend
     * has filled it.
     */
    public String getDefaultFriendId() {
        if (defaultFriend == null) {
            return "1";
        }
        return String.valueOf(defaultFriend.id);
    }

    public TaskSummaryBean getOrganization() {
        return organization;
    }

    private void clearCurrentFriend() {
        currentFriend = null;
    }

    private void clearOrganization() {
        organization = null;
    }

    /**
     * Sends the AppState.getTimestamp value as taskId, together with the account id, and parses
     * the reply as a Result wrapping a TaskBO.
     */
    public void fetchOrganization() {
        HttpRequest request = new HttpRequest(
                "https://services.example/tc/taskTeamService/findTaskTeamBo",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Listeners get a null error only when no organization with a non-zero id
                        // is known. Otherwise they hear nothing, and that organization's id is
                        // written back through setTimestamp.
                        if (OrganizationManager.getInstance() == null
                                || OrganizationManager.getInstance().getOrganization() == null
                                || OrganizationManager.getInstance().getOrganization().id == 0) {
                            notifyOrganizationError(null);
                        } else {
                            AppState.setTimestamp(OrganizationManager.getInstance().getOrganization().id);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result<TaskBO> result = JsonUtils.fromJson(
                                response,
                                new TypeToken<Result<TaskBO>>() {
                                });
                        // The summary is stored and cached before listeners run, so a listener
                        // calling getOrganization sees the new value.
                        if (result.code == 200) {
                            setOrganization(result.data.summaryBean);
                            notifyOrganizationChanged(result.data.summaryBean);
                        } else {
                            // Any other code always notifies with a fixed message, then writes a
                            // known organization's id back through setTimestamp.
                            notifyOrganizationError("很抱歉未获取到公司信息\n您可选择切换公司或新建公司");
                            if (OrganizationManager.getInstance() != null
                                    && OrganizationManager.getInstance().getOrganization() != null
                                    && OrganizationManager.getInstance().getOrganization().id != 0) {
                                AppState.setTimestamp(OrganizationManager.getInstance().getOrganization().id);
                            }
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.execute();
    }

    /**
     * friend must be non-null, since saveDefaultFriend reads its id.
     */
    public void setDefaultFriend(Friend friend) {
        defaultFriend = friend;
        saveDefaultFriend();
    }

    /**
     * Acts only for a non-zero user id. It copies tcUserId (which must parse as a long), userName
     * and pname onto the current friend, creating one when no user is logged in, then saves it.
     */
    public void updateFromProxyUser(ProxyUserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != 0L) {
            currentFriend = getCurrentFriend();
            if (currentFriend == null) {
                currentFriend = new Friend();
            }
            currentFriend.setId(Long.parseLong(userInfo.tcUserId));
            currentFriend.setUsername(userInfo.userName);
            currentFriend.setPname(userInfo.pname);
            saveCurrentFriend();
        }
    }

    /**
     * Null or id-0 friends are ignored, and listeners are told before the database write.
     */
    public void setCurrentFriend(Friend friend, boolean notify) {
        if (friend == null || friend.getId() == 0L) {
            return;
        }
        currentFriend = friend;

        if (notify) {
            for (FriendListener listener : friendListeners) {
                listener.onFriendChanged(friend);
            }
        }
        saveCurrentFriend();
    }

    /**
     * Only notifies: it does not store the summary or change admin.
     */
    public void notifyOrganizationChanged(TaskSummaryBean organization) {
        for (OrganizationListener listener : organizationListeners) {
            listener.onOrganizationChanged(organization);
        }
    }

    private void notifyOrganizationError(String errorMsg) {
        for (OrganizationListener listener : organizationListeners) {
            listener.onOrganizationError(errorMsg);
        }
    }

    /**
     * Updates the row with currentFriend.id when it exists and inserts it otherwise.
     * currentFriend must be non-null here.
     */
    public void saveCurrentFriend() {
        FriendDao friendDao = MyApplication.getInstance().getDatabase().getFriendDao();

        if (!friendDao.queryBuilder()
                .where(FriendDao.Properties.Id.eq(currentFriend.id))
                .list()
                .isEmpty()) {
            friendDao.update(currentFriend);
        } else {
            friendDao.insert(currentFriend);
        }
    }

    /**
     * Saves defaultFriend with the same update-or-insert by id as saveCurrentFriend, so
     * defaultFriend must be non-null.
     */
    public void saveDefaultFriend() {
        FriendDao friendDao = MyApplication.getInstance().getDatabase().getFriendDao();

        if (!friendDao.queryBuilder()
                .where(FriendDao.Properties.Id.eq(defaultFriend.id))
                .list()
                .isEmpty()) {
            friendDao.update(defaultFriend);
        } else {
            friendDao.insert(defaultFriend);
        }
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Stores and caches the summary, then recomputes admin. For example, current friend id 42 with
     * manager 7 and adminGroups [3, 42] gives true, and with adminGroups null it gives false.
     * organization must be non-null whenever the current friend has a non-zero id.
     */
    public void setOrganization(TaskSummaryBean organization) {
        this.organization = organization;
        CacheUtils.put("key_mine_organization",
                organization,
                MyApplication.getInstance().getApplicationContext());
        if (currentFriend != null && currentFriend.id != 0) {
            long id = currentFriend.id;
            // admin when the current user manages the organization or belongs to an admin group
            if (organization.manager == id) {
                admin = true;
                return;
            }
            if (organization.adminGroups != null) {
                for (long groupId : organization.adminGroups) {
                    if (id == groupId) {
                        admin = true;
                        return;
                    }
                }
            }
            admin = false;
        }
    }

    /**
     * Compares the id as a decimal string, so id 1 matches "1" but not "01". It gives false while
     * defaultFriend is unset.
     */
    public boolean isDefaultFriend(String tcAccountId) {
        return defaultFriend != null && String.valueOf(defaultFriend.getId()).equals(tcAccountId);
    }
}
