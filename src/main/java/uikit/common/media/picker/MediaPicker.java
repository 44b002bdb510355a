package uikit.common.media.picker;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;

import uikit.common.media.picker.activity.PickImageActivity;

/**
 * Picks an image for a screen: PickImageActivity gets it from the gallery or the camera and
 * returns its path as "file_path" (and the list PhotoInfoParser reads).
 */
public class MediaPicker {

    /** Where pictures taken with the camera are kept. */
    static String defaultOutputPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/listplus/picker";
    }

    /**
     * What to pick: one image or several, and the size an image is wanted at. The output path
     * (also known to callers as options, config and MAX_PHOTO_NUM) is the directory for pictures
     * taken with the camera.
     */
    public static class PickerConfig {
        public String outputPath = defaultOutputPath();
        public String options = outputPath;
        public String config = outputPath;
        public String MAX_PHOTO_NUM = outputPath;
        public boolean multiSelect;
        public boolean crop;
        public boolean cropEnabled;
        public int cropWidth;
        public int cropHeight;
        public int width;
        public int height;
    }

    public static class MediaPickerConfig {
        public String config = defaultOutputPath();
    }

    public static class Options {
        public String outputPath = defaultOutputPath();
    }

    public static void start(Activity activity, int requestCode, PickerConfig config) {
        PickImageActivity.start(activity, requestCode, 1, config.outputPath, config.multiSelect, 9, true,
                config.crop || config.cropEnabled, outputWidth(config), outputHeight(config));
    }

    public static void start(Fragment fragment, int requestCode, PickerConfig config) {
        PickImageActivity.start(fragment, requestCode, 1, config.outputPath, config.multiSelect, 9, true,
                config.crop || config.cropEnabled, outputWidth(config), outputHeight(config));
    }

    private static int outputWidth(PickerConfig config) {
        return config.cropWidth > 0 ? config.cropWidth : config.width;
    }

    private static int outputHeight(PickerConfig config) {
        return config.cropHeight > 0 ? config.cropHeight : config.height;
    }
}
