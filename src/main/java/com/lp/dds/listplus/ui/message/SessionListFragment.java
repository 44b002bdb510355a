/*
 * Shows the recent-conversations list with two banners above it: one for the NIM connection state
 * and one for another logged-in client. Once the activity is created, setup finds the banner
 * views, registers both NIM observers and adds a RecentContactsFragment through MainActivity;
 * onDestroyView unregisters the observers. The banners change only from observer callbacks.
 * Tapping a row opens a session through SessionHelper, except for team notifications showing that
 * this account left the team, was kicked or saw the team dismissed, which open a dialog offering
 * to delete the conversation.
 */
package com.lp.dds.listplus.ui.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.network.AppServer;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.message.view.RecentContactsFragment;
import com.lp.dds.listplus.yunxin.extension.NotifyAttachment;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uikit.UIKit;
import uikit.message.RecentContactCallback;

/**
 * 会话列表
 */

public class SessionListFragment extends BasePresenterFragment {

    // 注册监听
    private void observeLoginStatus(boolean register) {
        // A single flag registers or unregisters both observers, so setup and onDestroyView must
        // pass true and false as a pair.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(onlineClientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    // 在线多端同步状态监听
    Observer<List<OnlineClient>> onlineClientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            // Delegates to handleOnlineClients, which stores the list and redraws the multiport
            // banner.
            handleOnlineClients(onlineClients);
        }

