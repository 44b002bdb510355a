/*
 * Application subclass that sets up services for the whole process at startup. It creates an
 * OkHttp client with 50-second timeouts for HttpManager, a greenDAO session on the list_plus_db
 * database and the user session, then starts the NIM messaging SDK with login info and options
 * built from stored config. A static instance, set in the constructor, gives other code the
 * account id, the database session and the ready flag. Two anonymous providers built in the
 * constructor answer user, team-icon, notification-name and contact queries from UserInfoCache and
 * TeamCache. They go into the SDK options and, in the main process only, to DataCleaner, along
 * with the contact index and a message filter.
 */
package com.lp.dds.listplus;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.lp.dds.listplus.db.DaoConfig;
import com.lp.dds.listplus.db.DaoMaster;
import com.lp.dds.listplus.db.DbOpenHelper;
import com.lp.dds.listplus.module.task.TaskNavigator;
import com.lp.dds.listplus.network.http.HttpManager;
import com.lp.dds.listplus.util.AccountStorage;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.util.NimConfigUtils;
import com.lp.dds.listplus.util.image.ImageCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import uikit.DataCleaner;
import uikit.cache.LoginUserManager;
import uikit.cache.TeamCache;
import uikit.cache.UserInfoCache;
import uikit.common.util.crypto.CryptoUtils;
import uikit.contact.ContactProvider;
import uikit.contact.core.index.ContactIndex;
import uikit.session.helper.ThumbnailHelper;

public class MyAppliaction extends Application {
    private DaoConfig database;
    private String accountId;
    /**
     * Only setReady changes this flag after construction.
     */
    private boolean ready = false;
    private UserInfoProvider userInfoProvider;
    private ContactProvider userInfoCache;
    /**
     * Assigned in the constructor, so getInstance returns this object before onCreate has run.
     */
    private static MyAppliaction instance;

    public MyAppliaction(){
        ready = false;
        // Handed to the SDK through buildSdkOptions and to DataCleaner in initUikit, so both read
        // users and icons through the same caches.
        userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                // On a cache miss this starts a remote fetch with no callback and still returns
                // null, so this caller gets null and a later call may find the user cached.
                NimUserInfo user = UserInfoCache.getInstance().getUserInfo(account);
                if (user == null) {
                    UserInfoCache.getInstance().getUserInfoFromRemote(account, null);
                }
                return user;
            }

            @Override
            public int getDefaultIconResId() {
                return R.drawable.ic_head_person_medium;
            }

