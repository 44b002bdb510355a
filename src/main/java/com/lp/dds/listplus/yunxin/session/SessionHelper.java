/*
 * Static wiring between the app and the chat UI kit: init registers the attachment parser, a view
 * holder per attachment class, the click handler, a message filter and a message listener. The
 * open methods build a ProjectItemState from task, behavior or state data and start a team
 * session, or start a P2P session whose customization depends on whether the account is the user's
 * own. The three customizations are built lazily and reused, so teamCustomization's taskId, title
 * and team carry over between screens and are reset in openSessionWithConfig and
 * getTeamCustomization. The options popup menu is cached per context and refilled on every show.
 */
package com.lp.dds.listplus.yunxin.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.view.ContactDetailActivity;
import com.lp.dds.listplus.ui.mine.view.PersonalCenterActivity;
import com.lp.dds.listplus.ui.project.common.ProjectItemState;
import com.lp.dds.listplus.yunxin.extension.CustomAttachParser;
import com.lp.dds.listplus.yunxin.extension.CustomAttachment;
import com.lp.dds.listplus.yunxin.extension.GuessAttachment;
import com.lp.dds.listplus.yunxin.extension.SnapChatAttachment;
import com.lp.dds.listplus.yunxin.extension.StickerAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uikit.UIKit;
import uikit.session2.TeamDataCache;
import uikit.common.ui.dialog.DialogHelper;
import uikit.common.ui.popupmenu.PopupMenuItem;
import uikit.common.ui.popupmenu.PopupMenuWindow;
import uikit.session.MessageActionListener;
import uikit.session.SessionCustomization;
import uikit.session.actions.BaseAction;
import uikit.session.actions.CloudFileAction;
import uikit.session.actions.ImageAction;
import uikit.session.actions.LocalFileAction;
import uikit.session.actions.OrganizationFileAction;
import uikit.session.actions.PhotoAction;
import uikit.session.helper.MessageListHelper;
import uikit.session.listener.MessageListener;
import uikit.session.listener.SessionListener;
import uikit.session.viewholder.AVChatViewHolder;
import uikit.session.viewholder.CustomViewHolder;
import uikit.session.viewholder.FileViewHolder;
import uikit.session.viewholder.GuessViewHolder;
import uikit.session.viewholder.SnapChatViewHolder;
import uikit.session.viewholder.StickerViewHolder;

/**
 * 会话窗口相关的帮助类
 */
public class SessionHelper {

    /**
     * Built lazily by their getters and then kept: default for chats with other accounts, my for a
     * chat with the user's own account, team for every team session.
     */
    private static SessionCustomization defaultCustomization;
    private static SessionCustomization teamCustomization;
    private static SessionCustomization myCustomization;

    /**
     * Cached options menu, its item list, and the context it was built with; the weak reference
     * keeps this cache from holding that context alive.
     */
    private static PopupMenuWindow popupMenu;
    private static List<PopupMenuItem> popupMenuItems;
    private static WeakReference<Context> popupContext;