        // A null or empty list hides the banner. Otherwise only the first client decides the text,
        // and a client type other than Windows, Web, iOS or Android hides the banner even though
        // the list is non-empty.
        public void handleOnlineClients(List<OnlineClient> list) {
            onlineClients = list;
            if (list == null || list.size() == 0) {
                multiportNotifyBar.setVisibility(View.GONE);
            } else {
                multiportNotifyBar.setVisibility(View.VISIBLE);
                TextView textView = (TextView) multiportNotifyBar.findViewById(R.id.multiport_desc_label);
                // onlineClients was just set to list, so this reads the list's first entry.
                int clientType = onlineClients.get(0).getClientType();
                switch (clientType) {
                    case ClientType.Windows:
                        textView.setText(String.format(getString(R.string.multiport_logging), "电脑版"));
                        break;
                    case ClientType.Web:
                        textView.setText(String.format(getString(R.string.multiport_logging), "网页版"));
                        break;
                    case ClientType.iOS:
                    case ClientType.Android:
                        textView.setText(String.format(getString(R.string.multiport_logging), "手机版"));
                        break;
                    default:
                        multiportNotifyBar.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    // 登录状态监听
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            handleStatus(code);
        }

        // Any status other than the four handled here hides the banner. NET_BROKEN and CONNECTING
        // also notify AppServer, while UNLOGIN and LOGINING only change the text.
        public void handleStatus(StatusCode code) {
            if (code == StatusCode.NET_BROKEN) {// 网络不可用
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.net_broken);
                AppServer.getInstance().onNetBroken();
            } else if (code == StatusCode.UNLOGIN) {// 未登录
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.nim_status_unlogin);
            } else if (code == StatusCode.CONNECTING) {// 正在连接
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.nim_status_connecting);
                AppServer.getInstance().onConnecting();
            } else if (code == StatusCode.LOGINING) {// 正在登录
                statusNotifyBar.setVisibility(View.VISIBLE);
                statusDescLabel.setText(R.string.nim_status_logining);
            } else {// 正常状态
                statusNotifyBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 占位View
     **/
    private View statusNotifyBar;
    private TextView statusDescLabel;
    private View multiportNotifyBar;

    /**
     * Last list received from the other-clients observer; it is read only inside
     * handleOnlineClients.
     */
    private List<OnlineClient> onlineClients;
    /**
     * Assigned in setupRecentContacts; the delete-conversation button checks it for null before
     * use.
     */
    private RecentContactsFragment recentContactsFragment = null;

    public static SessionListFragment newInstance() {
        Bundle args = new Bundle();
        SessionListFragment fragment = new SessionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout provides both banners and the messages_fragment container that
        // RecentContactsFragment is added into.
        return inflater.inflate(R.layout.fragment_session_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setup runs here because it needs getView for the banners and a MainActivity to add the
        // child fragment to.
        setup();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in setup so observer callbacks stop reaching this view's
        // banners.
        observeLoginStatus(false);
        super.onDestroyView();
    }

    protected void setup() {
        findStatusViews();
        // The views are looked up before registering because observer callbacks write to them as
        // soon as they arrive.
        observeLoginStatus(true);
        setupRecentContacts();
    }

    private void findStatusViews() {
        // Without a view nothing is looked up and the banner fields stay null.
        if (getView() == null) {
            return;
        }
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        statusDescLabel = (TextView) getView().findViewById(R.id.status_desc_label);
        // Both banners start hidden until an observer event shows them.
        statusNotifyBar.setVisibility(View.GONE);

        multiportNotifyBar = getView().findViewById(R.id.multiport_notify_bar);
        multiportNotifyBar.setVisibility(View.GONE);
    }

    private void setupRecentContacts() {
        // 最近联系人列表
        recentContactsFragment = new RecentContactsFragment();
        recentContactsFragment.setContainerId(R.id.messages_fragment);

        // The fragment returned by addFragment is kept, not the one just built, so the callback
        // and later removeContact calls go to that instance.
        recentContactsFragment = (RecentContactsFragment) ((MainActivity) getActivity()).addFragment(recentContactsFragment);
        recentContactsFragment.setCallback(new RecentContactCallback() {
            @Override
            public void onUnreadChanged(int unread) {
                // The total unread count is passed to ReminderManager as the session unread count.
                ReminderManager.getInstance().setSessionUnread(unread);
            }

            @Override
            public void onItemClick(RecentContact recent, int position) {
                // A P2P row opens a chat with the contact. A Team row goes through the checks
                // below and, unless one returns early, opens with arguments 1, 2. Other session
                // types do nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.openSession(getActivity(), recent.getContactId(), null);
                        break;
                    case Team:
                        // Team notifications that remove this account show the dialog instead of
                        // opening: a dismissal always, a leave only when this account sent it, and
                        // a kick only when this account is among the targets. For example, a
                        // LeaveTeam from another member falls through and opens with 1, 2.
                        if (recent.getMsgType() == MsgTypeEnum.notification) {
                            MsgAttachment attachment = recent.getAttachment();
                            NotificationType type = ((NotificationAttachment) attachment).getType();
                            if (type == NotificationType.DismissTeam) {
                                showRemoveSessionDialog(type, recent, position);
                                return;
                            } else if (type == NotificationType.LeaveTeam) {
                                // Compares against AppState.getAccount, while the kick check uses
                                // UIKit.getAccountId.
                                if (recent.getFromAccount().equals(AppState.getAccount())) {
                                    showRemoveSessionDialog(type, recent, position);
                                    return;
                                }
                            } else if (type == NotificationType.KickMember) {
                                ArrayList<String> targets = ((MemberChangeAttachment) attachment).getTargets();
                                if (containsAccount(targets, UIKit.getAccountId())) {
                                    showRemoveSessionDialog(type, recent, position);
                                    return;
                                }
                            }
                        } else if (recent.getMsgType().getValue() == 100) {
                            BehSummaryBean data = ((NotifyAttachment) recent.getAttachment()).getMsg().getMsg().getData();
                            if (data != null) {
                                if (data.behType == 101100108) {
                                    SessionHelper.openTaskSessionByState(getActivity(), recent.getContactId(), 1, 4);
                                    return;
                                }  else if (data.behType == 101100107) {
                                    SessionHelper.openTaskSessionByState(getActivity(), recent.getContactId(), 1, 3);
                                    return;
                                }
                            }
                        }
                        // Reached by non-notification team rows, by notifications not matched
                        // above, and by type-100 rows without a matching behType.
                        SessionHelper.openTaskSessionByState(getActivity(), recent.getContactId(), 1, 2);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onItemUpdated(RecentContact recent, int totalUnreadCount) {
            }

            @Override
            public void onClearRecent() {
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Fetches the row's latest message by uuid with a blocking query on the calling
                // thread and returns the String stored under "content" in its remote extension; a
                // missing message, an empty extension or an absent key yields null.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }

            @Override
            public void onRecentContactsLoaded() {
            }
        });
    }

    /**
     * 是否包含某个帐号
     */
    private boolean containsAccount(ArrayList<String> targets, String account) {
        // Linear scan using equals. An empty list returns false, and the first match returns true,
        // so duplicate entries don't matter.
        for (String target : targets) {
            if (target.equals(account)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the same title and message whatever the notification type. OK only closes the dialog.
     * The neutral button removes the row at pos from recentContactsFragment and closes the dialog
     * only when that fragment exists; otherwise the dialog stays open.
     */
    private void showRemoveSessionDialog(NotificationType type, final RecentContact recent, final int pos) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip_tips))
                .setMessage(getString(R.string.dialog_msg_Kicked))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("删除会话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dailog, int which) {
                        if (recentContactsFragment != null) {
                            recentContactsFragment.removeContact(recent, pos);
                            dailog.cancel();
                        }
                    }
                })
                .setCancelable(true)
                .create();
        dialog.show();
    }
}
