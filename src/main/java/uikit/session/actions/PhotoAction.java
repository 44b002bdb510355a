package uikit.session.actions;

import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * Camera photos are sent the same way as gallery images.
 */
public class PhotoAction extends CameraImageAction {
    @Override
    protected void onPicked(File file) {
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
