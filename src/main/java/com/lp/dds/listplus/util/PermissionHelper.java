/*
 * Checks and requests Android runtime permissions for a caller given as an Activity, a support
 * Fragment or a framework Fragment. Both request paths and the settings Snackbar first run
 * verifyCaller. The private helpers then dispatch on the caller's type to the matching rationale,
 * request or startActivityForResult call. If any permission needs a rationale, the request waits
 * behind a Snackbar whose action starts it; otherwise the system request is made at once. A
 * separate Snackbar sends the user to this app's system settings page.
 */
package com.lp.dds.listplus.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

/**
 * Utility class for managing permissions.
 */
public class PermissionHelper {

    /**
     * Below API 23 permissions are granted at install time, so no runtime check is made and the
     * result is true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            android.util.Log.w("EasyPermissionsEx", "hasPermissions: API version < M, returning true by default");

            return true;
        }

        // Stops at the first permission not granted; an empty perms array yields true.
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * 使用默认的确定按钮请求权限
     *
     * @param object      该对象必须是Activity/Fragment
     * @param rationale   说明为什么需要该权限
     * @param requestCode 唯一请求码
     * @param perms       请求的权限数组
     */
    public static void requestPermissions(@NonNull final Object object,
                                           String rationale,
                                           final int requestCode,
                                           @NonNull String... perms) {
        // android.R.string.ok supplies the Snackbar's action label.
        requestPermissionsWithRationale(object, rationale, android.R.string.ok, requestCode, perms);
    }


    /**
     * 有Rationale的情况下，才会弹出Snackbar询问权限，同意后再次询问系统权限
     *
     * @param object         requestPermissions方法对象，Activity or Fragment
     * @param rationale      权限请求说明
     * @param positiveButton YES 按钮文字资源
     * @param requestCode    请求码
     * @param perms          一个或多个权限
     */
    public static void requestPermissionsWithRationale(final @NonNull Object object,
                                                       String rationale,
                                                       @StringRes int positiveButton,
                                                       final int requestCode,
                                                       @NonNull final String... perms) {
        verifyCaller(object);

        boolean shouldShowRationale = false;
        for (String perm : perms) {
            // Once any permission needs a rationale, the || short-circuit skips the check for the
            // rest.
            shouldShowRationale = shouldShowRationale || shouldShowRationale(object, perm);
        }

        if (shouldShowRationale) {
            Activity activity = asActivity(object);
            // A Fragment not attached to an Activity gives null here, and the method then returns
            // without showing anything or requesting.
            if (activity == null) {
                return;
            }

            // The request starts only when the user taps the action; if the Snackbar disappears
            // after LENGTH_LONG untapped, nothing is requested.
            Snackbar.make(activity.findViewById(android.R.id.content), rationale, Snackbar.LENGTH_LONG)
                    .setAction(positiveButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissionsFromCaller(object, perms, requestCode);
                        }
                    })
                    .show();
        } else {
            requestPermissionsFromCaller(object, perms, requestCode);
        }
    }

    public static boolean somePermissionPermanentlyDenied(Object object, @NonNull String... perms) {
        boolean pPermissionDenied = false;
        for (String perm : perms) {
            // Returns true at the first permission with no rationale to show; with no permissions
            // it returns false.
            if (isPermissionPermanentlyDenied(object, perm)) {
                pPermissionDenied = true;
                break;
            }
        }
        return pPermissionDenied;
    }

    /**
     * 不应显示权限说明时视为权限被永久禁止
     *
     * @param object 该对象为Activity/Fragment
     * @param perm   权限
     */
    public static boolean isPermissionPermanentlyDenied(Object object, @NonNull String perm) {
        // shouldShowRationale returns false for an object of any other type, so such an object
        // counts as permanently denied.
        return !shouldShowRationale(object, perm);
    }

    public static void showAppSettingsSnackbar(final Object object, String rationale,
                                               String positiveButton, final int requestCode) {
        verifyCaller(object);

        final Activity activity = asActivity(object);
        if (activity == null) {
            return;
        }

        Snackbar.make(activity.findViewById(android.R.id.content), rationale, Snackbar.LENGTH_LONG)
                .setAction(positiveButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示应用详情
                        Intent appDetail = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // A "package" URI built from the Activity's package name points the
                        // settings screen at this app's details page.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        appDetail.setData(uri);
                        // 启动
                        startIntentForResult(object, appDetail, requestCode);
                    }
                })
                .show();
    }

    /**
     * @param object 可能是Activity/Fragment
     * @param perm   权限
     * @return 是否应该要显示权限说明
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Activity) {
            // Each branch asks the platform whether a rationale should be shown for this
            // permission on the caller's own API.
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * 向系统发起权限请求
     *
     * @param object      Activity or Fragment
     * @param perms       请求权限
     * @param requestCode 标识码
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsFromCaller(Object object, String[] perms, int requestCode) {
        verifyCaller(object);

        // The outcome arrives in the caller's onRequestPermissionsResult with this requestCode.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * 用以获取Activity
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static Activity asActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static void startIntentForResult(Object object, Intent intent, int requestCode) {
        // The result comes back to the Activity's or Fragment's own onActivityResult with
        // requestCode.
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 检查调用者是否为Activity或Fragment
     *
     * @param object 调用者
     */
    private static void verifyCaller(Object object) {
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinSdkM = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMinSdkM = true;
        }

        // Activities and support Fragments pass on any API level. A framework Fragment passes only
        // when the device runs API 23 or higher; otherwise an IllegalArgumentException is thrown.
        if (isSupportFragment || isActivity || (isAppFragment && isMinSdkM)) {
            return;
        }
        if (isAppFragment) {
            throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
        }
        throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
    }
}
