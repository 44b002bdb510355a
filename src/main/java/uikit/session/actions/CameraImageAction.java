package uikit.session.actions;

import com.lp.dds.listplus.R;

/**
 * A "more" panel button that takes a picture with the camera.
 */
public abstract class CameraImageAction extends PickImageAction {

    protected CameraImageAction() {
        super(R.drawable.message_plus_camera_selector, R.string.input_panel_camera, false);
    }

    @Override
    protected int getPickFrom() {
        return 2;
    }
}
