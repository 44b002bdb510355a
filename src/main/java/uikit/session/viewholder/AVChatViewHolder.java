package uikit.session.viewholder;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.session.attachment.AttachmentParser;

/**
 * The record of an audio or video call, with its length in seconds.
 */
public class AVChatViewHolder extends AttachmentParser {

    @Override
    public String describe(IMMessage message) {
        AVChatAttachment call = (AVChatAttachment) message.getAttachment();
        String kind = call.getType() == AVChatType.VIDEO ? "[视频通话]" : "[语音通话]";
        return call.getDuration() > 0 ? kind + " " + call.getDuration() + "秒" : kind;
    }
}
