package uikit.session.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.session.attachment.AttachmentParser;

/**
 * A burn-after-reading message; its picture is not shown in the list.
 */
public class SnapChatViewHolder extends AttachmentParser {

    @Override
    public String describe(IMMessage message) {
        return "[阅后即焚]";
    }
}
