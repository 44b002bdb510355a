/*
 * Holds the chat UI module's shared state in static fields and opens its chat screens. init must
 * run first: it keeps the application context and providers, registers the login and cache
 * observers, and builds the cache if an account id is already set. It then sets up storage, system
 * info, emoji and logging, with storage before logging because the log directory comes from
 * storage. Team sessions read the team's server extension JSON to choose between the group chat
 * and project screens. The static getters return null for anything not yet set.
 */
package uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.List;
import java.util.Locale;

import uikit.session2.CacheManager;
import uikit.common.util.log.LogUtil;
import uikit.common.util.storage.StorageType;
import uikit.common.util.storage.StorageUtil;
import uikit.common.util.sys.SystemUtil;
import uikit.contact.ContactOptions;
import uikit.contact.ContactProvider;
import uikit.namecache.NameCache;
import uikit.session.MessageActionListener;
import uikit.session.SessionCustomization;
import uikit.session.activity.GroupChatActivity;
import uikit.session.activity.P2PMessageActivity;
import uikit.session.activity.ProjectActivity;
import uikit.session.attachment.AttachmentParser;
import uikit.session.attachment.AttachmentRegistry;
import uikit.session.listener.MessageListener;
import uikit.session.listener.SessionListener;
import uikit.session.emoji.EmojiManager;

/**
 * UIKit初始化类
 */

public final class UIKit {
    // context
    private static Context appContext;
    // 账号ID
    private static String accountId;
    // 用户信息提供者
    private static UserInfoProvider userInfoProvider;
    // 通讯录信息提供者
    private static ContactProvider contactProvider;
    // 地址回调
    private static LocationCallback locationCallback;
    // uikit配置选项
    private static UIOptions uiOptions;
    // 消息相关
    private static MessageActionListener sessionOptions;
    // 通信录配置选项
    private static ContactOptions contactOptions;
    // 会话监听
    private static SessionListener sessionListener;
    // 消息监听
    private static MessageListener messageListener;

    /**
     * uikit初始化
     *
     * @param context       上下文
     * @param infoProvider  用户信息提供者
     * @param contactProvider 通讯录列表信息提供者
     */
    public static void init(Context context, UserInfoProvider infoProvider, ContactProvider
            contactProvider) {
        // The application context is stored instead of the passed one, so the static field never
        // holds on to an activity. getAppContext, UIKitPreferences and loadPersonIcon all use this
        // value.
        UIKit.appContext = context.getApplicationContext();
        UIKit.userInfoProvider = infoProvider;
        UIKit.contactProvider = contactProvider;
        UIKit.uiOptions = new UIOptions(context,null);

        LoginManager.getInstance().registerObserver(true);
        CacheManager.observeDataChanges(true);
        // The cache is built here only if setAccountId ran before init. With a null or empty id
        // the build is skipped, so the order of these calls decides whether the cache exists right
        // after init.
        if (!TextUtils.isEmpty(getAccountId())) {
            CacheManager.buildCache();
        }

        // init tools
        StorageUtil.init(context, null);
        SystemUtil.init(context);
        EmojiManager.getInstance().load();

        // 日志初始化
        LogUtil.init(StorageUtil.getDirectory(StorageType.TYPE_LOG), Log.DEBUG);
    }

    /**
     * Empties the cache that CacheManager built; it fills again only through another buildCache
     * call, such as the one in init.
     */
    public static void clearCaches(){
        CacheManager.clearCache();
    }


    /**
     * 启动群聊
     *
     * @param context
     * @param tid
     * @param customization
     */
    public static synchronized void startTeamSession(Context context, String tid, SessionCustomization customization
            , IMMessage anchor, int from, int projectState, String taskId, long parentId
            , boolean canTop, boolean isTop, int openPos, int projectType, boolean isAdmin) {
        //讨论组
        loadTaskInfo(customization);
        // Depends on loadTaskInfo having just replaced taskType from the team extension. Type 4
        // with a non-zero from opens the group chat. Every other case opens the project
        // screen. The customization argument must not be null.
        if (customization.taskType == 4 && from != 0) {
            GroupChatActivity.start(context, tid, customization, anchor);
        } else {
            //项目聊天界面
            ProjectActivity.start(context, tid, taskId == null ? customization.taskId : taskId, from, projectState, customization, null, anchor, parentId, canTop, isTop, openPos, projectType, isAdmin);
        }


    }

