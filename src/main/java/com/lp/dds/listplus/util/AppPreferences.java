package com.lp.dds.listplus.util;

import android.content.Context;

import com.lp.dds.listplus.R;

/**
 * Shared preference descriptors. Each pairs a key string resource with a default resource of the
 * matching type: bool for BooleanPreference, string for StringPreference.
 */
public class AppPreferences {

    public static final PreferenceTypes.BooleanPreference loginPreference = new PreferenceTypes.BooleanPreference(R.string.key_global_login, R.bool.login_default);

    public static final PreferenceTypes.StringPreference useProxyUserTokenPreference = new PreferenceTypes.StringPreference(R.string.key_use_proxy_UserToken, R.string.default_user_proxy_UserToken);

    public static final PreferenceTypes.StringPreference userAccountPreference = new PreferenceTypes.StringPreference(R.string.key_user_account, R.string.default_user_account);

    public static final PreferenceTypes.StringPreference inviteUrlPreference = new PreferenceTypes.StringPreference(R.string.key_invite_url, R.string.default_user_account);

    public static final PreferenceTypes.BooleanPreference guidePreference = new PreferenceTypes.BooleanPreference(R.string.key_guide, R.bool.guide_default);

    /** Whether the first-run guide is still to be shown: GuideActivity stores false once it has been read. */
    public static class GuidePrefs {
        public static boolean shouldShowGuide(Context context) {
            return guidePreference.readValue(context);
        }
    }

    /** The flag that a login or registration sets and a logout clears. */
    public static class LoginFlag {
        public static boolean isLoggedIn(Context context) {
            return loginPreference.readValue(context);
        }
    }

    /** The account id of the backend, the proxyUserToken that every request sends. */
    public static class AccountPrefs {
        public static String load(Context context) {
            return useProxyUserTokenPreference.readValue(context);
        }

        public static void save(String accountId, Context context) {
            useProxyUserTokenPreference.writeValue(accountId, context);
        }
    }

    /** The user whose contacts the cache on this phone holds (ui.contact.data.ContactManager). */
    public static class UserPrefs {
        private static final PreferenceTypes.StringPreference userIdPreference = new PreferenceTypes.StringPreference(R.string.key_user_id, R.string.default_user_account);

        public static String getUserId(Context context) {
            return userIdPreference.readValue(context);
        }

        public static void saveUserId(String userId, Context context) {
            userIdPreference.writeValue(userId, context);
        }
    }

}
