/*
 * Builds the list summary of a file message: a label, the file's display name, and its byte size
 * turned into a readable unit by Android's Formatter.
 */
package uikit.session.viewholder;

import android.text.format.Formatter;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.UIKit;
import uikit.session.attachment.AttachmentParser;

/**
 * A file message: the file's name and size.
 */
public class FileViewHolder extends AttachmentParser {

    @Override
    public String describe(IMMessage message) {
        // The cast throws ClassCastException if the attachment is not a FileAttachment.
        FileAttachment file = (FileAttachment) message.getAttachment();
        return "[文件] " + file.getDisplayName() + " (" + Formatter.formatFileSize(UIKit.getAppContext(), file.getSize()) + ")";
    }
}
