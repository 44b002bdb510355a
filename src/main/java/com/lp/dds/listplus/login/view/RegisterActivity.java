/*
 * Runs a registration form with phone, password and verification-code fields plus a resend-code
 * control. The Next button is enabled only when three flags set by the text watchers all hold.
 * Resending a code goes through registerRequester, and it is throttled by the static lastSmsPhone
 * and countdownSeconds, which are shared by every instance of this activity in the process.
 * countdownHandler, bound to the main looper, counts countdownSeconds down on message 1 and calls
 * resetCountdown at zero. Next validates the phone and password, then hands them and the code to
 * registerRequester.register.
 */
package com.lp.dds.listplus.login.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.login.model.remote.RegisterRequester;
import com.lp.dds.listplus.mine.view.AgreementActivity;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PhoneUtils;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.util.ValidateUtils;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面。
 */
@Deprecated
public class RegisterActivity extends BaseActivity3 implements View.OnClickListener {
    // 定时器
    private static Timer countdownTimer;
    /**
     * This task is paired with the static countdownTimer, and cancelCountdown clears the two
     * together.
     */
    private TimerTask countdownTask;
    private EditText phoneInput, passwordInput, codeInput;
    private Button nextButton;
    private ImageView passwordToggle;
    private ImageView backIcon;
    private TextView errorText, resendText;
    private TextView resendTipsText;
    /**
     * Static, so it outlives a single screen. It is compared with the current phone number to
     * decide whether a resend must wait for the countdown.
     */
    private static String lastSmsPhone;
    private boolean passwordVisible;
    /**
     * passwordValid is set by the phone watcher (phone text of at least 8 characters).
     * passwordFilled is true when the password is non-empty, and codeValid when the code is
     * exactly 4 characters. Next needs all three.
     */
    private boolean passwordValid, passwordFilled, codeValid;
    private String phone, password;
    private LoadingDialog loadingDialog;
    private RegisterRequester registerRequester;
    /**
     * Because the handler is bound to the main looper, handleMessage can touch views even when
     * messages come from another thread. On what == 1, a positive count is decremented and shown;
     * for example, 3 becomes "2". A count of zero or less ends the countdown.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 验证码倒计时更新。
                case 1:
                    if (countdownSeconds <= 0) {
                        codeSending = false;
                        resetCountdown();
                    } else {
                        countdownSeconds--;
                        resendText.setText(String.valueOf(countdownSeconds));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Seconds left before the same phone number may receive another code. It is static, so it is
     * shared across instances.
     */
    private static int countdownSeconds;
    /**
     * True while a code countdown is running; resetCountdown clears it.
     */
    private boolean codeSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // bindViews also attaches the listeners, so it must run before updateNextButton and before
        // any input arrives.
        bindViews();
        loadingDialog = new LoadingDialog(this, R.style.LoginProgress);
        loadingDialog.setMessage(getString(R.string.wait));
        updateNextButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_toggle_register:
                togglePasswordVisibility();
                break;
            case R.id.register_code_resend:
                // The phone is validated first, and nothing happens while NetworkUtils reports
                // busy. For the same phone as last time, a code is sent only once countdownSeconds
                // has reached 0; for example, at 30 it shows error_sms_frequent. A different phone
                // resets the countdown and sends at once.
                if (!validatePhone()) {
                    return;
                }
                if (NetworkUtils.isBusy()) {
                    return;
                }
                errorText.setVisibility(View.INVISIBLE);
                if (!codeSending) {
                    String phoneText = phoneInput.getText().toString().trim();
                    if (phoneText.equals(lastSmsPhone)) {
                        if (countdownSeconds <= 0) {
                            lastSmsPhone = phoneText;
                            registerRequester.sendCode(phoneText, 0);
                        } else {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.error_sms_frequent));
                        }
                    } else {
                        resetCountdown();
                        lastSmsPhone = phoneText;
                        registerRequester.sendCode(phoneText, 0);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.error_sms_frequent));
                }
                break;
            case R.id.register_next:
                errorText.setVisibility(View.INVISIBLE);
                // validatePassword also runs validatePhone. The phone and password are kept in
                // fields before the register call, and the code is sent trimmed.
                if (validatePassword()) {
                    loadingDialog.show();
                    phone = getTrimmedText(phoneInput);
                    password = passwordInput.getText().toString();
                    registerRequester.register(phone, password,
                            getTrimmedText(codeInput), 0);
                }
                break;
            case R.id.agreement:
                AgreementActivity.start(this, 0);
                break;
            default:
                break;
        }
    }

    /**
     * This restores the resend label, hides the tip, stops any timer, zeroes the count and makes
     * the resend control tappable again.
     */
    private void resetCountdown() {
        resendTipsText.setVisibility(View.GONE);
        resendText.setText(getString(R.string.register_code_resend));
        cancelCountdown();
        codeSending = false;
        countdownSeconds = 0;
        resendText.setClickable(true);
        resendText.setEnabled(true);
    }

    private void cancelCountdown() {
        // Nothing is done when no timer exists. removeMessages drops any queued tick, so a stale
        // tick cannot run after the reset.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownTask = null;
            countdownHandler.removeMessages(1);
        }
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        resendText.setOnClickListener(this);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(CharSequence s, int start, int before, int count) {
                // The watcher sits on the phone field and sets passwordValid when the phone text
                // has at least 8 characters.
                passwordValid = s.length() >= 8;
                updateNextButton();
            }
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(CharSequence s, int start, int before, int count) {
                passwordFilled = s.length() >= 1;
                updateNextButton();
            }
        });
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(CharSequence s, int start, int before, int count) {
                codeValid = s.length() == 4;
                updateNextButton();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // beforeFinish(false) runs before finish() when the back icon is tapped.
                beforeFinish(false);
                finish();
            }
        });
    }

    /**
     * 验证密码。
     */
    private boolean validatePassword() {
        String password = passwordInput.getText().toString();
        // The phone is checked first. Then the password must be 6 to 20 characters and pass
        // ValidateUtils; for example, a 21-character password gets register_password_error_max.
        if (validatePhone()) {
            if (password.length() < 6) {
                errorText.setText(getString(R.string.register_password_error_length));
                errorText.setVisibility(View.VISIBLE);
            } else if (password.length() > 20) {
                errorText.setText(getString(R.string.register_password_error_max));
                errorText.setVisibility(View.VISIBLE);
            } else if (!ValidateUtils.isValidPassword(password)) {
                errorText.setText(getString(R.string.register_password_error));
                errorText.setVisibility(View.VISIBLE);
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean validatePhone() {
        // Network availability is checked before the phone text. Each failure writes its own
        // message and returns false.
        if (NetworkUtils2.isNetworkAvailable(this)) {
            String phone = phoneInput.getText().toString().trim();
            if (phone.isEmpty()) {
                errorText.setText(getString(R.string.phone_login_error_empty));
                errorText.setVisibility(View.VISIBLE);
                return false;
            } else if (!PhoneUtils.isValid(phone)) {
                errorText.setText(getString(R.string.phone_login_error));
                errorText.setVisibility(View.VISIBLE);
                return false;
            } else {
                return true;
            }
        } else {
            errorText.setText(getString(R.string.net_broken));
            errorText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private void togglePasswordVisibility() {
        // The icon and the input type switch together, and the cursor is moved back to the end
        // afterwards.
        if (passwordVisible) {
            passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_hide));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = false;
        } else {
            passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_show));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = true;
        }
    }

    private void updateNextButton() {
        // Activated and clickable use the same condition, so the button's look and its behaviour
        // stay in step.
        nextButton.setActivated(passwordFilled && passwordValid && codeValid);
        nextButton.setClickable(passwordFilled && passwordValid && codeValid);
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.register_back_icon);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        passwordInput = (EditText) findViewById(R.id.register_password);
        codeInput = (EditText) findViewById(R.id.register_code);
        nextButton = (Button) findViewById(R.id.register_next);
        passwordToggle = (ImageView) findViewById(R.id.password_toggle_register);
        errorText = (TextView) findViewById(R.id.register_error);
        resendText = (TextView) findViewById(R.id.register_code_resend);
        resendTipsText = (TextView) findViewById(R.id.register_code_resend_tips);
        // Listeners are bound last because they use every view found above.
        bindListeners();
    }

    private String getTrimmedText(EditText input) {
        // Surrounding whitespace is removed before values are sent.
        return input.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