    /**
     * Handles options-menu taps by item tag. Only tag 2, the clear item from buildPopupMenuItems,
     * does anything; tags 0 and 1 fall through to the default branch and do nothing.
     */
    private static PopupMenuWindow.OnItemClickListener popupListener = new PopupMenuWindow.OnItemClickListener() {
        @Override
        public void onItemClick(PopupMenuItem item) {
            switch (item.getTag()) {
                case 2:
                    DialogHelper.createConfirmDialog(item.getContext(), null, "确定要清空吗？", true,
                            new DialogHelper.OnDialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    // History is cleared through MsgService first, and only then
                                    // is MessageListHelper given the session id, so anything
                                    // reacting to that notice finds the history already cleared.
                                    NIMClient.getService(MsgService.class).clearChattingHistory(item.getSessionId(), item.getSessionType());
                                    MessageListHelper.getInstance().notifyClearMessages(item.getSessionId());
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * ********************************* 基础 ***************************************
     */

    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册各种扩展消息类型的显示ViewHolder
        registerAttachments();

        // 注册聊天消息列表点击事件处理器
        registerSessionListener();
        // 注册消息过滤器
        registerMessageFilter();

        // 注册消息列表拦截器
        registerNoopInterceptor();
    }


    /**
     * ********************************* 启动聊天 ***************************************
     */

    // 启动P2P聊天
    public static void openSession(Context context, String account, String messageId) {
        // Opens without an anchor message; messageId is passed through unchanged.
        openSessionWithMessage(context, account, null, messageId);
    }

    public static void openSessionWithMessage(Context context, String account, IMMessage anchorMsg, String messageId) {
        // The current account decides the customization: a different account gets the default one,
        // and the user's own account gets the one with the options button. AppState.getAccount()
        // must be non-null here, or equals throws.
        if (!AppState.getAccount().equals(account)) {
            // 非本人，进入P2P会话
            UIKit.startP2PSession(context, account, getDefaultCustomization(), anchorMsg, messageId);
        } else {
            // 本人，使用自身会话定制
            UIKit.startP2PSession(context, account, getMyCustomization(), anchorMsg, messageId);
        }
    }

    /**
     * The taskId is left unset, so openSessionWithConfig clears any task-bound title and team held
     * by teamCustomization.
     */
    public static void openTaskSessionByState(Context context, String tid, int from, int taskState) {
        // Only from and projectState come from the caller; parentId, the top flags and every other
        // field keep ProjectItemState's defaults.
        ProjectItemState state = new ProjectItemState();
        state.from = from;
        state.projectState = taskState;
        openSessionWithConfig(context, tid, null, state);
    }

    /**
     * Opens the team session keyed by the task's teamId, with the numeric task id turned into a
     * string, so id 42 becomes taskId "42". canTop is always true on this path.
     */
    public static void openTaskSession(Context context, TaskSummaryBean task) {
        ProjectItemState state = new ProjectItemState();
        state.projectState = task.tstate;
        state.taskId = String.valueOf(task.id);
        state.parentId = task.parentId;
        state.canTop = true;
        // isTop is true only when topId is positive.
        state.isTop = task.topId > 0;
        state.projectType = task.tcategory;
        openSessionWithConfig(context, task.teamId, null, state);
    }

    /**
     * This is the same as openTaskSession except from is fixed at 3; openTaskSession keeps
     * ProjectItemState's default from.
     */
    public static void openTaskChat(Context context, TaskSummaryBean task) {
        ProjectItemState state = new ProjectItemState();
        state.from = 3;
        state.projectState = task.tstate;
        state.taskId = String.valueOf(task.id);
        state.parentId = task.parentId;
        state.canTop = true;
        state.isTop = task.topId > 0;
        state.projectType = task.tcategory;
        openSessionWithConfig(context, task.teamId, null, state);
    }

    /**
     * Opens a behavior record's team session with from 0 and projectState -10. The task id depends
     * on behType: 101100103 uses childTaskId when present and taskId otherwise, 101107101 uses
     * childTaskId, and any other type uses taskId.
     */
    public static void openBehaviorSession(Context context, BehSummaryBean msg) {
        ProjectItemState state = new ProjectItemState();
        state.from = 0;
        state.projectState = -10;
        if (msg.behType == 101100103) {
            if (msg.childTaskId != null) {
                state.taskId = msg.childTaskId;
            } else {
                state.taskId = msg.taskId;
            }

        } else {
            state.taskId = msg.behType == 101107101 ? msg.childTaskId : msg.taskId;
        }

        // Only type 101107101 gets a parent. Example: taskId "57" with childTaskId "88" opens task
        // "88" with parentId 57. For that type taskId must hold a long, or parseLong throws
        // NumberFormatException; every other type gets parentId 0.
        state.parentId = msg.behType == 101107101 ? Long.parseLong(msg.taskId) : 0;
        state.projectType = msg.tCategory;
        openSessionWithConfig(context, msg.teamId, null, state);
    }

    /**
     * 以给定状态启动群组会话
     */
    public static void openSessionWithConfig(Context context, String id, IMMessage anchor, ProjectItemState itemState) {

        // teamCustomization is shared across team sessions. When it is bound to a different task
        // than the new taskId, its taskId, title and team are cleared so the new screen does not
        // show them.
        if (teamCustomization != null && teamCustomization.taskId != null) {

            // A null taskId in the new state never equals the held one, so opening without a task
            // also clears the held values.
            if (!teamCustomization.taskId.equals(itemState.taskId)) {
                teamCustomization.taskId = null;
                teamCustomization.title = null;
                teamCustomization.team = null;
            }

        }

        // getTeamCustomization is evaluated after the reset above, so it can refill team and title
        // for this team id from TeamDataCache before the session starts.
        UIKit.startTeamSession(context, id, getTeamCustomization(id), anchor, itemState.from, itemState.projectState, itemState.taskId, itemState.parentId, itemState.canTop, itemState.isTop
                , itemState.openPos, itemState.projectType, itemState.isAdmin);
    }


    /**
     * ********************************* 定制化 ***************************************
     */

    private static SessionCustomization getDefaultCustomization() {

        // This is built once. Its actions are the "more" panel's photo and file buttons, beside
        // stickers.
        if (defaultCustomization == null) {
            defaultCustomization = new SessionCustomization() {
                private static final long serialVersionUID = 916221676570846984L;

                // Adds nothing to the base behavior; the call only forwards to super.
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

            };
            // Each customization gets its own list from buildActions, so changing one list leaves
            // the others untouched.
            defaultCustomization.actions = buildActions();

            defaultCustomization.withSticker = true;

        }
        return defaultCustomization;
    }


    private static SessionCustomization getMyCustomization() {
        if (myCustomization == null) {
            myCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Only request code 4 with RESULT_OK is handled. When the reason is
                    // RESULT_EXTRA_REASON_CREATE and a non-empty task id comes back, the team
                    // session for that id opens with from 1 and projectState 2. A missing reason,
                    // any other reason, or an empty id leaves the screen as it is.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String optionsReason = data.getStringExtra("RESULT_EXTRA_REASON");
                        if (optionsReason == null) {
                            return;
                        }

                        if (optionsReason.equals("RESULT_EXTRA_REASON_CREATE")) {
                            String taskId = data.getStringExtra("RESULET_EXTRA_DATA");
                            if (TextUtils.isEmpty(taskId)) {
                                return;
                            }

                            //跳转至指定会话页面
                            SessionHelper.openTaskSessionByState(activity, taskId, 1, 2);
                            // Finishing after the new session has been started removes this chat
                            // from the back stack, so pressing back does not return to it.
                            activity.finish();

                        }

                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            myCustomization.actions = buildActions();
            myCustomization.withSticker = true;

            // A single options button, whose click opens the popup menu for this account as a P2P
            // session.
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            buttons.add(new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String account) {
                    showPopupMenu(context, view, account, SessionTypeEnum.P2P);
                }
            });

            myCustomization.buttons = buttons;
        }
        return myCustomization;
    }

    /**
     * Returns the shared team customization and builds it only once; every call also updates its
     * team and title for teamId.
     */
    private static SessionCustomization getTeamCustomization(String teamId) {


        if (teamCustomization == null) {

            teamCustomization = new SessionCustomization() {
                private static final long serialVersionUID = 7355011687383228486L;

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // After request code 4 with RESULT_OK, the team chat closes when the reason is
                    // RESULT_EXTRA_REASON_DISMISS or RESULT_EXTRA_REASON_QUIT; any other result
                    // keeps it open.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String optionsReason = data.getStringExtra("RESULT_EXTRA_REASON");

                        if (optionsReason != null) {
                            boolean finish = (optionsReason.equals("RESULT_EXTRA_REASON_DISMISS") || optionsReason.equals("RESULT_EXTRA_REASON_QUIT")) ? true : false;
                            if (finish) {
                                activity.finish();
                            }
                        }


                    }

                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }


            };


            teamCustomization.actions = buildActions();

        }

