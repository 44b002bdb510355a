package uikit.session.actions;

import com.lp.dds.listplus.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class ImageAction extends PickImageAction {

    public ImageAction() {
        super(R.drawable.message_plus_photo_selector, R.string.input_panel_photo, true);
    }

    /**
     * The picked file goes out as an image message named after the file.
     */
    @Override
    protected void onPicked(File file) {
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
