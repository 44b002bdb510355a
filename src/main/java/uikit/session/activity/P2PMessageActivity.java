/*
 * Runs a one-to-one chat screen on top of BaseMessageActivity, supplying the layout, the toolbar
 * and a MessageFragment tagged as a P2P session. setupHeader sets the title from an optional
 * passed-in name or from the name cache. For peers other than the user and the default friend, it
 * also shows a contact-detail button and asks the server whether the peer is a friend. Name-cache,
 * custom-notification and contact listeners are registered in onCreate and removed in onDestroy;
 * they retitle the screen, refresh messages and toggle a stranger badge. The isResumed flag limits
 * custom-notification handling to the time between onResume and onStop.
 */
package uikit.session.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactDetailActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import okhttp3.Call;

import uikit.session2.OrganizationManager;
import uikit.namecache.NameCache;
import uikit.namecache.NameChangeNotifier;
import uikit.session.SessionCustomization;
import uikit.session.fragment.MessageFragment;

/**
 * 点对点聊天界面
 * <p/>
 */
public class P2PMessageActivity extends BaseMessageActivity {

    /**
     * Created once and then reused, so NameCache receives the same instance on removal that it got
     * on registration.
     */
    private NameChangeNotifier.NameChangeListener sessionListener;
    /**
     * True from onResume until onStop; handleCustomNotification drops notifications while it is
     * false.
     */
    private boolean isResumed = false;