        // Team and title change only when the team is found in TeamDataCache. Otherwise the
        // previous values stay only if they belong to the same team. The title falls back to
        // the team id when the name is null.
        if (teamId != null) {
            Team team = TeamDataCache.getInstance().getTeamById(teamId);
            if (team != null) {

                teamCustomization.team = team;
                teamCustomization.title = team.getName() != null ? team.getName() : team.getId();
            } else if (teamCustomization.team != null && !teamId.equals(teamCustomization.team.getId())) {
                teamCustomization.team = null;
                teamCustomization.title = null;
            }
        }

        // Set on every call, not only when the customization is first built.
        teamCustomization.withSticker = true;

        return teamCustomization;
    }

    /**
     * The buttons of the chat's "more" panel: photo, camera, local file, cloud file, organization file.
     */
    private static ArrayList<BaseAction> buildActions() {
        // A new list with new action objects on each call.
        ArrayList<BaseAction> actions = new ArrayList<BaseAction>();
        actions.add(new ImageAction());
        actions.add(new PhotoAction());
        actions.add(new LocalFileAction());
        actions.add(new CloudFileAction());
        actions.add(new OrganizationFileAction());
        return actions;
    }

    /**
     * ********************** Attachment 消息 **********************
     */

    private static void registerAttachments() {
        // Each attachment class is paired with the view holder that UIKit uses to draw it.
        UIKit.registerAttachment(FileAttachment.class, FileViewHolder.class);
        UIKit.registerAttachment(AVChatAttachment.class, AVChatViewHolder.class);

        // 自定义消息
        UIKit.registerAttachment(GuessAttachment.class, GuessViewHolder.class);
        UIKit.registerAttachment(CustomAttachment.class, CustomViewHolder.class);
        UIKit.registerAttachment(StickerAttachment.class, StickerViewHolder.class);
        UIKit.registerAttachment(SnapChatAttachment.class, SnapChatViewHolder.class);
    }

    /*************************** 消息列表设置 ***********************/

    private static void registerSessionListener() {
        // 设置会话中点击事件响应处理

        UIKit.setSessionOptions(new MessageActionListener() {
            @Override
            public void onMessageClick(Context context, IMMessage message) {

                // The tapped message's sender decides the target: the user's own account opens the
                // personal center, and any other account opens that contact's detail page.
                String account = message.getFromAccount();

                if (AppState.getAccount().equals(account)) {
                    // 进入个人中心
                    PersonalCenterActivity.start(context, false);

                } else {
                    // 进入员工详情
                    ContactDetailActivity.start(context, account);

                }


            }

            // Long clicks do nothing.
            @Override
            public void onMessageLongClick(Context context, IMMessage message) {

            }
        });

    }

    /**
     * shouldIgnore returns true for incoming messages whose attachment is still transferring or
     * has failed, and for any custom message whose attachment is a SnapChatAttachment; every other
     * message returns false.
     */
    private static void registerMessageFilter() {
        UIKit.setSessionListener(new SessionListener() {
            @Override
            public boolean shouldIgnore(IMMessage message) {

                // 过滤接收中或接收失败的附件消息
                if (message.getDirect() == MsgDirectionEnum.In
                        && (message.getAttachStatus() == AttachStatusEnum.transferring || message.getAttachStatus() == AttachStatusEnum.fail)) {
                    return true;

                }

                // 自定义消息过滤
                return message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null
                        && message.getAttachment() instanceof SnapChatAttachment;
            }
        });
    }


    /*************************** 消息列表拦截器 ***********************/

    private static void registerNoopInterceptor() {
        // The listener overrides nothing, so only what MessageListener itself defines applies.
        UIKit.setMessageListener(new MessageListener() {


        });

    }

    /*********************** 功能项定制 ********************/

    private static void showPopupMenu(Context context, View anchorView, final String account, final SessionTypeEnum sessionType) {

        // The window is created with the caller's context and reused while that context stays the same. Items
        // are replaced and notifyData runs before show, so the menu always carries the current
        // account and session type.
        if (popupMenu == null || popupContext == null || popupContext.get() != context) {
            // construct
            popupContext = new WeakReference<>(context);
            // The list is created together with the window and is afterwards cleared and refilled
            // in place rather than replaced.
            popupMenuItems = new ArrayList<>();
            popupMenu = new PopupMenuWindow(context, popupMenuItems, popupListener);
        }

        popupMenuItems.clear();
        // load new items
        popupMenuItems.addAll(buildPopupMenuItems(context, account, sessionType));
        // show popup
        popupMenu.notifyData();
        popupMenu.show(anchorView);
    }

    /**
     * Builds three items tagged 0, 1 and 2 for the history query, search and clear labels, each
     * carrying the context, account and session type; popupListener acts only on tag 2.
     */
    private static List<PopupMenuItem> buildPopupMenuItems(Context context, String account, SessionTypeEnum sessionType) {
        List<PopupMenuItem> menuItems = new ArrayList<>();
        // Labels are read through the application context, not through the context that was passed
        // in.
        menuItems.add(new PopupMenuItem(context, 0, account, sessionType, AppState.getAppContext().getString(R.string.message_history_query)));
        menuItems.add(new PopupMenuItem(context, 1, account, sessionType, AppState.getAppContext().getString(R.string.message_search_title)));

        menuItems.add(new PopupMenuItem(context, 2, account, sessionType, AppState.getAppContext().getString(R.string.message_clear)));

        return menuItems;
    }



}
