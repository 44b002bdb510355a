/*
 * Hosts a single MainFragment, keeps a connection service running while the application reports it
 * is not ready, and turns launch and new intents into actions. handleIntent checks the current
 * intent's extras in a fixed order and handles the first one present: IM notification content,
 * logout, a direct chat, system notices, tab selection, or project, mission and work-hour jumps.
 * Logout clears local session data, fires a server logout and hands over to LoginActivity.
 * onCreate shows a blocking progress dialog unless the UI kit observer registration returns true.
 */
package com.lp.dds.listplus.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.document.view.TransferListActivity;
import com.lp.dds.listplus.im.attachment.SystemAttachment;
import com.lp.dds.listplus.im.launcher.ChatLauncher;
import com.lp.dds.listplus.login.view.LoginActivity;
import com.lp.dds.listplus.main.service.ConnectionService;
import com.lp.dds.listplus.mine.approve.workhour.WorkHourActivity;
import com.lp.dds.listplus.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.CustomSystemMessage;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import okhttp3.Call;

import uikit.DataCleaner;
import uikit.UIKitManager;
import uikit.common.ui.dialog.ProgressDialogs;
import uikit.common.ui.drop.DropManager;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity3 {
    private MainFragment mainFragment;

    private ConnectionService connectionService;

    public static void start(Context context, boolean appQuit, String phone) {
        start(context, appQuit, phone, null);
    }

    /**
     * phone and password are added only when non-null; logout later forwards them to
     * LoginActivity. CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the
     * intent through onNewIntent instead of a new activity being created.
     */
    public static void start(Context context, boolean appQuit, String phone, String password) {
        Intent intent = new Intent();
        if (phone != null) {
            intent.putExtra("phone", phone);
        }
        if (password != null) {
            intent.putExtra("password", password);
        }
        intent.putExtra("APP_QUIT", appQuit);
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // handleIntent runs before attachMainFragment, so on first creation mainFragment is still
        // null and the refresh and tab-selection cases have no effect. Those cases act only on
        // intents delivered later through onNewIntent.
        handleIntent();

        // 等待同步数据完成
        if (!UIKitManager.getInstance().addObserver(new Observer<Void>() {
            @Override
            public void onEvent(Void aVoid) {
                ProgressDialogs.dismiss();
            }
        })) {
            // When addObserver returns true, no dialog is shown. Otherwise the dialog appears,
            // cannot be dismissed by touching outside it, and closes when the observer's onEvent
            // runs.
            ProgressDialogs.show(this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        }
        attachMainFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because handleIntent reads getIntent(); without it, the original
        // launch intent would be handled again.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // With the fragment attached, back only moves the task to the background when canExitApp
        // returns true, and otherwise does nothing further here. super.onBackPressed runs only
        // when no fragment exists.
        if (mainFragment != null) {
            boolean canExitApp = mainFragment.canExitApp();
            if (canExitApp) {
                moveTaskToBack(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The bundle is emptied and super is not called, so no view or fragment state is saved for
        // re-creation.
        savedInstanceState.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initConnectionService();
    }

    private void initConnectionService() {
        // Runs on every resume. When the application reports ready, nothing is created or started.
        // Otherwise the service is built once and reused, with auto-reconnect on, keep-alive off
        // and a listener that ignores status changes, and start is called again.
        if (!MyAppliaction.getInstance().isReady()) {
            if (connectionService == null) {
                connectionService = new ConnectionService(this);
                connectionService.setAutoReconnect(true);
                connectionService.setKeepAlive(false);
                connectionService.setConnectionListener(new ConnectionService.ConnectionListener() {
                    @Override
                    public void onStatusChanged(int status) {
                    }
                });
            }
            connectionService.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The service exists only if some resume found the application not ready, hence the null
        // check. DocumentManager.release(this) runs before super.onDestroy.
        if (connectionService != null) {
            connectionService.stop();
        }
        DocumentManager.getInstance().release(this);
        super.onDestroy();
    }

    private void attachMainFragment() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            attachFragment(mainFragment);
        }
    }

    /**
     * 处理启动 Intent 中携带的通知与跳转参数
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // The extras are tested in a fixed order and only the first match is handled; an intent
        // carrying none of them does nothing.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            MsgAttachment msgAttachment = message.getAttachment();
            // For system attachments, payload type 1 refreshes messages, 2 refreshes contacts, 7
            // refreshes notifications, and 5 opens a one-to-one chat using getAccId as the
            // account. Any other type is ignored.
            if (msgAttachment != null && msgAttachment instanceof SystemAttachment) {
                CustomSystemMessage systemMsg = ((SystemAttachment) message.getAttachment()).getPayload().getMsg();
                switch (systemMsg.getType()) {
                    case 1:
                        if (mainFragment != null) {
                            mainFragment.refreshMessages();
                        }
                        break;
                    case 2:
                        if (mainFragment != null) {
                            mainFragment.refreshContacts();
                        }
                        break;
                    case 5:
                        ChatLauncher.openP2P(this, String.valueOf(systemMsg.getAccId()), null);
                        break;
                    case 7:
                        if (mainFragment != null) {
                            mainFragment.refreshNotifications();
                        }
                        break;
                }
            } else {
                // Other messages open their chat by session type: P2P opens a one-to-one chat and
                // Team opens a team chat for the session id. Other session types are ignored.
                switch (message.getSessionType()) {
                    case P2P:
                        ChatLauncher.openP2P(this, message.getSessionId(), null);
                        break;
                    case Team:
                        ChatLauncher.openTeam(this, message.getSessionId(), 1, 2);
                        break;
                }
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            logout(intent);
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The account is stored in a nested Intent under "data"; a null or empty account opens
            // nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                ChatLauncher.openP2P(this, account, null);
            }
        } else if (intent.hasExtra("system_notify")) {
            int notifyType = intent.getIntExtra("system_notify", 0);
            // Only notify type 3 is handled, and it opens the transfer list; other values are
            // ignored.
            switch (notifyType) {
                case 3:
                    TransferListActivity.start(this, 1);
                    break;
            }
        } else if (intent.hasExtra("jump_notify_home")) {// 跳转首页指定标签页
            int type = intent.getIntExtra("jump_notify_home", 3);
            if (mainFragment != null) {
                mainFragment.selectTab(type);
            }
        } else if (intent.hasExtra("jump_notify_project")) {// 项目通告跳转项目首页
            ChatLauncher.openProject(this, (BehSummaryBean) intent.getParcelableExtra("jump_notify_project"));
        } else if (intent.hasExtra("jump_notify_mission")) {
            BehSummaryBean behSummaryBean = intent.getParcelableExtra("jump_notify_mission");
            ShowMissionActivity.start(this, behSummaryBean.itemId, behSummaryBean.teamId, false);
        } else if (intent.hasExtra("jump_notify")) {
            if (mainFragment != null) {
                mainFragment.refreshNotifications();
            }
        } else if (intent.hasExtra("jump_notify_work_hour")) {// 工时跳转
            BehSummaryBean mBehSummary = intent.getParcelableExtra("jump_notify_work_hour");
            openWorkHour(mBehSummary);
        }
    }

    private void openWorkHour(BehSummaryBean mBehSummary) {
        // behType 101110001 opens the work-hour screen with 3 as the first value, and 101110002
        // opens it with 2; both pass ext1, ext2, personName and belongToResId. Any other behType
        // opens nothing.
        if (mBehSummary.behType == 101110001) {
            WorkHourActivity.startWithAccount(this, 3, mBehSummary.ext1, mBehSummary.ext2, mBehSummary.personName, mBehSummary.belongToResId);
        } else if (mBehSummary.behType == 101110002) {
            WorkHourActivity.startWithAccount(this, 2, mBehSummary.ext1, mBehSummary.ext2, mBehSummary.personName, mBehSummary.belongToResId);
        }
    }

    private void logout(Intent intent) {
        // 清理缓存&注销监听&清除状态
        DataCleaner.clearCache();
        UserSession.clear();
        UIKitManager.getInstance().clearData();
        DropManager.getInstance().reset();
        // Local state is cleared before the server call. The request's callbacks are empty, so its
        // success or failure has no effect on the rest of the logout.
        requestServerLogout();

        Intent i = new Intent(MainActivity.this, LoginActivity.class);
        // The credentials that start put on the intent are copied to the login screen. The
        // activity then finishes so it leaves the back stack.
        if (intent.hasExtra("phone")) {
            i.putExtra("phone", intent.getStringExtra("phone"));
        }
        if (intent.hasExtra("password")) {
            i.putExtra("password", intent.getStringExtra("password"));
        }
        startActivity(i);
        finish();
    }

    private void requestServerLogout() {
        HttpRequest request = new HttpRequest("https://services.app.example/tw/userService/loginOut", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
        request.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        request.execute();
    }
}
