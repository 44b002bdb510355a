package uikit.session.attachment;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Turns a message with an attachment into the text its row in the message list shows. Each kind
 * of attachment has one, registered with UIKit.registerAttachment.
 */
public abstract class AttachmentParser {

    public abstract String describe(IMMessage message);
}
