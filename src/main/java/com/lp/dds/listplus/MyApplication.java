/*
 * Sets up the local database, the IM SDK, the UI kit and crash reporting when the app's process
 * starts. attachBaseContext installs multidex and the utility library before onCreate runs.
 * onCreate opens a greenDAO session and stores the context in AppState. It then starts NIMClient
 * with a login built from the cached current user and with options whose notification config is
 * also written to AppState and to preferences. Cache loading, UI kit setup (using the two
 * providers below), the message filter and push registration run only in the main process. The
 * static instance and the account, ready and summary fields act as app-wide state.
 */
package com.lp.dds.listplus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.lp.dds.listplus.model.db.AppDaoMaster;
import com.lp.dds.listplus.model.db.DaoSession;
import com.lp.dds.listplus.model.db.DbOpenHelper;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.push.PushNotificationHandler;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.NotificationSettings;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uikit.UIKit;
import uikit.session2.OrganizationManager;
import uikit.session2.TeamDataCache;
import uikit.session2.UserInfoCache;
import uikit.common.util.crypto.Md5Utils;
import uikit.contact.ContactProvider;
import uikit.contact.core.cache.ContactDataCache;
import uikit.session.util.SessionUtils;

public class MyApplication extends Application {
    private DaoSession database;
    private String accountId;
    private boolean ready = false;
    private ArcSummaryBean summary;

    /**
     * Assigned in the constructor, so getInstance already works inside attachBaseContext and
     * onCreate.
     */
    private static MyApplication instance;

    public MyApplication() {
        instance = MyApplication.this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // file is loaded. That is why it comes before everything done in onCreate.
        MultiDex.install(this);
        Utils.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InitializeService.start(this, new Intent());
        registerActivityLifecycleCallbacks(new LifecycleCallbacks());

        DbOpenHelper helper = new DbOpenHelper(this, "list_plus_new_db");
        Database db = helper.getWritableDb();
        // The session wraps a writable database that is opened once per process. getDatabase
        // returns this same session for the life of the process.
        database = new AppDaoMaster(db).newSession();
        AppState.setAppContext(this);

        // Runs in every process. buildLoginInfo returns null when no current user is cached.
        // buildSdkOptions also writes the notification config into AppState and preferences as a
        // side effect.
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
        // isMainProcess compares the running process name with the package name. The UI caches,
        // filter and push handlers below are set up only when they match.
        if (isMainProcess()) {
            ContactDataCache.init(this);
            ContactDataCache.load();
            initUikit();// 初始化uikit模块
            registerMessageFilter();
            // Applies the notification on/off switch the user saved earlier, at every start of the
            // main process.
            NIMClient.toggleNotification(NotificationSettings.isNotificationEnabled());
            // 小米推送
            NIMPushClient.registerMiPush(this, "YOUR_MIPUSH_CERT_NAME", "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            NIMPushClient.registerMixPushMessageHandler(new PushNotificationHandler());
        }
        // 腾讯Bugly 崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }


    public DaoSession getDatabase() {
        return database;
    }


    /**
     * Lazily reloads the account from preferences when the field is null or empty. If the stored
     * value is also empty, preferences are read again on every call.
     */
    public String getAccountId() {
        if (accountId == null || accountId.isEmpty()) {
            accountId = AppPreferences.AccountPrefs.load(this);
        }
        return accountId;
    }

    public void setAccountId(String accountId) {
        // Persists the account before updating the field, so getAccountId returns the same value
        // after a process restart, when the field starts out null.
        AppPreferences.AccountPrefs.save(accountId, this);
        this.accountId = accountId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * ***************************************** 云信 ***************************************
     */
    private UserInfoProvider userInfoProvider = new UserInfoProvider() {
        // Reads the user from the cache. On a miss it starts a request with no callback and still
        // returns null for this call, so callers fall back to defaults until the cache holds the
        // user.
        @Override
        public UserInfo getUserInfo(String account) {
            NimUserInfo user = UserInfoCache.getInstance().getUserInfo(account);
            if (user == null) {
                UserInfoCache.getInstance().requestUserInfo(account, null);
            }
            return user;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                       SessionTypeEnum sessionType) {
            // For P2P sessions the user's cached display name is used. For teams, the member's
            // team nickname is preferred and the user's display name is the fallback. Other
            // session types leave nick null.
            String nick = null;
            if (sessionType == SessionTypeEnum.P2P) {
                nick = UserInfoCache.getInstance().getDisplayName(account);
            } else if (sessionType == SessionTypeEnum.Team) {
                nick = TeamDataCache.getInstance().getTeamMemberDisplayName(sessionId, account);
                if (TextUtils.isEmpty(nick)) {
                    nick = UserInfoCache.getInstance().getDisplayName(account);
                }
            }
            // An empty name is turned into null, so the notifier sees a single "no name" value.
            if (TextUtils.isEmpty(nick)) {
                return null;
            }
            return nick;
        }

        @Override
        public int getDefaultIconResId() {
            return R.drawable.ic_head_person_medium;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            return getAvatarForMessageNotifier(SessionTypeEnum.P2P, account);
        }

        @Override
        public Bitmap getTeamIcon(String tid) {
            return getAvatarForMessageNotifier(SessionTypeEnum.Team, tid);
        }

        // For P2P users that are cached, the avatar is loaded remotely by account, except for the
        // four listed accounts, which get the app icon. For teams, the drawable is chosen by task
        // type: 5 gives the organization head, 4 the group head, and anything else the project
        // head. Uncached users and other session types fall through to the default person head.
        private Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionTypeEnum, String sessionId) {
            if (SessionTypeEnum.P2P == sessionTypeEnum) {
                UserInfo user = getUserInfo(sessionId);
                // 用户资料尚未缓存时使用下方的默认头像
                if (user != null) {
                    if (!user.getAccount().equals("11") && !user.getAccount().equals("12")
                            && !user.getAccount().equals("18") && !user.getAccount().equals("20")) {
                        // The URL is built by formatting the account into a fixed 120x120 path.
                        // Whatever loadBitmap returns, including null, is returned as is, without
                        // the default-head fallback.
                        Bitmap avatar = com.lp.dds.listplus.util.image.BitmapLoader.loadBitmap(String.format(Locale.getDefault(),
                                "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", user.getAccount()));
                        return avatar;
                    } else {
                        return ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic)).getBitmap();
                    }
                }
            } else if (SessionTypeEnum.Team == sessionTypeEnum) {
                int taskType = UIKit.getTaskType(TeamDataCache.getInstance().getTeam(sessionId));
                Drawable drawable;
                if (taskType == 5) {
                    drawable = getResources().getDrawable(R.drawable.ic_head_organization_medium);
                } else if (taskType == 4) {
                    drawable = getResources().getDrawable(R.drawable.ic_head_group_medium);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_head_project_medium);
                }
                // Only a BitmapDrawable can yield a Bitmap here. Any other drawable type drops to
                // the default head below.
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            }
            // Shared fallback for uncached P2P users, team drawables that are not bitmaps, and any
            // other session type.
            Drawable drawable = MyApplication.getInstance().getResources().getDrawable(R.drawable.ic_head_person_medium);
            if (drawable != null && drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            return null;
        }
    };
    private ContactProvider contactProvider = new ContactProvider() {
        @Override
        public List<UserInfo> getFriendUserInfos() {
            // Copies the cached users into a new list typed as UserInfo, sized to the cache. An
            // empty cache gives an empty list, not null.
            List<NimUserInfo> users = UserInfoCache.getInstance().getAllUsers();
            List<UserInfo> infos = new ArrayList<>(users.size());

            if (!users.isEmpty()) {
                infos.addAll(users);
            }

            return infos;
        }

        @Override
        public String getContactDisplayName(String account) {
            return UserInfoCache.getInstance().getContactName(account);
        }
    };

