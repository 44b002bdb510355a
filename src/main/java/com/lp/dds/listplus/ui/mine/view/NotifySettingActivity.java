/*
 * Lets the user switch status-bar notification ring and vibrate on or off, and shows whether
 * notifications are allowed for the app. onCreate binds the views and attaches the switch
 * listeners first. It then loads the shared config from AppState into notifyConfig and sets both
 * switches from it. Every later toggle changes that same object in place and pushes the whole
 * config out through saveNotifyConfig. On API 19 and above the system notification state is
 * queried; below that the screen reports enabled without checking.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.NotificationSettings;
import com.lp.dds.listplus.util.NotificationUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import uikit.common.ui.widget.SwitchButton;

/**
 * 通知栏通知设置
 */
public class NotifySettingActivity extends BaseActivity {

    private SwitchButton voiceSwitch;

    private SwitchButton vibrateSwitch;

    private TextView notifyStateText;

    private RelativeLayout notifyStateWrapper;

    /**
     * Shared config object from AppState; the switch listeners write into it directly, so it has
     * to be assigned before any toggle is handled.
     */
    private StatusBarNotificationConfig notifyConfig;

    /**
     * Launches the screen with no extras; nothing is read from the intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        initViews();
        notifyConfig = AppState.getNotificationConfig();
        voiceSwitch.setChecked(notifyConfig.ring);
        vibrateSwitch.setChecked(notifyConfig.vibrate);
        // 通知栏是否开启 4.4以下默认开启状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (NotificationUtils.isNotificationEnabled(getApplicationContext())) {
                notifyStateText.setText(getString(R.string.notice_state_enable));
            } else {
                notifyStateText.setText(getString(R.string.notice_state_unenable));
                // The wrapper row is hidden with GONE when notifications are off; this is the only
                // call to setNoticeWrapperVisible, so nothing here shows it again.
                setNoticeWrapperVisible(false);
            }
        } else {
            notifyStateText.setText(getString(R.string.notice_state_enable));
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        notifyStateWrapper = (RelativeLayout) findViewById(R.id.notice_state_wrapper);
        notifyStateText = (TextView) findViewById(R.id.setting_msg_notice);
        voiceSwitch = (SwitchButton) findViewById(R.id.setting_voice_seek);
        vibrateSwitch = (SwitchButton) findViewById(R.id.setting_vibrate_seek);
        // Listeners are attached here, before onCreate assigns notifyConfig, which they
        // dereference.
        initSwitchListeners();
    }

    private void initSwitchListeners() {
        voiceSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean checkState) {
                notifyConfig.ring = checkState;
                saveNotifyConfig();
            }
        });
        vibrateSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean checkState) {
                notifyConfig.vibrate = checkState;
                saveNotifyConfig();
            }
        });
    }

    private void setNoticeWrapperVisible(boolean enable) {
        notifyStateWrapper.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Called after each toggle with the full object, not just the changed flag: it updates the
     * in-memory copy in AppState, persists it via NotificationSettings, and passes it to NIMClient
     * so the SDK's status-bar notifications use the new ring and vibrate values.
     */
    private void saveNotifyConfig() {
        AppState.setNotificationConfig(notifyConfig);
        NotificationSettings.saveConfig(notifyConfig);
        NIMClient.updateStatusBarNotificationConfig(notifyConfig);
    }
}
