/*
 * Fragment-hosted alert telling the user the session has expired. Confirming signs the user out
 * locally: it captures the current user's id and password field, resets the login and proxy-token
 * preferences, and clears the database tables through UserDbHelper. It then restarts MainActivity
 * with those values and logs out of the NIM auth service. Cancelling only closes the alert.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.model.db.entity.User;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.util.AppPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * desc: 用户会话过期弹窗
 */
public class SessionExpiredDialog extends DialogFragment {

    /**
     * The empty public constructor lets the fragment manager recreate the fragment after a
     * configuration change.
     */
    public SessionExpiredDialog() {
    }

    public static SessionExpiredDialog newInstance() {
        Bundle args = new Bundle();
        SessionExpiredDialog fragment = new SessionExpiredDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("系统提示");
        builder.setMessage("用户会话过期，为保持数据安全请重新登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // The user is read before clearAllTables runs. With no current user, userId and
                // token stay null and are passed to MainActivity.start as null.
                User user = UserDbHelper.getCurrentUser();
                String userId = null;
                String token = null;
                if (user != null) {
                    userId = String.valueOf(user.getId());
                    token = user.getPassWord();
                }
                // Login is marked false and the proxy token emptied, so later reads of these
                // preferences see a logged-out state.
                AppPreferences.loginPreference.writeValue(false, getActivity());
                AppPreferences.useProxyUserTokenPreference.writeValue("", getActivity());
                UserDbHelper.clearAllTables();

                // 跳转
                MainActivity.start(SessionExpiredDialog.this.getActivity(), false, userId, token);
                NIMClient.getService(AuthService.class).logout();
            }
        });
        // Cancel closes the alert and leaves preferences, tables and the NIM login untouched.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        return builder.create();
    }

}