    /**
     * The anchor and the display name (p2p_pname) are added only when non-null. This lets
     * setupHeader use hasExtra to choose between the passed name and the name cache.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor, String compatibility) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }

        if (compatibility != null) {
            intent.putExtra("p2p_pname", compatibility);
        }

        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * ***************************************** 生命周期 *******************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupHeader reads the inherited sessionId and looks up views, so it runs only after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        setupHeader(); // 设置ActionBar上的各个图标/按钮及文本
        registerObservers(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }


    /**
     * Runs on create and again whenever the name cache reports a change for sessionId, and each
     * re-run repeats the friendship request. A p2p_pname extra takes priority over NameCache. For
     * the user's own account or the default friend, the method returns before showing the detail
     * button or checking friendship.
     */
    private void setupHeader() {
        // 设置聊天界面界面Title
        if (getIntent().hasExtra("p2p_pname")) {
            setTitle(getIntent().getStringExtra("p2p_pname"));
        } else {
            setTitle(NameCache.getDisplayName(sessionId, SessionTypeEnum.P2P));
        }

        // “我”不显示菜单按钮
        if (AppState.getAccount().equals(sessionId)
                || OrganizationManager.getInstance().getDefaultFriendId().equals(sessionId)) {
            return;
        }
        ImageView imageView = (ImageView) findViewById(R.id.p2p_menu_detail);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactDetailActivity.start(P2PMessageActivity.this, sessionId);
            }
        });
        imageView.setVisibility(View.VISIBLE);

        // 检测当前聊天人是否为好友关系
        checkFriendship();

    }

    /**
     * ********************** 消息收发 **********************
     */
    private void registerObservers(boolean register) {
        // A single flag adds or removes all three listeners, which keeps the calls in onCreate and
        // onDestroy symmetric.
        if (register) {
            registerUserListener();
        } else {
            unregisterUserListener();
        }

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);

        ContactManager.getInstance().registerListener(contactListener, register);
    }

    /**
     * Narrows the global custom-notification stream to this P2P conversation before handling
     * anything.
     */
    Observer<CustomNotification> customNotificationObserver =
            new Observer<CustomNotification>() {
                @Override
                public void onEvent(CustomNotification customNotification) {
                    if (!sessionId.equals(customNotification.getSessionId()) || customNotification.getSessionType() != SessionTypeEnum.P2P) {
                        return;
                    }

                    handleCustomNotification(customNotification);
                }
            };

    private void registerUserListener() {
        if (sessionListener == null) {
            sessionListener = new NameChangeNotifier.NameChangeListener() {
                @Override
                public void onNamesChanged(List<String> names) {
                    if (names.contains(sessionId)) {
                        setupHeader();
                    }
                }
            };
        }
        NameCache.addListener(sessionListener);
    }

    private void unregisterUserListener() {
        // The null check covers unregistering before any listener was created.
        if (sessionListener != null) {
            NameCache.removeListener(sessionListener);
        }
    }

    /**
     * ********************** 处理自定义通知 **********************
     */
    protected void handleCustomNotification(CustomNotification message) {
        // Notifications arriving while the screen is stopped are dropped, not queued.
        if (!isResumed) {
            return;
        }

        String content = message.getContent();
        // The catch keeps content that is null or not a JSON object from throwing out of the
        // observer.
        try {
            JSON.parseObject(content).getIntValue("id");
        } catch (Exception e) {
            // malformed content is ignored
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    /**
     * The launch extras become the fragment arguments, with the session type set to P2P.
     */
    @Override
    protected MessageFragment fragment() {
        Bundle extras = getIntent().getExtras();
        extras.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(extras);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    // 标题栏
    @Override
    protected void initToolBar() {
        // Assigns the inherited titleView and toolbar from this layout's own ids. The navigation
        // icon simply finishes the activity.
        titleView = (TextView) findView(R.id.p2p_toolbar_title);
        toolbar = (Toolbar) findView(R.id.p2p_message_toolbar);
        // 返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the server whether the peer in the "account" extra is a friend of the current account.
     * The badge is shown only when the parsed data is the Boolean false. A true value, non-Boolean
     * data or a network error, which is only logged, leaves the badge as it is.
     */
    private void checkFriendship() {

        String url = "https://api.example/tc/userContactService/isFriend";

        new HttpRequest(url, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("checkFriendly : ", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                Result result = gson.fromJson(response, Result.class);

                if (result.data instanceof Boolean && !(Boolean) result.data) {
                    setStrangerVisible(true);
                }
            }
        }).addParam("proxyUserToken", MyApplication.getInstance().getAccountId())
                .addParam("sourceId", getIntent().getStringExtra("account"))
                .execute();

    }


    /**
     * Keeps the header in step with the contact list. Team changes refresh messages and recompute
     * the badge from the local friend list, a friend update for this peer retitles the screen, and
     * removing this peer shows the badge.
     */
    ContactManager.ContactsListener contactListener = new ContactManager.ContactsListener() {
        @Override
        public void onTeamsChanged(List<ContactsData> contacts) {
            refreshMessageList();
            setStrangerVisible(!ContactManager.getInstance().isFriend(sessionId));
        }

        @Override
        public void onFriendUpdated(Friend friend) {
            // The friend's id is converted with String.valueOf before it is compared to sessionId.
            if (sessionId.equals(String.valueOf(friend.getId()))) {
                P2PMessageActivity.this.setTitle(friend.getPname());
            }
        }

        @Override
        public void onContactRemoved(String cid) {
            if (sessionId.equals(cid)) {
                setStrangerVisible(true);
            }
        }
    };

    /**
     * Uses GONE rather than INVISIBLE, so the hidden badge takes no space in the toolbar.
     */
    private void setStrangerVisible(boolean visible) {
        findViewById(R.id.p2p_toolbar_stranger).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request codes 201, 202 and 203 map to the storage, voice and camera messages. Only the first
     * grant result is checked, and an empty array or any other code shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(R.string.dialog_msg_storage_permission);
                }
                break;

            case 202:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(R.string.dialog_msg_voice_permission);
                }
                break;
            case 203:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(R.string.dialog_msg_camera_permission);
                }
                break;
        }
    }

    /**
     * Both buttons only dismiss the dialog; the permission is not requested again from here.
     */
    private void showPermissionDialog(int msgResId) {
        AlertDialog.Builder adb = new AlertDialog.Builder(P2PMessageActivity.this);
        adb.setTitle(R.string.dialog_notice);
        adb.setMessage(msgResId);
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();

    }


}
