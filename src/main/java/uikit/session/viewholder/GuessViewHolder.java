/*
 * Describes every rock-paper-scissors message with one fixed label, whatever its attachment holds.
 */
package uikit.session.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.session.attachment.AttachmentParser;

/**
 * A rock-paper-scissors message.
 */
public class GuessViewHolder extends AttachmentParser {

    @Override
    public String describe(IMMessage message) {
        return "[猜拳]";
    }
}
