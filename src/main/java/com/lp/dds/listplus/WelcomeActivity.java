/*
 * Entry activity for launches and notification taps; it picks the next screen and then finishes
 * itself. A static firstEnter flag separates the first arrival in a process, which onResume
 * handles through the guide, login or routing, from later arrivals such as notification taps.
 * Those route at once from onCreate or onNewIntent. Routing reads the current intent. IM
 * notification payloads go through handleNotifyContent and handleWorkMessage, which either open
 * work-hour or project screens directly or pass extras on to MainActivity. Logged-out users are
 * sent to LoginActivity. finish is overridden to drop the exit animation.
 */
package com.lp.dds.listplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mine.GuideActivity;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.SessionChecker;
import com.lp.dds.listplus.yunxin.extension.NotifyAttachment;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * 启动页面
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Static, so it outlives individual activity instances. It starts as true only in a fresh
     * process and is cleared on the first onResume.
     */
    private static boolean firstEnter = true; // 是否首次进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After a restore, the empty intent has no extras. routeToNextScreen then takes the
            // plain branch and opens MainActivity with no extras.
            setIntent(new Intent()); // 从堆栈恢复，不再重复解析之前的intent
        }
        // On the first entry onCreate does nothing more, because onResume performs the startup
        // checks.
        if (!firstEnter) {
            // 点击通知栏跳转到该Activity，否则视为点击icon启动
            routeToNextScreen();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstEnter) {
            firstEnter = false;
            // The Runnable is called directly with run(), so its body executes synchronously
            // inside onResume.
            new Runnable() {
                @Override
                public void run() {

                    // Order matters: the guide check comes first. Then login requires both the
                    // login flag and a current user in the database. Only then does routing
                    // happen.
                    if (AppPreferences.GuidePrefs.shouldShowGuide(getApplicationContext())) {
                        GuideActivity.start(WelcomeActivity.this);
                        finish();
                    } else {
                        if (!AppPreferences.LoginFlag.isLoggedIn(getApplicationContext()) || UserDbHelper.getCurrentUser() == null) {
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                            return;
                        }
                        routeToNextScreen();
                    }
                }
            }.run();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        routeToNextScreen();
    }


    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    private void routeToNextScreen() {
        // Routing also needs a non-empty AppState account, which buildLoginInfo sets at app start
        // when a cached user exists.
        if (AppPreferences.LoginFlag.isLoggedIn(getApplicationContext()) && !TextUtils.isEmpty(AppState.getAccount())) {
            Intent intent = getIntent();
            // A null intent simply closes this activity without opening anything.
            if (intent != null) {
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    handleNotifyContent(intent);
                } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                    openJumpP2P(intent);
                } else {
                    openMainActivity(intent);
                }
            } else {
                finish();
            }
        } else {
            // 防止apk完全退出后重新启动app未显示登录页
            if (!SessionChecker.isSessionAlive(this)) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        }
    }

    /**
     * Forwards the whole incoming intent's extras to MainActivity unchanged.
     */
    private void openJumpP2P(Intent intent) {
        openMainActivity(intent);
    }

    @SuppressWarnings("serial")
    private void handleNotifyContent(Intent intent) {
        ArrayList<IMMessage> imMessages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");

        // A missing payload falls back to MainActivity with jump_notify_home set to 3.
        if (imMessages == null) {
            openMainActivity(new Intent().putExtra("jump_notify_home", 3));
            return;
        }
        // A message type value of 100 marks a work message. A single message of any other type is
        // forwarded to MainActivity as the notify-content extra.
        if (imMessages.size() == 1) {
            IMMessage message = imMessages.get(0);
            if (message.getMsgType().getValue() == 100) {
                handleWorkMessage(message);
            } else {
                openMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message));
            }
        } else {
            // The loop sets one flag per kind and stops early once both are set. For example,
            // [work, text] sets both flags: if the stack goes beyond main this activity just
            // finishes, otherwise MainActivity opens with jump_notify_home set to 0.
            boolean isCommonMsg = false; //判断是否含有普通消息类型
            boolean isWorkMsg = false; //判断是否含有工作消息类型
            for (IMMessage message : imMessages) {
                if (message.getMsgType().getValue() == 100) {
                    isWorkMsg = true;
                } else {
                    isCommonMsg = true;
                }
                if (isWorkMsg && isCommonMsg) {
                    break;
                }
            }
            if (isCommonMsg && !isWorkMsg) { //只有普通消息
                openMainActivity(new Intent().putExtra("jump_notify_home", 3));
            } else if (isWorkMsg && !isCommonMsg) { //只有工作消息
                openMainActivity(new Intent().putExtra("jump_notify", 0));
            } else {
                if (ActivityStack.getInstance().isStackBeyondMain()) {
                    finish();
                    return;
                }
                openMainActivity(new Intent().putExtra("jump_notify_home", 0));
            }
        }
    }


    private void openMainActivity(Intent intent) {
        Intent main = new Intent(WelcomeActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task. It removes the
        // activities above it and delivers the intent through onNewIntent instead of creating a
        // new instance.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (intent != null) {
            main.putExtras(intent);
        }
        startActivity(main);
        finish();
    }

    private void handleWorkMessage(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null && attachment instanceof NotifyAttachment) {
            NotifyAttachment notifyAttachment = (NotifyAttachment) attachment;
            BehSummaryBean summaryBean = notifyAttachment.getData();
            // Inner type 2 is split further by behType and tCategory. Types 7 and all others take
            // the same generic path to MainActivity with the message.
            switch (notifyAttachment.getMsg().getMsg().getType()) {
                case 2:
                    if (summaryBean.behType == 101110001) {
                        // When the stack already goes beyond main, the target screen opens
                        // directly on top of it. Otherwise the summary bean is passed as a
                        // Parcelable extra for MainActivity to handle.
                        if (ActivityStack.getInstance().isStackBeyondMain()) {
                            openWorkHourPage(3, summaryBean);
                            finish();
                        } else {
                            openMainActivity(new Intent().putExtra("jump_notify_work_hour", (Parcelable) summaryBean));
                        }
                    } else if (summaryBean.behType == 101110002) {
                        if (ActivityStack.getInstance().isStackBeyondMain()) {
                            WorkHourActivity.startWithAccount(this, 2, summaryBean.ext1, summaryBean.ext2, summaryBean.personName, summaryBean.belongToResId);
                            finish();
                        } else {
                            openMainActivity(new Intent().putExtra("jump_notify_work_hour", (Parcelable) summaryBean));
                        }
                    } else if (summaryBean.tCategory == 0) {
                        if (ActivityStack.getInstance().isStackBeyondMain()) {
                            // No finish here, because openProjectPage finishes the activity
                            // itself.
                            openProjectPage(summaryBean);
                        } else {
                            openMainActivity(new Intent().putExtra("jump_notify_project", (Parcelable) summaryBean));
                        }
                    } else {
                        openMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message));
                    }
                    break;
                case 7:
                    openMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message));
                    break;
                default:
                    openMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message));
            }
        } else {
            openMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message));
        }
    }

    private void openWorkHourPage(int type, BehSummaryBean data) {
        Intent hour = new Intent(this, WorkHourActivity.class);
        hour.putExtra("type", type);
        // The date extra is added only when ext2 is non-null. The company, name and account extras
        // are always put, even when null.
        if (data.ext2 != null) {
            hour.putExtra("extra_common_date", data.ext2);
        }
        hour.putExtra("company_id", data.ext1);
        hour.putExtra("p2p_pname", data.personName);
        hour.putExtra("account", data.belongToResId);
        // setFlags replaces every flag on the intent with just CLEAR_TOP.
        hour.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(hour);
    }


    private void openProjectPage(BehSummaryBean data) {
        SessionHelper.openBehaviorSession(this, data);
        finish();
    }
}
