/*
 * Registration screen where the user enters a phone, requests a verification code, types the code
 * and a password, and accepts an agreement before a RegisterContract presenter is asked to
 * register. Text watchers keep three completeness flags which, together with the checkbox, decide
 * whether the register button is activated and clickable. Real format checks run only when a
 * button is pressed. The presenter drives the send-code countdown through updateCountdown and
 * resetCountdown, closes the loading dialog with hideLoading, and opens MainActivity through
 * onLoginFinished. onDestroy tears the presenter down.
 */
package com.lp.dds.listplus.ui.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseFragment2;
import com.lp.dds.listplus.ui.login.account.RegisterContract;
import com.lp.dds.listplus.ui.login.account.RegisterPresenter;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mine.view.AgreementActivity;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.PhoneValidator;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;

public class RegisterFragment extends BaseFragment2 implements
        View.OnClickListener, RegisterContract.View {

    private boolean passwordVisible;
    /**
     * Coarse flags from the watchers: the phone has at least 8 characters, the password is
     * non-empty, and the code has exactly 4 characters.
     */
    private boolean phoneComplete;
    private boolean passwordFilled;
    private boolean codeComplete;
    private LoadingDialog loadingDialog;
    private EditText phoneInput;
    private TextView sendCodeButton;
    private EditText codeInput;
    private EditText passwordInput;
    private ImageView passwordToggleButton;
    private Button registerButton;
    private CheckBox agreementCheckBox;
    private TextView agreementLink;
    /**
     * Set only through bindView. The RegisterPresenter created in onCreate is not stored here.
     */
    private RegisterContract.Presenter presenter;

    public RegisterFragment() {}

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new RegisterPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateRegisterButton is not called here, so the button keeps its layout state until the
        // first edit or checkbox change.
        bindListeners();
    }

    private void bindListeners() {
        phoneInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 7 characters give false and 11 give true. The real phone check is
                // PhoneValidator inside isPhoneValid.
                phoneComplete = s.length() >= 8;
                updateRegisterButton();
            }
        });
        passwordInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                passwordFilled = s.length() >= 1;
                updateRegisterButton();
            }
        });
        codeInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact length of 4 counts, so a 3- or 5-character code both disable
                // registration.
                codeComplete = s.length() == 4;
                updateRegisterButton();
            }
        });
        // The checkbox is the fourth condition, so toggling it re-evaluates the button just like a
        // text change does.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRegisterButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_agreement:
                AgreementActivity.start(getActivity(), 0);
                break;
            case R.id.register_password_toggle:
                togglePasswordVisibility();
                break;
            case R.id.register_code_resend:
                // Network and phone format are checked first. On success the keyboard is hidden,
                // and the button becomes unclickable with the sending label until resetCountdown
                // re-enables it.
                if (isPhoneValid()) {
                    KeyboardUtils.hideKeyboard(phoneInput, getContext());
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setText(R.string.sending);
                    presenter.sendCode(phoneInput.getText().toString(), 0);
                }
                break;
            case R.id.register_register:
                // isRegisterInputValid repeats the phone check and adds the password rules. Only
                // then does the loading dialog open, showing the wait message set in bindViews.
                if (isRegisterInputValid()) {
                    loadingDialog.show();
                    String phone = phoneInput.getText().toString();
                    // The password is trimmed before sending, while validation measured the
                    // untrimmed text, so surrounding spaces count toward the 6-to-20 length.
                    String pwd = passwordInput.getText().toString().trim();
                    String code = codeInput.getText().toString();
                    presenter.register(phone, pwd, code, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeSent() {
        ToastHelper.showToastMessage(getString(R.string.send_code_success));
    }

    @Override
    public void updateCountdown(int seconds) {
        // Replaces the button label with the remaining seconds as plain digits, such as 59.
        sendCodeButton.setText(String.valueOf(seconds));
    }

    @Override
    public void resetCountdown() {
        // Restores the resend label and the clickability removed when the code request started.
        sendCodeButton.setText(R.string.register_code_resend);
        sendCodeButton.setClickable(true);
    }

    @Override
    public void onLoginFinished() {
        loadingDialog.cancel();
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    /**
     * Checks the phone first, with its own toasts, then a length below 6, a length above 20, and
     * finally PasswordValidator. The first rule that fails decides the toast.
     */
    private boolean isRegisterInputValid() {
        String password = passwordInput.getText().toString();
        if (!isPhoneValid()) {
            return false;
        } else if (password.length() < 6) {
            ToastHelper.showToastRes(R.string.register_password_error_length);
            return false;
        } else if (password.length() > 20) {
            ToastHelper.showToastRes(R.string.register_password_error_max);
            return false;
        } else if (!PasswordValidator.isValid(password)) {
            ToastHelper.showToastRes(R.string.register_password_error);
            return false;
        }
        return true;
    }

    private boolean isPhoneValid()
    {
        // Uses the activity as the context. When offline it shows error_network and returns false
        // without reading the phone.
        if (NetworkUtils2.isNetworkConnected(getActivity())) {
            String username = phoneInput.getText().toString().trim();
            if (username.isEmpty()) {
                ToastHelper.showToastRes(R.string.phone_login_error_empty);
                return false;
            } else if (!PhoneValidator.isValid(username)) {
                ToastHelper.showToastRes(R.string.phone_login_error);
                return false;
            }
            return true;
        }
        ToastHelper.showToastRes(R.string.error_network);
        return false;
    }

    private void togglePasswordVisibility()
    {
        if (passwordVisible) {
            passwordToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_hide));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = false;
        } else {
            passwordToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pwd_show));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = true;
        }
    }


    private void updateRegisterButton() {
        // All four conditions must hold. For example, a valid phone, password and code with the
        // box unchecked leave the button inactive and unclickable.
        boolean availible = passwordFilled && phoneComplete && codeComplete && agreementCheckBox.isChecked();
        registerButton.setActivated(availible);
        registerButton.setClickable(availible);
    }

    @Override
    public void onDestroy() {
        // On this screen the presenter is destroyed only here, since the loading dialog has no
        // cancel listener.
        presenter.destroy();
        super.onDestroy();
    }

    private void bindViews(View view) {
        phoneInput = (EditText) view.findViewById(R.id.register_phone);
        sendCodeButton = (TextView) view.findViewById(R.id.register_code_resend);
        codeInput = (EditText) view.findViewById(R.id.register_code);
        passwordInput = (EditText) view.findViewById(R.id.register_password);
        passwordToggleButton = (ImageView) view.findViewById(R.id.register_password_toggle);
        registerButton = (Button) view.findViewById(R.id.register_register);
        agreementCheckBox = (CheckBox) view.findViewById(R.id.register_agreement_check);
        agreementLink = (TextView) view.findViewById(R.id.register_agreement);
        // The message is set once here, so every loading dialog on this screen shows the wait
        // text.
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoginProgress);
        loadingDialog.setMessage(getString(R.string.wait));
        sendCodeButton.setOnClickListener(this);
        passwordToggleButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
    }

    @Override
    public void bindView(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
