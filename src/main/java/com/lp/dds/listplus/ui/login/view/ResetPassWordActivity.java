/*
 * Change-password screen: the user types the old password and the new one twice, and the request
 * goes to a server endpoint with the current account id. Three watchers enable submit only when
 * all fields are non-empty. The click then checks that the two new entries match and meet the
 * length and PasswordValidator rules. The JSON reply is parsed into a Result whose code picks a
 * toast. On success the activity either returns RESULT_OK or logs the user out, depending on the
 * identify_type extra.
 */
package com.lp.dds.listplus.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import okhttp3.Call;
import uikit.common.util.crypto.Md5Utils;
import uikit.session2.OrganizationManager;
import uikit.session2.TeamDataCache;
import uikit.style.ViewConfig;

/**
 * 修改密码
 */

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPwd, pwd, pwdRepeatedly;
    private Button submit;
    /**
     * Each flag is true while its field is non-empty; updateSubmitButton combines them.
     */
    private boolean oldPwdEnable, pwdEnable, pwdRepeatedlyEnable;
    private LoadingDialog progressDialog;

    /**
     * Always passes identify_type 2, so screens opened through start take the logout branch after
     * a successful change.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPassWordActivity.class);
        intent.putExtra("identify_type", 2);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_word);

        initViews();

        setupToolbarSimple(R.id.reset_pwd_toolbar, new ViewConfig());

        setupListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_pw_done:
                if (validateInputs()) {
                    progressDialog.setMessage("新密码设置中...");
                    progressDialog.show();
                    submitNewPassword();
                }
                break;

        }
    }

    private void submitNewPassword() {
        // Despite its name this holds the old-password text; both passwords are sent as MD5
        // digests.
        String confirmPassword = oldPwd.getText().toString();
        String newPassword = pwd.getText().toString();
        HttpRequest httpRequest = new HttpRequest("https://services.app-backend.example/tw/itOrgManagerService/updatePwd", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                ToastHelper.showToastInfoRes(R.string.error_network);
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is decoded into a Result whose code field drives handleResetResult.
                Result result = new Gson().fromJson(response, Result.class);
                handleResetResult(result);
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        httpRequest.addParam("oldPassword", Md5Utils.encode(confirmPassword));
        httpRequest.addParam("password", Md5Utils.encode(newPassword));

        httpRequest.execute();
    }

    private void handleResetResult(Result result) {
        // Every branch cancels the loading dialog before showing its toast.
        switch (result.code) {
            case 200:
                progressDialog.cancel();
                // Defaults to 1 when the extra is missing; 1 reports RESULT_OK to the caller and
                // finishes, while any other value logs out first.
                int taskType = getIntent().getIntExtra("identify_type", 1);
                if (taskType == 1) {
                    setResult(RESULT_OK, new Intent());
                    ToastHelper.showToastMessage(getString(R.string.retrieve_pwd_success));
                    finish();
                } else {
                    ToastHelper.showToastMessage(getString(R.string.reset_pwd_success));
                    logout();
                    finish();
                }
                break;
            case 102:
                progressDialog.cancel();
                ToastHelper.showToastInfoRes(R.string.error_phone_no_exist);
                break;
            case 103://旧密码错误
                progressDialog.cancel();
                ToastHelper.showToastInfoRes(R.string.error_pwd_reset_wrong_pw);
                break;
            case 100:
                progressDialog.cancel();
                ToastHelper.showToastInfoRes(R.string.error_pwd_reset_failed);
                break;
            default:
                progressDialog.cancel();
                // Unknown codes show the server's message, or a fallback string when it is null.
                String msg = result.message == null ? getString(R.string.error_identify_code_error) : result.message;
                ToastHelper.showToastInfo(msg);
                break;
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // Clears the saved login flag and proxy token, the team cache and all user tables, opens
        // MainActivity with the current friend's username, then logs out of the NIM SDK.
        AppPreferences.loginPreference.writeValue(false,getApplicationContext());
        AppPreferences.useProxyUserTokenPreference.writeValue(getString(R.string.empty),getApplicationContext());
        TeamDataCache.getInstance().clear();
        UserDbHelper.clearAllTables();
        MainActivity.start(this,false, OrganizationManager.getInstance().getCurrentFriend().username);
        NIMClient.getService(AuthService.class).logout();
    }

    private boolean validateInputs() {
        String pss = pwd.getText().toString();
        String pssAgain = pwdRepeatedly.getText().toString();
        // The match check runs first, so "abc" typed twice passes it and then fails the minimum
        // length of 6. The old password is checked here only by the button's non-empty rule; the
        // server answers code 103 when it is wrong.
        if (!pss.equals(pssAgain)) {
            ToastHelper.showToastRes(R.string.error_repeat_pwd);
            return false;
        }
        if (pss.length() < 6) {
            ToastHelper.showToastRes(R.string.register_password_error_length);
            return false;
        }
        if (pss.length() > 20) {
            ToastHelper.showToastRes(R.string.register_password_error_max);
            return false;
        }
        if (!PasswordValidator.isValid(pss)) {
            ToastHelper.showToastRes(R.string.register_password_error);
            return false;
        }
        return true;
    }

    private void setupListeners() {
        submit.setOnClickListener(this);

        oldPwd.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                oldPwdEnable = s.length() >= 1;
                updateSubmitButton();
            }
        });
        pwd.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                pwdEnable = s.length() >= 1;
                updateSubmitButton();
            }


        });
        pwdRepeatedly.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                pwdRepeatedlyEnable = s.length() >= 1;
                updateSubmitButton();
            }

        });
    }

    private void updateSubmitButton() {
        // All three fields must be non-empty; filling only the two new-password fields leaves
        // submit inactive.
        boolean enabled = pwdEnable && pwdRepeatedlyEnable && oldPwdEnable;
        submit.setActivated(enabled);
        submit.setClickable(enabled);
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        submit = (Button) findViewById(R.id.reset_pw_done);
        // Starts inactive because no watcher has fired yet.
        submit.setActivated(false);// 默认false
        oldPwd = (EditText) findViewById(R.id.reset_pw_pwd_old);
        pwd = (EditText) findViewById(R.id.reset_pw_pwd);
        pwdRepeatedly = (EditText) findViewById(R.id.reset_pw_pwd_again);
    }
}
