/*
 * Phone-and-password login screen that enables its login button only while both fields hold text,
 * validates the input, and hands the phone and an MD5 of the password to a LoginContract
 * presenter. Arguments from newInstance prefill the fields and set the hasPhone and hasPassword
 * flags in onCreate. onCreateView binds the views. onActivityCreated then refreshes the button,
 * fills the saved values and only afterwards attaches the text watchers. The presenter reports
 * back through onAuthSuccess, hideLoading and onLoginFinished, which store the credentials, close
 * the loading dialog or open MainActivity.
 */
package com.lp.dds.listplus.ui.login.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lp.dds.listplus.ui.login.account.LoginContract;
import com.lp.dds.listplus.ui.login.account.LoginPresenter;
import com.lp.dds.listplus.ui.login.callback.LoginPageListener;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.PhoneValidator;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.common.util.crypto.Md5Utils;

public class LoginFragment extends BaseFragment2 implements
        View.OnClickListener, LoginContract.View {

    /**
     * Starts false, so the first tap on the toggle switches the field to visible text.
     */
    private boolean passwordVisible;
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView phoneClearButton;
    private ImageView passwordClearButton;
    private ImageView passwordToggleButton;
    private Button loginButton;
    private TextView forgetPasswordView;
    private LoadingDialog loadingDialog;
    /**
     * hasPassword and hasPhone record whether each field is non-empty. Both must be true for the
     * login button to be activated and clickable.
     */
    private boolean hasPassword;
    private boolean hasPhone;
    /**
     * Null until bindView runs. The LoginPresenter built in onCreate is not stored here, so this
     * reference arrives only through bindView.
     */
    private LoginContract.Presenter presenter;

    public LoginFragment() {}

    /**
     * Either value may be null. A null value is left out of the bundle, so onCreate leaves the
     * matching flag false and fillSavedCredentials skips that field.
     */
    public static LoginFragment newInstance(String phone, String pwd) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        if (phone != null)
            args.putString("phone", phone);
        if (pwd != null)
            args.putString("password", pwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoginPresenter(this);
        if (getArguments() != null) {
            // The flags are set from the arguments before any view exists, so the first
            // updateLoginButton call in onActivityCreated already reflects prefilled values.
            if (getArguments().getString("phone") != null) hasPhone = true;
            if (getArguments().getString("password") != null) hasPassword = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This step and fillSavedCredentials run before the watchers are attached. The setText
        // calls therefore do not fire the watchers, and the flags keep the values set in onCreate.
        updateLoginButton();
        fillSavedCredentials();
        bindListeners();
    }

    private void fillSavedCredentials() {
        String phone = null, password = null;
        if (hasPhone) {
            phone = getArguments().getString("phone");
            phoneInput.setText(phone);
            setIconVisible(phoneClearButton, true);
            // When a phone is prefilled, the cursor moves straight to the password field.
            passwordInput.requestFocus();
        }
        if (hasPassword) {
            password = getArguments().getString("password");
            passwordInput.setText(password);
            // Places the cursor after the last character, at index 8 for an 8-character password.
            passwordInput.setSelection(password != null ? password.length() : 0);
            passwordToggleButton.setVisibility(View.VISIBLE);
            setIconVisible(passwordClearButton, true);
        }
    }

    private void bindListeners() {
        phoneInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty phone text counts here. The phone format is checked only when
                // login is pressed, in validateLoginInput.
                hasPhone = s.length() >= 1;
                setIconVisible(phoneClearButton, hasPhone);
                updateLoginButton();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On a focus change, the clear icon shows only if the field is focused and
                // non-empty, so losing focus hides it.
                setIconVisible(phoneClearButton, hasFocus && hasPhone);
            }
        });
        passwordInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 1) {
                    hasPassword = true;
                    passwordToggleButton.setVisibility(View.VISIBLE);
                } else {
                    hasPassword = false;
                    passwordToggleButton.setVisibility(View.INVISIBLE);
                }
                setIconVisible(passwordClearButton, hasPassword);
                updateLoginButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setIconVisible(passwordClearButton, hasFocus && hasPassword);
            }
        });
        // Dialog.cancel fires this listener. As a result, a user cancel, hideLoading and
        // onLoginFinished all end in presenter.destroy().
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                presenter.destroy();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_phone_clear:
                // Setting the empty string fires the phone watcher, which clears hasPhone and
                // deactivates the login button.
                phoneInput.setText(R.string.empty);
                break;
            case R.id.login_password_clear:
                passwordInput.setText(R.string.empty);
                break;
            case R.id.login_password_toggle:
                togglePasswordVisibility();
                break;
            case R.id.login_login:
                // The loading dialog opens only after validation passes. The phone is trimmed, but
                // the password is hashed with Md5Utils.md5 exactly as typed.
                if (validateLoginInput()) {
                    loadingDialog.setMessage("登录中...");
                    loadingDialog.show();
                    String username = phoneInput.getText().toString().trim();
                    String password = Md5Utils.md5(passwordInput.getText().toString());
                    presenter.login(username, password);
                }
                break;
            case R.id.login_forget_password:
                // Ignored while the loading dialog is showing. Otherwise the hosting activity,
                // which must implement LoginPageListener or the cast throws, is asked to show its
                // login page.
                if (!loadingDialog.isShowing())
                    ((LoginPageListener) getActivity()).showLoginPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 120 with RESULT_OK. It takes the returned phone extra and
        // moves focus to the password.
        if (resultCode == Activity.RESULT_OK && requestCode == 120) {
            phoneInput.setText(data.getStringExtra("phone"));
            passwordInput.requestFocus();
        }
    }

    @Override
    public void onAuthSuccess() {
        // Re-reads the current field text rather than reusing the values sent to login. It stores
        // the trimmed phone and the unhashed password through UserDbHelper.replaceUser.
        String name = phoneInput.getText().toString().trim();
        String pass = passwordInput.getText().toString();
        UserDbHelper.replaceUser(name, pass);
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    @Override
    public void onLoginFinished() {
        loadingDialog.cancel();
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the host activity closes the login screen once MainActivity has been started.
        getActivity().finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: network,
     * empty phone, phone format, password length of 6 to 20 inclusive, then PasswordValidator. A
     * 5-character password fails the minimum check and a 21-character one fails the maximum check.
     * With no network it shows net_broken and returns false.
     */
    private boolean validateLoginInput()
    {
        if (NetworkUtils2.isNetworkConnected(getContext())) {
            String username = phoneInput.getText().toString().trim();
            if (username.isEmpty()) {
                ToastHelper.showToastRes(R.string.phone_login_error_empty);
                return false;
            } else if (!PhoneValidator.isValid(username)) {
                ToastHelper.showToastRes(R.string.phone_login_error);
                return false;
            }
            String password = passwordInput.getText().toString();
            if (password.length() < 6) {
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
        } else {
            ToastHelper.showToastRes(R.string.net_broken);
        }
        return false;
    }

    private void setIconVisible(View v, boolean visible)
    {
        // Uses INVISIBLE rather than GONE, so hidden icons keep their layout space.
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateLoginButton() {
        // For example, a typed phone with an empty password gives false, so the button is neither
        // activated nor clickable.
        loginButton.setActivated(hasPassword && hasPhone);
        loginButton.setClickable(hasPassword && hasPhone);
    }

    /**
     * In both branches setInputType is followed by setSelection to put the cursor back at the end
     * of the text. The icon is set to match the state after the tap.
     */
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

    /**
     * Requires bindViews to have run. It shows the clear icon directly, and the phone watcher, if
     * already attached, updates hasPhone from the new text.
     */
    public void setPhone(String phone) {
        phoneInput.setText(phone);
        setIconVisible(phoneClearButton, true);
        passwordInput.requestFocus();
    }

    private void bindViews(View view) {
        phoneInput = (EditText) view.findViewById(R.id.login_phone);
        passwordInput = (EditText) view.findViewById(R.id.login_password);
        phoneClearButton = (ImageView) view.findViewById(R.id.login_phone_clear);
        passwordClearButton = (ImageView) view.findViewById(R.id.login_password_clear);
        passwordToggleButton = (ImageView) view.findViewById(R.id.login_password_toggle);
        loginButton = (Button) view.findViewById(R.id.login_login);
        forgetPasswordView = (TextView) view.findViewById(R.id.login_forget_password);
        // The dialog is created together with the views, so its cancel listener can only be
        // attached afterwards, in bindListeners.
        loadingDialog = new LoadingDialog(getContext(), R.style.LoginProgress);
        phoneClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        passwordToggleButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    @Override
    public void bindView(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
