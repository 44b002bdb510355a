/*
 * Handles a tap on an offline push notification. The JSON under the "msg" key is parsed into a
 * CustomSystemMessage and turned into a single IMMessage for that account. That message is placed
 * in a list and passed as an extra to the entrance activity, which is then started. The entrance
 * is the configured class or, if none is set, the app's launch activity.
 */
package com.lp.dds.listplus.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.network.entity.result.CustomSystemMessage;
import com.lp.dds.listplus.network.entity.result.SystemNotifyMessage;
import com.lp.dds.listplus.yunxin.extension.NotifyAttachment;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Map;

/**
 * 云信离线推送处理
 *
 */
public class PushNotificationHandler implements MixPushMessageHandler {

    public boolean cleanHuaWeiNotifications() {
        return true;
    }

    /**
     * 点击推送通知时，解析通知内容并启动通知入口界面
     *
     * @param context 上下文
     * @param payload 通知携带的内容
     * @return 是否启动了界面
     */
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        String data = payload.get("msg");
        Log.i("PushMessageHandler", String.valueOf(data));
        // Gson returns null for a missing or empty payload, and in that case nothing is started.
        CustomSystemMessage notify = JsonUtils.getGson().fromJson(data, CustomSystemMessage.class);
        if (notify == null) {
            return false;
        }
        String account = String.valueOf(notify.getAccId());
        String type = String.valueOf(notify.getType());
        ArrayList<IMMessage> messages = new ArrayList<>();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(type)) {
            // The type text must be numeric, since Integer.valueOf throws NumberFormatException
            // otherwise.
            int messageType = Integer.valueOf(type);
            IMMessage message = null;
            // Types 101 and 102 give messages with no attachment for a P2P or Team session; any
            // other value becomes the session type through SessionTypeEnum.typeOfValue, with the
            // system notice attached.
            if (messageType == 101) {
                message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, null);
            } else if (messageType == 102) {
                message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.Team, null);
            } else {
                // 系统通知消息
                NotifyAttachment attachment = new NotifyAttachment(new SystemNotifyMessage(notify));
                message = MessageBuilder.createCustomMessage(account,
                        SessionTypeEnum.typeOfValue(messageType), attachment);
            }
            messages.add(message);
            Intent intent = new Intent();
            intent.setComponent(this.createEntranceComponent(context));
            // SINGLE_TOP with CLEAR_TOP reuses a running entrance instance through onNewIntent,
            // and NEW_TASK is required because context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private ComponentName createEntranceComponent(Context context) {
        Class<?> entrance = AppState.getNotificationConfig().notificationEntrance;
        if (entrance == null) {
            // Falls back to the component of the app's own launch intent.
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
        } else {
            return new ComponentName(context, entrance);
        }
    }
}
