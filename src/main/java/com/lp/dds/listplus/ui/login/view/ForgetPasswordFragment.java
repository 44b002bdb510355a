/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, then types the
 * code and a new password and submits a reset through a ForgetPasswordContract presenter. Text
 * watchers keep three validity flags that decide whether the submit button is activated and
 * clickable. The click handlers run fuller checks before calling the presenter. Results come back
 * through the View callbacks, which restore the send-code label, show a countdown, close the
 * loading dialog or, on success, ask the host activity to switch pages. Inputs are cleared
 * whenever the fragment is hidden.
 */
package com.lp.dds.listplus.ui.login.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseFragment2;
import com.lp.dds.listplus.ui.login.account.ForgetPasswordContract;
import com.lp.dds.listplus.ui.login.account.ForgetPasswordPresenter;
import com.lp.dds.listplus.ui.login.callback.LoginPageListener;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.PhoneValidator;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;

/**
 * The host activity must implement LoginPageListener, since both the login link and a successful
 * reset cast getActivity() to it.
 */
public class ForgetPasswordFragment extends BaseFragment2 implements View.OnClickListener, ForgetPasswordContract.View {

    private EditText phone, code, pw;
    private TextView sendSms, login;
    private Button changeBtn;
    private ImageView pwVisibility;
    /**
     * Assigned only in bindView; onClick uses it without a null check, so bindView has to have run
     * before the user can tap submit or send-code.
     */
    private ForgetPasswordContract.Presenter presenter;

    // 判定按钮是否可以点击
    private boolean phoneIsOK;
    /**
     * True only when the code field holds exactly 4 characters, e.g. "1234" but not "123" or
     * "12345".
     */
    private boolean codeIsOK;
    private boolean pwIsOK;
    // showPw指示pw输入框的显示状态
    private boolean showPw;
    /**
     * Created in initViews with a generic wait message; the reset click replaces the message
     * before showing it, and hideLoading cancels it.
     */
    private LoadingDialog progressDialog;

    public ForgetPasswordFragment() {
    }

    public static ForgetPasswordFragment newInstance() {
        Bundle args = new Bundle();

        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not kept here; the presenter field is set only through bindView.
        new ForgetPasswordPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Watchers are attached here, after onCreateView has run initViews, so the EditText fields
        // are already non-null.
        addTextWatchers();
    }

    private void addTextWatchers() {
        phone.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // A length-only check: "13800138000" (11 characters) passes and "1234567" (7) does
                // not; the stricter PhoneValidator check runs only on click.
                phoneIsOK = s.length() >= 8;
                updateSubmitButton();
            }

        });
        pw.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty password enables the button; the 6 to 20 length and
                // PasswordValidator rules are checked in validateInputs.
                pwIsOK = s.length() >= 1;
                updateSubmitButton();
            }

        });
        code.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                codeIsOK = s.length() == 4;
                updateSubmitButton();
            }

        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.forget_pwd_change:
                // On a failed check validateInputs has already shown a toast and nothing is sent,
                // so the dialog appears only for a request that goes out.
                if (validateInputs()) {
                    progressDialog.setMessage("新密码设置中...");
                    progressDialog.show();
                    presenter.resetPassword(phone.getText().toString(), pw.getText().toString(), code.getText().toString());
                }
                break;

            case R.id.forget_pwd_code_resend:
                if (validatePhone()) {
                    // The send-code link stays disabled and relabelled until dismissLoading
                    // restores it, which blocks repeat code requests while one is pending.
                    sendSms.setClickable(false);
                    sendSms.setText(R.string.sending);
                    presenter.sendCode(phone.getText().toString());
                }
                break;


            case R.id.forget_pwd_login:
                ((LoginPageListener) getActivity()).showLoginWithPhone(null);
                break;


            case R.id.forget_pwd_password_toggle:
                togglePasswordVisibility();
                break;
        }
    }

    @Override
    public void onCodeSent() {
        ToastHelper.showToastMessage(getString(R.string.send_code_success));
    }

    @Override
    public void dismissLoading() {
        // Restores the resend label and the clickability that the send-code click removed.
        sendSms.setText(R.string.register_code_resend);
        sendSms.setClickable(true);
    }

    @Override
    public void updateCountdown(int currentCountDown) {
        // Shows the remaining count as plain digits, e.g. 59, in place of the link label.
        sendSms.setText(String.valueOf(currentCountDown));
    }

    @Override
    public void hideLoading() {
        progressDialog.cancel();
    }

    @Override
    public void onResetSucceeded(String authString) {
        ((LoginPageListener) getActivity()).showLoginWithPhone(authString);
        ToastHelper.showToastMessage(getString(R.string.retrieve_pwd_success));
    }

    /**
     * 检查用户信息，而后决定是否可以提交信息给服务器进行修改
     */
    private boolean validateInputs() {
        String pss = pw.getText().toString();
        if (!validatePhone()) {
            return false;
        }
        // E.g. "abc12" (5 characters) fails here and a 21-character password fails the next check;
        // lengths 6 and 20 are both allowed.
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


    private boolean validatePhone() {
        // Connectivity is checked first, so with no network the user sees the network error even
        // if the phone field is empty; the number is trimmed before its own checks.
        if (!NetworkUtils2.isConnected(getActivity())) {
            ToastHelper.showToastRes(R.string.error_network);
            return false;
        }
        String mobile = phone.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastHelper.showToastRes(R.string.phone_login_error_empty);
            return false;
        } else if (!PhoneValidator.isValid(mobile)) {
            ToastHelper.showToastRes(R.string.phone_login_error);
            return false;
        }
        return true;
    }

    private void updateSubmitButton() {
        // only when phone, code and pw are all valid can the button be clicked.
        changeBtn.setActivated(pwIsOK && phoneIsOK && codeIsOK);
        changeBtn.setClickable(pwIsOK && phoneIsOK && codeIsOK);
    }

    private void togglePasswordVisibility() {
        // showPw starts false, so the first tap reveals the password.
        if (showPw) {
            pwVisibility.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_hide));
            pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Puts the cursor back at the end of the text after the input type change.
            pw.setSelection(pw.getText().length());
            showPw = false;
        } else {
            pwVisibility.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_show));
            pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pw.setSelection(pw.getText().length());
            showPw = true;
        }
    }

    private void initViews(View view) {
        phone = (EditText) view.findViewById(R.id.forget_pwd_phone);
        sendSms = (TextView) view.findViewById(R.id.forget_pwd_code_resend);
        code = (EditText) view.findViewById(R.id.forget_pwd_code);
        pw = (EditText) view.findViewById(R.id.forget_pwd_password);
        pwVisibility = (ImageView) view.findViewById(R.id.forget_pwd_password_toggle);
        changeBtn = (Button) view.findViewById(R.id.forget_pwd_change);
        login = (TextView) view.findViewById(R.id.forget_pwd_login);
        progressDialog = new LoadingDialog(getActivity(), R.style.LoginProgress);
        progressDialog.setMessage(getString(R.string.wait));

        sendSms.setOnClickListener(this);
        pwVisibility.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        login.setOnClickListener(this);
    }


    @Override
    public void bindView(ForgetPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Clearing fires the text watchers with empty text, which resets all three flags to
            // false and disables submit for the next time the page is shown.
            clearInputs();
        }
        super.onHiddenChanged(hidden);
    }

    private void clearInputs() {
        phone.setText("");
        pw.setText("");
        code.setText("");
    }
}
