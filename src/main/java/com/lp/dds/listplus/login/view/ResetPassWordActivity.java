/*
 * Lets a signed-in user change their password on a screen with old, new and confirm fields. Each
 * field has a show/hide toggle that appears once it holds text, and the done button turns on only
 * when all three have text. Tapping done checks the new and confirm values, shows a loading dialog
 * and sends both passwords, run through CryptoUtils.encrypt, with the account id. The server's
 * result code picks an error toast or success. On success the screen either clears the login state
 * and logs out, or returns RESULT_OK, depending on the identify_type extra. onCreate must run
 * initViews before bindListeners, because the listeners use the view fields it fills.
 */
package com.lp.dds.listplus.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.db.AccountStore;
import com.lp.dds.listplus.main.view.MainActivity;
import com.lp.dds.listplus.network.callback.response.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.util.AccountStorage;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.ValidateUtils;
import com.lp.dds.listplus.view.LoadingDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import okhttp3.Call;

import uikit.account.LoginUserManager;
import uikit.account.SessionCache;
import uikit.toolbar.ToolbarHelper;
import uikit.common.util.crypto.CryptoUtils;

/**
 * 申请重设密码
 */
public class ResetPassWordActivity extends BaseActivity3 implements View.OnClickListener {

    /**
     * Created in initViews and shown just before a submit. It is cancelled on the network error
     * path and on every result-code branch, so no path leaves it on screen.
     */
    private LoadingDialog loadingDialog;

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private ImageView oldToggleIcon, newToggleIcon, confirmToggleIcon;
    private Button submitButton;

    /**
     * All start false, which matches the hidden-password input type the fields start with. Each
     * toggle method reads its flag to choose a branch and then flips it.
     */
    private boolean oldPasswordVisible, newPasswordVisible, confirmPasswordVisible;
    /**
     * Set only by the text watchers in bindListeners. updateSubmitState needs all three to be true
     * before it enables the done button.
     */
    private boolean oldPasswordHasText, newPasswordHasText, confirmPasswordHasText;


