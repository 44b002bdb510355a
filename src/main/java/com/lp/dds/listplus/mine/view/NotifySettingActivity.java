/*
 * Shows and edits the ring and vibrate flags of the status bar notification config held in
 * UserSession, and reports whether the system lets this app post notifications. onCreate binds the
 * views first, so the switches and their listeners exist, then loads the config and copies its two
 * flags into the switches. Each switch change writes into the one shared config object, and
 * saveNotifyConfig stores it and passes it to NimConfigUtils and NIMClient.
 */
package com.lp.dds.listplus.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.util.NimConfigUtils;
import com.lp.dds.listplus.util.NotifyStatusChecker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import uikit.common.ui.widget.SwitchButton;

public class NotifySettingActivity extends BaseActivity3{
    private SwitchButton voiceSwitch, vibrateSwitch;
    /**
     * Loaded in onCreate and changed in place by both switch listeners; each save writes the whole
     * object, so a ring toggle also saves the current vibrate value again.
     */
    private StatusBarNotificationConfig notifyConfig;
    private RelativeLayout noticeStateWrapper;
    private TextView msgNoticeText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        // Must run before the config is read, because the setChecked calls below need the switches
        // already looked up.
        initViews();

        notifyConfig = UserSession.getStatusBarConfig();
        voiceSwitch.setChecked(notifyConfig.ring);
        vibrateSwitch.setChecked(notifyConfig.vibrate);

        // The enabled check runs only on KitKat (API 19) and later; older versions always show the
        // enabled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (NotifyStatusChecker.isNotificationEnabled(getApplicationContext())) {
                msgNoticeText.setText(getString(R.string.notice_state_enable));
            } else {
                msgNoticeText.setText(getString(R.string.notice_state_unenable));
                // When notifications are off, the notice-state row is hidden; this class only ever
                // calls setNoticeStateVisible with false, so nothing here shows the row again.
                setNoticeStateVisible(false);
            }
        } else {
            msgNoticeText.setText(getString(R.string.notice_state_enable));
        }
    }

    private void initViews() {
        ((Toolbar)findViewById(R.id.setting_toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noticeStateWrapper = (RelativeLayout) findViewById(R.id.notice_state_wrapper);
        msgNoticeText = (TextView) findViewById(R.id.setting_msg_notice);
        voiceSwitch = (SwitchButton) findViewById(R.id.setting_voice_seek);
        vibrateSwitch = (SwitchButton) findViewById(R.id.setting_vibrate_seek);
        bindListeners();
    }

    private void bindListeners() {
        voiceSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Changes only the ring flag on the shared object, then saves all of it.
                notifyConfig.ring = checkState;
                saveNotifyConfig();
            }
        });

        vibrateSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                notifyConfig.vibrate = checkState;
                saveNotifyConfig();
            }
        });
    }

    /**
     * 设置通知栏提示状态
     */
    private void setNoticeStateVisible(boolean visible) {
        noticeStateWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The object is first stored in the session, then applied through NimConfigUtils, then the
     * same object is given to NIMClient.
     */
    private void saveNotifyConfig() {
        UserSession.saveStatusBarConfig(notifyConfig);
        NimConfigUtils.applyStatusBarConfig(notifyConfig);
        NIMClient.updateStatusBarNotificationConfig(notifyConfig);
    }
}
