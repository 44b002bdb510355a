/*
 * Asks a version endpoint whether a newer app build exists and, if so, shows the update library's
 * dialog. checkUpdate only proceeds when MyApplication.isReady() returns false. startUpdate
 * configures UpdateAppManager with the endpoint, a custom HTTP manager, POST params, theme
 * resources and external storage as the download target. The inline callback then turns the server
 * JSON into an UpdateAppBean by comparing versionNo with the installed version code. isHint only
 * controls whether a no-update message is toasted.
 */
package com.lp.dds.listplus.update;

import android.app.Activity;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.main.service.UpdateHttpManager;
import com.lp.dds.listplus.util.ToastHelper;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {


    public static void checkUpdate(Activity activity, boolean isHint) {
        if (!MyApplication.getInstance().isReady()) {
            startUpdate(activity, isHint);
        }
    }

    private static void startUpdate(Activity activity, final boolean isHint) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        Map<String, String> params = new HashMap<>();
        // clientType is sent as the literal string {}.
        params.put("clientType", "{}");

        new UpdateAppManager
                .Builder()
                .setActivity(activity)
                .setUpdateUrl("http://services.example/tc/clientVersionService/findVersionByClientType")
                .handleException(e -> e.printStackTrace())
                .setHttpManager(new UpdateHttpManager())
                .setParams(params)
                .setTopPic(R.drawable.top_5)
                .setThemeColor(R.color.color_activity_blue_bg)
                .setPost(true)
                .setTargetPath(filePath)
                .build().checkNewApp(new UpdateCallback() {

            @Override protected UpdateAppBean parseJson(String response) {
                // An update is flagged only when the server's versionNo is strictly greater than
                // the installed version code. For example, server 42 against installed 41 gives
                // Yes, and equal values give No. A missing versionNo reads as 0 through optInt.
                int code = AppUtils.getAppVersionCode();

                UpdateAppBean updateAppBean = new UpdateAppBean();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // A response without a data object returns the bean untouched, and so does
                    // unparsable JSON once the catch below has run.
                    if (data == null) {
                        return updateAppBean;
                    }
                    int versionNo = data.optInt("versionNo");
                    // The new-version label is fixed rather than taken from the server. An isForce
                    // above zero marks the update as mandatory through setConstraint.
                    updateAppBean
                            .setUpdate(versionNo > code ? "Yes" : "No")
                            .setNewVersion("最新")
                            .setConstraint(data.optInt("isForce") > 0)
                            .setApkFileUrl(data.optString("location"))
                            .setUpdateLog(data.optString("versionContent"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return updateAppBean;
            }

            @Override public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager manager) {

                // Every update that parseJson reports leads straight to the library's dialog.
                manager.showDialogFragment();
            }

            @Override public void onBefore() {
            }

            @Override public void noNewApp(String error) {
                // The error text is toasted only when the caller asked for hints, so checks made
                // with isHint false stay silent.
                if (isHint) {
                    ToastHelper.showToastText(error);
                }
            }

            @Override public void onAfter() {

            }
        });
    }
}