    /**
     * Puts identify_type 2, so a successful reset started here takes the clear-and-logout branch
     * in handleResetResult rather than the RESULT_OK branch.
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
        setToolbar(R.id.reset_pwd_toolbar, new ToolbarHelper());
        // Must come after initViews: it calls setOnClickListener and addTextChangedListener on
        // fields that are null until then.
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 旧密码显示、隐藏
            case R.id.reset_pw_old_toggle:
                toggleOldPasswordVisibility();
                break;

            // 密码显示、隐藏
            case R.id.reset_pw_toggle:
                toggleNewPasswordVisibility();
                break;

            // 密码显示、隐藏
            case R.id.reset_pw_again_toggle:
                toggleConfirmPasswordVisibility();
                break;

            // 完成
            case R.id.reset_pw_done:
                // validateInputs looks only at the new and confirm fields. The old password is
                // only read and sent.
                if (validateInputs()) {
                    loadingDialog.setMessage("新密码设置中...");
                    loadingDialog.show();
                    submitPasswordReset();
                }
                break;
        }
    }

    // 提交新密码
    private void submitPasswordReset() {
        // The text is read at tap time, after validation passed, so the request carries exactly
        // what was checked.
        String oldPwd = oldPasswordInput.getText().toString();
        String newPwd = newPasswordInput.getText().toString();
        HttpRequest submitTask = new HttpRequest("http://services.company.example/tw/itOrgManagerService/updatePwd", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ResetPassWordActivity.this.loadingDialog.cancel();
                ToastUtils.showError(R.string.error_network);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                handleResetResult(result);
            }
        });
        // The confirm field is not sent. It only serves the local match check.
        submitTask.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        submitTask.addParam("oldPassword", CryptoUtils.encrypt(oldPwd));
        submitTask.addParam("password", CryptoUtils.encrypt(newPwd));
        submitTask.execute();
    }

    // 处理提交结果
    private void handleResetResult(Result result) {
        // Codes 100, 102 and 103 each map to a fixed error string and 200 means success. Any other
        // code shows the server's message.
        switch (result.code) {
            case 100:
                loadingDialog.cancel();
                ToastUtils.showError(R.string.error_pwd_reset_failed);
                break;
            case 102:
                loadingDialog.cancel();
                ToastUtils.showError(R.string.error_phone_no_exist);
                break;
            case 103:
                loadingDialog.cancel();
                ToastUtils.showError(R.string.error_pwd_reset_wrong_pw);
                break;
            case 200:
                loadingDialog.cancel();

                Intent intent = getIntent();
                // Falls back to 1 when the extra is missing. For example, start() puts 2, so 2 !=
                // 1 leads to logout, while an intent without the extra reads 1 and returns
                // RESULT_OK.
                int identifyType = intent.getIntExtra("identify_type", 1);
                if (identifyType != 1) {

                    ToastUtils.showSuccess(getString(R.string.reset_pwd_success));
                    // Runs before finish() so the stored login flags and caches are already
                    // cleared and MainActivity is already started when this screen closes.
                    resetAndLogout();
                    finish();
                    return;
                }

                // The caller that started this screen for a result gets RESULT_OK with an empty
                // intent.
                setResult(RESULT_OK, new Intent());
                ToastUtils.showSuccess(getString(R.string.retrieve_pwd_success));
                finish();
                break;
            default:
                loadingDialog.cancel();
                String message = result.message;
                // A null server message falls back to a fixed string, so the toast never gets a
                // null text.
                if (message == null)
                    message = getString(R.string.error_identify_code_error);
                ToastUtils.showError(message);
                break;
        }
    }

    //重置并登出
    private void resetAndLogout() {

        // 保存登录状态
        AccountStorage.IS_LOGIN.save(Boolean.valueOf(false),getApplicationContext());
        // The account id is overwritten with the empty-string resource, not removed, after the
        // login flag is saved as false.
        AccountStorage.ACCOUNT_ID.save(getString(R.string.empty),getApplicationContext());
        SessionCache.getInstance().clear();
        AccountStore.clear();
        // MainActivity gets false and the username LoginUserManager reports at this point. The IM
        // SDK logout runs last, after the local state is cleared.
        MainActivity.start(ResetPassWordActivity.this,false, LoginUserManager.getInstance().getCurrentUser().username);
        NIMClient.getService(AuthService.class).logout();

    }

    // 验证输入
    private boolean validateInputs() {
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        boolean result = false;
        // Checks run in order and the first failure shows its toast. Mismatch comes first, then
        // length below 6 or above 20, then the ValidateUtils rule. For example, "abc"/"abc" match
        // but have length 3, so the short-length toast shows. A 21-character match gets the
        // max-length toast. Lengths 6 through 20 go on to the pattern check.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(R.string.error_repeat_pwd);
        } else if (newPassword.length() < 6) {
            ToastUtils.show(R.string.register_password_error_length);
        } else if (newPassword.length() > 20) {
            ToastUtils.show(R.string.register_password_error_max);
        } else if (!ValidateUtils.isPasswordValid(newPassword)) {
            ToastUtils.show(R.string.register_password_error);
        } else {
            result = true;
        }
        return result;
    }

    // 切换旧密码显示
    private void toggleOldPasswordVisibility() {
        // Switches between the PASSWORD and VISIBLE_PASSWORD input types and swaps the icon.
        // setSelection then puts the cursor back at the end of the text after the type change.
        if (oldPasswordVisible) {
            oldToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_hide));
            oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            oldPasswordInput.setSelection(oldPasswordInput.getText().length());
            oldPasswordVisible = false;
        } else {
            oldToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_show));
            oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            oldPasswordInput.setSelection(oldPasswordInput.getText().length());
            oldPasswordVisible = true;
        }
    }

    // 切换新密码显示
    private void toggleNewPasswordVisibility() {
        // Same show/hide pattern as the old-password toggle, for the new-password field.
        if (newPasswordVisible) {
            newToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_hide));
            newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordInput.setSelection(newPasswordInput.getText().length());
            newPasswordVisible = false;
        } else {
            newToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_show));
            newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPasswordInput.setSelection(newPasswordInput.getText().length());
            newPasswordVisible = true;
        }
    }

    // 切换确认密码的显示状态
    private void toggleConfirmPasswordVisibility() {
        // Same show/hide pattern, for the confirm field.
        if (confirmPasswordVisible) {
            confirmToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_hide));
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
            confirmPasswordVisible = false;
        } else {
            confirmToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_show));
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
            confirmPasswordVisible = true;
        }
    }

    // 绑定监听器
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        oldToggleIcon.setOnClickListener(this);
        newToggleIcon.setOnClickListener(this);
        confirmToggleIcon.setOnClickListener(this);

        oldPasswordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                // The toggle icon appears at one or more characters. INVISIBLE rather than GONE
                // keeps the layout space it takes.
                if (s.length() >= 1) {
                    oldToggleIcon.setVisibility(View.VISIBLE);
                    oldPasswordHasText = true;
                } else {
                    oldToggleIcon.setVisibility(View.INVISIBLE);
                    oldPasswordHasText = false;
                }

                updateSubmitState();
            }
        });


        newPasswordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the old-password watcher: the icon and the has-text flag track
                // whether the field is empty.
                if (s.length() >= 1) {
                    newToggleIcon.setVisibility(View.VISIBLE);
                    newPasswordHasText = true;
                } else {
                    newToggleIcon.setVisibility(View.INVISIBLE);
                    newPasswordHasText = false;
                }

                updateSubmitState();
            }
        });

        confirmPasswordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the confirm field. Each watcher ends by recomputing the button
                // state.
                if (s.length() >= 1) {
                    confirmToggleIcon.setVisibility(View.VISIBLE);
                    confirmPasswordHasText = true;
                } else {
                    confirmToggleIcon.setVisibility(View.INVISIBLE);
                    confirmPasswordHasText = false;
                }

                updateSubmitState();
            }
        });
    }

    // 完成按钮状态
    private void updateSubmitState() {
        boolean enable;
        // Only when all three fields have at least one character. activated drives the button's
        // look and clickable stops taps.
        if (newPasswordHasText && confirmPasswordHasText && oldPasswordHasText) {
            enable = true;
        } else {
            enable = false;
        }
        submitButton.setActivated(enable);
        submitButton.setClickable(enable);
    }

    // 加载控件
    private void initViews() {
        // 设置Loading框
        loadingDialog = new LoadingDialog(this, R.style.LoginProgress);

        // 初始化输入框和提交按钮
        submitButton = (Button) findViewById(R.id.reset_pw_done);
        // Only the activated look is set here. Clickability first changes when a text watcher
        // calls updateSubmitState.
        submitButton.setActivated(false);

        oldPasswordInput = (EditText) findViewById(R.id.reset_pw_pwd_old);
        oldToggleIcon = (ImageView) findView(R.id.reset_pw_old_toggle);

        newPasswordInput = (EditText) findViewById(R.id.reset_pw_pwd);
        newToggleIcon = (ImageView) findView(R.id.reset_pw_toggle);

        confirmPasswordInput = (EditText) findViewById(R.id.reset_pw_pwd_again);
        confirmToggleIcon = (ImageView) findView(R.id.reset_pw_again_toggle);
    }
}
