/*
 * Switches the status bar icons to dark. setLightStatusBar lets the window draw the status bar
 * background on Lollipop and later, clears translucent status on KitKat and later, then calls the
 * two vendor methods. Each vendor method reaches a vendor-specific flag by reflection and returns
 * true only when every reflective step succeeds. Any exception is swallowed and gives false, as on
 * systems where the class or field is absent.
 */
package com.lp.dds.listplus.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改状态栏图标成深色
 */

public class StatusBarUtil {

    //更改小米状态栏图标以及文字颜色
    public static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {

        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                // The flag is looked up by class name at run time, so no compile-time dependency
                // on the vendor class is needed.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkIcon) {
                    // setExtraFlags takes a value and a mask; passing the flag as both sets that
                    // bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // A value of 0 with the same mask clears the bit.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    //更改魅族状态栏图标以及文字颜色
    public static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {

        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so no instance is passed.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    // Sets or clears only this bit and keeps the other bits of meizuFlags.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes take effect only once they are set back on the window.
                window.setAttributes(lp);

                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    // 更改状态栏图标颜色
    public static void setLightStatusBar(Activity activity) {
        final Window window = activity.getWindow();
        // 设置 状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        //设置状态栏字体和图标颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //此方法最后调用
        setMiuiDarkIcon(window, true); //设置小米状态栏字体颜色为深色
        setMeizuDarkIcon(window, true); //设置魅族手机中状态栏图标的颜色和字体颜色为深色
    }
}