            @Override
            public Bitmap getTeamIcon(String tid) {
                Drawable drawable;
                // The team type picks the icon: 5 gives the organization drawable, 4 the group
                // drawable, and any other value, unknown types included, the project drawable.
                int teamType = DataCleaner.getTeamType(TeamCache.getInstance().getTeamById(tid));
                if (teamType == 5) {
                    drawable = getResources().getDrawable(
                            R.drawable.ic_head_organization_medium);
                } else if (teamType == 4) {
                    drawable = getResources().getDrawable(
                            R.drawable.ic_head_group_medium);
                } else {
                    drawable = getResources().getDrawable(
                            R.drawable.ic_head_project_medium);
                }
                // Only a BitmapDrawable can be unwrapped to a Bitmap; any other drawable kind
                // makes this method return null.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                    return bm;
                }
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                Bitmap bm = null;
                // The four listed accounts get the app icon from resources; any other account
                // loads a 120x120 image through ImageCache, with the account appended to the icon
                // service path.
                if (account.equals("11") || account.equals("12")
                        || account.equals("18") || account.equals("20")) {
                    bm = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic)).getBitmap();
                } else {
                    bm = ImageCache.loadBitmap(String.format(Locale.getDefault(), "%s%s/120/120", "http://api.example/tc/spaceService/showPersonIcon/", account));
                }
                return bm;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                String nick = null;
                // P2P uses the user's display name, and Team prefers the member's team nickname
                // and falls back to the user name. Any other session type leaves nick null.
                if (sessionType == SessionTypeEnum.P2P) {
                    nick = UserInfoCache.getInstance().getUserDisplayName(account);
                } else if (sessionType == SessionTypeEnum.Team) {
                    nick = TeamCache.getInstance().getTeamMemberDisplayName(sessionId, account);
                    if (TextUtils.isEmpty(nick)) {
                        nick = UserInfoCache.getInstance().getUserDisplayName(account);
                    }
                }
                // An empty name is returned as null rather than as an empty string.
                return TextUtils.isEmpty(nick) ? null : nick;
            }
        };
        userInfoCache = new ContactProvider() {
            // 获取所有联系人的用户信息
            @Override
            public List<UserInfoProvider.UserInfo> getUserInfoOfMyContacts() {
                List<NimUserInfo> userInfos = UserInfoCache.getInstance().getAllUsers();
                // The result is pre-sized to the cache list, and an empty cache yields an empty
                // list rather than null.
                List<UserInfoProvider.UserInfo> result = new ArrayList(userInfos.size());
                if (!userInfos.isEmpty()) {
                    result.addAll(userInfos);
                }
                return result;
            }
            @Override
            public String getAlias(String account) {
                return UserInfoCache.getInstance().getAlias(account);
            }
        };
        instance = this;
    }

    public static MyAppliaction getInstance() {
        return instance;
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so classes from secondary dex files can load
        // before onCreate uses them.
        android.support.multidex.MultiDex.install(this);
    }

    @Override public void onCreate() {
        super.onCreate();
        // 50 * 1000 ms is a 50-second limit for both connecting and reading.
        OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(50 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(50 * 1000, TimeUnit.MILLISECONDS)
                        .build();
        HttpManager.init(client);

        //initialize the greenDAO
        org.greenrobot.greendao.database.Database db = new DbOpenHelper(this, "list_plus_db").getWritableDb();
        // The field keeps the session returned by newSession, and getDatabase hands it out.
        database = new DaoMaster(db).newSession();

        UserSession.init(this);

        // 初始化网易云信SDK
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
        // 以下仅在主进程中初始化
        if (isMainProcess()) {
            // init must come before load so the index has a context when it reads contacts.
            ContactIndex.init(this);
            ContactIndex.load();
            initUikit();
            // 注册消息过滤器
            registerMessageFilter();
            // 根据设置开关通知栏提醒
            NIMClient.toggleNotification(NimConfigUtils.isNotificationEnabled());
        }
    }

    public DaoConfig getDatabase() {
        return database;
    }

    public String getAccountId() {
        // Falls back to preferences when the cached id is null or empty, so an empty stored id is
        // read again on every call.
        if (accountId == null || accountId.isEmpty()) {
            accountId = AccountStorage.Prefs.read(this);
        }
        return accountId;
    }

    public void setAccountId(String id) {
        // Persists first, so the stored id and the in-memory id agree once this returns.
        AccountStorage.Prefs.save(id, this);
        accountId = id;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();

        // A saved config is reused, but the entrance, icon, LED, sound and vibrate settings below
        // overwrite its values each start, and the result is saved back.
        StatusBarNotificationConfig config = NimConfigUtils.getStatusBarConfig();
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }
        // 点击通知需要跳转到的界面
        config.notificationEntrance = WelcomeActivity.class;
        config.notificationSmallIconId = R.mipmap.ic;
        // 通知灯的颜色及闪烁时间
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";
        config.vibrate = true;
        options.statusBarNotificationConfig = config;
        UserSession.setNotificationConfig(config);
        NimConfigUtils.saveStatusBarConfig(config);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath;
        // 自动预加载消息附件
        options.preloadAttach = true;
        // 配置缩略图的大小
        options.thumbnailSize = ThumbnailHelper.getThumbnailSize();
        options.userInfoProvider = userInfoProvider;
        // 开启会话已读回执
        options.sessionReadAck = true;
        return options;
    }

    private LoginInfo buildLoginInfo() {
        String account = null;
        String token = null;
        LoginInfo info = null;
        // Login info is built only when a user is cached: the account is the numeric user id as a
        // string and the token is the encrypted username. Otherwise the SDK is initialised with
        // null.
        if (LoginUserManager.getInstance().getUser() != null) {
           account=String.valueOf(LoginUserManager.getInstance().getUser().getId());
           token = CryptoUtils.encrypt(LoginUserManager.getInstance().getUser().getUsername());
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            UserSession.setAccount(account.toLowerCase());
            info = new LoginInfo(account, token);
        }
        return info;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public boolean isMainProcess() {
        // The main process's name equals the package name, so other processes of the app return
        // false.
        return getPackageName().equals(NetworkUtils.getProcessName(this));
    }

    private void registerMessageFilter() {
        // 开启过滤时忽略群头像变更通知和音视频通话消息
        IMMessageFilter messageFilter = new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Filtering applies only when enabled in settings and the message has an
                // attachment. Team updates are dropped if ICON is among the changed fields, AV
                // chat messages are always dropped, and everything else is kept.
                if (NimConfigUtils.isMessageFilterEnabled() && message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        };
        NIMClient.getService(MsgService.class).registerIMMessageFilter(messageFilter);
    }

    private void initUikit() {
        // 初始化
        DataCleaner.init(this, userInfoProvider, userInfoCache);
        TaskNavigator.init();
    }
}
