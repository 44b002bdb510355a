/*
 * Summarises a sticker message as a fixed label followed by what getChartlet returns.
 */
package uikit.session.viewholder;

import com.lp.dds.listplus.yunxin.extension.StickerAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.session.attachment.AttachmentParser;

/**
 * A sticker message: the sticker's name.
 */
public class StickerViewHolder extends AttachmentParser {

    @Override
    public String describe(IMMessage message) {
        // The cast throws ClassCastException if the attachment is not a StickerAttachment.
        return "[贴图] " + ((StickerAttachment) message.getAttachment()).getChartlet();
    }
}
