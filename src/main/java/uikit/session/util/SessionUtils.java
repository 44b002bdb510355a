package uikit.session.util;

import android.content.res.Resources;

/**
 * Sizes used by the chat screens.
 */
public class SessionUtils {

    /**
     * The edge, in pixels, of the image thumbnails the NIM SDK fetches: half the screen's shorter
     * side.
     */
    public static int getThumbnailSize() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return Math.min(width, height) / 2;
    }
}
