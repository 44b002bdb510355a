/*
 * Stores UI settings, here only the earphone mode flag, as booleans in a private SharedPreferences
 * file named "UIKit." plus the current account id, so each account keeps its own values. With no
 * id set, the name becomes "UIKit.null". UIKit.init must run first, because the file is opened
 * through its stored context.
 */
package uikit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 此处存储了uikit的相关配置属性
 */

public class UIKitPreferences {
    /**
     * 是否启用听筒模式
     *
     * @param value true 开启； false 关闭
     */
    public static void setEarphoneMode(boolean value) {
        putBoolean("KEY_EARPHONE_MODE", value);
    }

    public static boolean isEarphoneMode() {
        // Defaults to true, so earphone mode stays on until it is turned off.
        return getBoolean("KEY_EARPHONE_MODE", true);
    }

    private static boolean getBoolean(String key, boolean value) {
        return getPreferences().getBoolean(key, value);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static SharedPreferences getPreferences() {
        return UIKit.getAppContext().getSharedPreferences("UIKit." + UIKit.getAccountId(), Context.MODE_PRIVATE);
    }
}
