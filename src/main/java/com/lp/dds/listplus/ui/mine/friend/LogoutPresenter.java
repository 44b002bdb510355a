/*
 * Logs out for a MineView in one synchronous call. It resets login preferences, keeps the account
 * id, clears the local tables and NotifyContactCache, restarts MainActivity and finally logs out
 * through NIMClient's AuthService.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.db.entity.User;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.message.recent.NotifyContactCache;
import com.lp.dds.listplus.ui.mine.view.MineView;
import com.lp.dds.listplus.util.AppPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class LogoutPresenter extends BasePresenter<MineView> {
    public LogoutPresenter(Context context) {
        super(context);
    }

    /**
     * Performs logout. It clears the login flag and proxy token, saves the account id, wipes local
     * tables and caches, restarts MainActivity and signs out of NIMClient.
     */
    public void logout() {

        User user = UserDbHelper.getCurrentUser();
        // The account id is captured before the tables are cleared. With no current user, null is
        // stored as the account and also passed to MainActivity.start.
        String account = user != null ? user.getId() + "" : null;
        AppPreferences.loginPreference.writeValue(false, context.getApplicationContext());
        AppPreferences.useProxyUserTokenPreference.writeValue(context.getString(R.string.empty),
                context.getApplicationContext());
        AppPreferences.userAccountPreference.writeValue(account, context.getApplicationContext());
        // 清空数据库
        UserDbHelper.clearAllTables();
        // 清空所有缓存
        NotifyContactCache.clearCache();
        // MainActivity.start receives false and the saved account, and it runs before the
        // AuthService logout call.
        MainActivity.start(context, false, account);
        // 云信退出登录
        NIMClient.getService(AuthService.class).logout();
    }
}
