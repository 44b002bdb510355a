package uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息点击与长按的回调
 */
public interface MessageActionListener {

    /**
     * 点击消息
     * @param context 上下文
     * @param messageItem 消息条目
     */
    void onMessageClick(Context context, IMMessage messageItem);

    /**
     * 长按消息
     * @param context 上下文
     * @param messageItem 消息条目
     */
    void onMessageLongClick(Context context, IMMessage messageItem);

}
