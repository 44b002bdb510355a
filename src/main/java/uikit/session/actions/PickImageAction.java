package uikit.session.actions;

import android.content.Intent;

import java.io.File;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;

/**
 * A "more" panel button that picks pictures from the gallery (or takes one with the camera) and
 * hands each to onPicked.
 */
public abstract class PickImageAction extends BaseAction {
    private static final int PICK_IMAGE_REQUEST = 4;

    private final boolean multiSelect;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    /** 1 for the gallery, 2 for the camera. */
    protected int getPickFrom() {
        return 1;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        PickImageActivity.start(getActivity(), makeRequestCode(PICK_IMAGE_REQUEST), getPickFrom(),
                new MediaPicker.PickerConfig().outputPath, multiSelect, 9, true, false, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        for (PhotoInfo photo : PhotoInfoParser.parse(data)) {
            onPicked(new File(photo.getAbsolutePath()));
        }
    }
}
