/*
 * Keeps NIM user profiles by account in memory. buildCache loads the profiles the SDK holds
 * locally, the update observer merges changed ones, and requestUserInfo fetches missing ones from
 * the SDK. Every write goes through addOrUpdateUsers, which also tells NameCache's listeners which
 * accounts changed. The requests map holds the callbacks waiting on a fetch in progress, so
 * concurrent lookups of one uncached account share a single SDK call.
 */
package uikit.session2;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uikit.namecache.NameCache;

/**
 * The NIM user profiles known to this device, cached in memory. Profiles missing from the cache are
 * fetched from the SDK; changes reported by the SDK update the cache and the name listeners.
 */
public class UserInfoCache {
    private static final UserInfoCache instance = new UserInfoCache();

    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    /**
     * A key here means a fetch for that account is in progress; checks and inserts happen under
     * synchronized(requests).
     */
    private final Map<String, List<RequestCallback<NimUserInfo>>> requests = new ConcurrentHashMap<>();

    public static UserInfoCache getInstance() {
        return instance;
    }

    public void buildCache() {
        // getAllUserInfo answers synchronously, so the cache is filled when buildCache returns.
        List<NimUserInfo> all = NIMClient.getService(UserService.class).getAllUserInfo();
        if (all != null) {
            addOrUpdateUsers(all);
        }
    }

    public void clear() {
        // Dropping requests discards waiting callbacks. A fetch still running then finds no list:
        // it caches the profile but calls no one.
        users.clear();
        requests.clear();
    }

    public void registerObservers(boolean register) {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, register);
    }

    private final Observer<List<NimUserInfo>> userInfoUpdateObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> changed) {
            addOrUpdateUsers(changed);
        }
    };

    private void addOrUpdateUsers(List<NimUserInfo> changed) {
        // NameCache hears once per batch, with every changed account; an empty batch notifies no
        // one.
        List<String> accounts = new ArrayList<>(changed.size());
        for (NimUserInfo user : changed) {
            users.put(user.getAccount(), user);
            accounts.add(user.getAccount());
        }
        if (!accounts.isEmpty()) {
            NameCache.notifyListeners(accounts);
        }
    }

    /** The cached profile, or null (then ask requestUserInfo for it). */
    public NimUserInfo getUserInfo(String account) {
        // A null account short-circuits, because ConcurrentHashMap.get throws on a null key.
        return account == null ? null : users.get(account);
    }

    /** Hands on the cached profile, or fetches it first. */
    public void getUserInfo(String account, RequestCallback<NimUserInfo> callback) {
        // There are three outcomes: a cached profile goes to onSuccess at once, a null account
        // goes to onException, and anything else is fetched.
        NimUserInfo user = getUserInfo(account);
        if (user != null) {
            if (callback != null) {
                callback.onSuccess(user);
            }
        } else if (account == null) {
            if (callback != null) {
                callback.onException(new IllegalArgumentException("account is null"));
            }
        } else {
            requestUserInfo(account, callback);
        }
    }

    /** Fetches the profile from the SDK; concurrent requests for one account share the fetch. */
    public void requestUserInfo(final String account, RequestCallback<NimUserInfo> callback) {
        // The check and the insert share one lock, so two callers cannot both start a fetch. For
        // example, if A and B ask for "u1", A creates the list [cbA] and calls the SDK, while B
        // finds the list, appends cbB and returns; when the result arrives, both get it.
        synchronized (requests) {
            List<RequestCallback<NimUserInfo>> waiting = requests.get(account);
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            // Even with a null callback, the account is still reserved, so later callers join this
            // fetch.
            waiting = Collections.synchronizedList(new ArrayList<RequestCallback<NimUserInfo>>());
            if (callback != null) {
                waiting.add(callback);
            }
            requests.put(account, waiting);
        }
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                List<RequestCallback<NimUserInfo>> callbacks;
                synchronized (requests) {
                    // The entry is removed before callbacks run, so a request arriving afterwards
                    // starts a new fetch instead of joining a finished one.
                    callbacks = requests.remove(account);
                }
                // One account was asked for, so the first profile is the answer.
                NimUserInfo user = result == null || result.isEmpty() ? null : result.get(0);
                if (user != null) {
                    List<NimUserInfo> fetched = new ArrayList<>(1);
                    fetched.add(user);
                    addOrUpdateUsers(fetched);
                }
                if (callbacks == null) {
                    return;
                }
                // Every waiter gets the same outcome: the profile, else the exception, else
                // onFailed with the code.
                for (RequestCallback<NimUserInfo> cb : callbacks) {
                    if (user != null) {
                        cb.onSuccess(user);
                    } else if (exception != null) {
                        cb.onException(exception);
                    } else {
                        cb.onFailed(code);
                    }
                }
            }
        });
    }

    public List<NimUserInfo> getAllUsers() {
        // Returns a snapshot copy; later cache changes do not show in it.
        return new ArrayList<>(users.values());
    }

    /** The user's name, or the account while the profile is unknown or has no name. */
    public String getUserDisplayName(String account) {
        // Reads the cache only. An unfetched account returns the account itself and does not start
        // a fetch.
        NimUserInfo user = getUserInfo(account);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return account;
    }

    public String getDisplayName(String account) {
        return getUserDisplayName(account);
    }

    public String getContactName(String account) {
        return getUserDisplayName(account);
    }
}
