package com.lp.dds.listplus.util;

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

}