    /**
     * Starts from the saved status-bar config, or from a new one with vibration on when none is
     * saved. The entrance activity, small icon, LED, and sound fields are then overwritten every
     * time, so saved values for those fields never survive. The merged config is stored in
     * AppState and saved back to preferences.
     */
    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = NotificationSettings.getStatusConfig();
        if (config == null) {
            config = new StatusBarNotificationConfig();
            config.vibrate = true;
        }
        // 点击通知需要跳转到的界面
        config.notificationEntrance = WelcomeActivity.class;
        config.notificationSmallIconId = R.mipmap.ic;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        // The LED blinks green, 1000 ms on and 1500 ms off.
        config.ledOffMs = 1500;
        //通知铃声的URI字符串
        config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";
        options.statusBarNotificationConfig = config;
        AppState.setNotificationConfig(config);
        NotificationSettings.saveStatusConfig(config);
        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小，表示向服务器请求缩略图文件的大小
        options.thumbnailSize = SessionUtils.getThumbnailSize();
        // 用户信息提供者
        options.userInfoProvider = userInfoProvider;
        options.sessionReadAck = true;
        return options;
    }

    // 没有已缓存的用户时返回 null
    private LoginInfo buildLoginInfo() {
        // The account is the current friend's id turned into a string. The token is the MD5 of its
        // username. Either being empty returns null. For example, id 42 gives account "42".
        if (OrganizationManager.getInstance().getCurrentFriend() == null) {
            return null;
        }
        String account = String.valueOf(OrganizationManager.getInstance().getCurrentFriend().getId());
        String token = Md5Utils.md5(OrganizationManager.getInstance().getCurrentFriend().getUsername());
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        // 缓存用户账号
        AppState.setAccount(account.toLowerCase());
        return new LoginInfo(account, token);
    }

    public boolean isMainProcess() {
        String packageName = getPackageName();
        String processName = ProcessUtil.getProcessName(this);
        return packageName.equals(processName);
    }

    private void registerMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // 开启时忽略群头像更新与音视频通话消息
                if (NotificationSettings.isMessageFilterEnabled() && message.getAttachment() != null) {
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment teamAttachment = (UpdateTeamAttachment) attachment;
                        Map<TeamFieldEnum, Object> fields = teamAttachment.getUpdatedFields();
                        // One updated ICON field is enough to drop the whole team-update message,
                        // even if other fields changed in the same update.
                        for (Map.Entry<TeamFieldEnum, Object> field : fields.entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (attachment instanceof AVChatAttachment) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * ****************************** 云信kit相关 ***************************************
     */
    private void initUikit() {
        // 初始化，需要传入用户信息提供者
        UIKit.init(this, userInfoProvider, contactProvider);
        // 会话窗口的定制初始化。
        SessionHelper.init();
    }

    /**
     * In-memory holder only: whoever calls setSummary supplies the value, and it is lost when the
     * process dies.
     */
    public ArcSummaryBean getSummary() {
        return summary;
    }

    public void setSummary(ArcSummaryBean summary) {
        this.summary = summary;
    }

}