    /**
     * Copies tCategory into taskType and taskId into taskId from the team's server extension JSON.
     * Each field stays unchanged when its key is absent, or when the team or extension is null.
     * For example, {"tCategory":4,"taskId":77} sets taskType 4 and taskId "77". startTeamSession
     * uses this taskId when its own taskId argument is null.
     */
    private static void loadTaskInfo(SessionCustomization customization) {
        Team team = customization.team;
        // The extension is parsed once to check that it is a JSON object and again to read it.
        // Malformed JSON makes the parser throw, as does a non-numeric tCategory, and either
        // failure reaches the caller.
        if (team != null && team.getExtServer() != null && new JsonParser().parse(team.getExtServer()).isJsonObject()) {
            JsonObject jsonObject = new JsonParser().parse(team.getExtServer()).getAsJsonObject();

            JsonElement type = jsonObject.get("tCategory");
            if (type != null) {
                customization.taskType = type.getAsInt();
            }

            JsonElement element = jsonObject.get("taskId");
            if (element != null) {
                customization.taskId = element.getAsString();
            }
        }
    }

    /**
     * 启动单聊
     *
     * @param context 上下文
     * @param id      聊天对象的帐号
     * @param anchor  起始消息
     */
    public static void startP2PSession(Context context, String id, SessionCustomization customization
            , IMMessage anchor, String taskId) {
        // Opens the one-to-one chat directly; unlike team sessions, nothing is read from a team
        // extension first.
        P2PMessageActivity.start(context, id, customization, anchor, taskId);
    }

    /**
     * Reads tCategory the same way as loadTaskInfo but without changing a customization. Returns 0
     * when there is no team, no extension, an extension that is not an object, or no tCategory
     * key.
     */
    public static int getTaskType(Team team) {
        if (team != null && team.getExtServer() != null && new JsonParser().parse(team.getExtServer()).isJsonObject()) {
            JsonObject jsonObject = new JsonParser().parse(team.getExtServer()).getAsJsonObject();

            JsonElement type = jsonObject.get("tCategory");
            if (type != null) {
                return type.getAsInt();
            }
        }
        return 0;
    }

    /**
     * Returns the extension's taskId as a string, so a number such as 77 comes back as "77".
     * Returns null in the same cases where getTaskType returns 0.
     */
    public static String getTaskId(Team team) {
        if (team != null && team.getExtServer() != null && new JsonParser().parse(team.getExtServer()).isJsonObject()) {
            JsonObject jsonObject = new JsonParser().parse(team.getExtServer()).getAsJsonObject();
            JsonElement type = jsonObject.get("taskId");
            if (type != null) {
                return type.getAsString();
            }
        }
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public static UIOptions getUiOptions() {
        return uiOptions;
    }

    // 注册自定义消息的解析器
    public static void registerAttachment(Class<? extends MsgAttachment> type, Class<? extends AttachmentParser> clz){
        AttachmentRegistry.register(type, clz);
    }


    /**
     * 设置当前登录用户的id
     */
    public static void setAccountId(String account) {
        // Changing the id switches which preferences file UIKitPreferences uses, because that file
        // name is built from this value on every call.
        accountId = account;
    }

    // 消息事件监听器
    public static MessageActionListener getSessionOptions() {
        return sessionOptions;
    }

    /**
     * 设置消息事件监听器
     */
    public static void setSessionOptions(MessageActionListener options) {
        sessionOptions = options;
    }

    public static ContactOptions getContactOptions() {
        return contactOptions;
    }


    /**
     * 设置贴图
     *
     * @param stickerCategories
     */
    public static void setStickers(List<String> stickerCategories) {
        // The sticker categories go straight to the NameCache listeners; UIKit itself stores
        // nothing.
        NameCache.notifyListeners(stickerCategories);
    }

    public static void setSessionListener(SessionListener sessionListener) {
        UIKit.sessionListener = sessionListener;
    }

    public static SessionListener getSessionListener() {
        return sessionListener;
    }

    public static void setMessageListener(MessageListener messageListener) {
        UIKit.messageListener = messageListener;
    }


    public static void loadPersonIcon(ImageView imageView, String accountId) {
        // The default head image is set first, so the view shows it while the remote icon loads.
        imageView.setImageResource(R.drawable.ic_head_person_medium);
        // The account id is put into a fixed address template. The load uses the stored
        // application context, so init must have run before this call.
        ImageLoader2.loadAndCache(imageView, String.format(Locale.getDefault(), "http://media-host.example/tc/spaceService/showPersonIcon/%s/120/120",accountId),appContext);
    }
}
