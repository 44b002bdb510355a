package uikit.session.viewholder;

import com.lp.dds.listplus.yunxin.extension.CustomAttachment;
import com.lp.dds.listplus.yunxin.extension.DefaultCustomAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.session.attachment.AttachmentParser;

/**
 * A custom message of a kind that has no parser of its own: its content, if it has any.
 */
public class CustomViewHolder extends AttachmentParser {

    @Override
    public String describe(IMMessage message) {
        CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        if (attachment instanceof DefaultCustomAttachment) {
            return ((DefaultCustomAttachment) attachment).getContent();
        }
        return "[自定义消息]";
    }
}
