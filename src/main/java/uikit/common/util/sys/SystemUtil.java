package uikit.common.util.sys;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts the UI kit sizes things by, read once at init.
 */
public class SystemUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
