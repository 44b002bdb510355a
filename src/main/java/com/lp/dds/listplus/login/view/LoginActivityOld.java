/*
 * Runs a single-screen login with phone and password fields, clear icons, a password-visibility
 * toggle and a login button that is enabled only while both fields have text. Pressing login
 * validates the input, shows a loading dialog and posts the phone number and the encrypted
 * password to the HTTP login service. The reply is parsed into Result<RegisterData>. On code 200
 * it saves the account, the session and the logged-in flag, then logs into the NIM client; whether
 * that IM login succeeds, fails or throws, the app moves on to MainActivity. Cancelling the
 * loading dialog aborts the IM login that is held in loginRequest.
 */
package com.lp.dds.listplus.login.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.db.AccountStore;
import com.lp.dds.listplus.login.session.LoginSessionManager;
import com.lp.dds.listplus.main.view.MainActivity;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.callback.common.ResultCallback;
import com.lp.dds.listplus.network.entity.result.RegisterData;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.util.AccountStorage;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.DisplayUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.NimConfigUtils;
import com.lp.dds.listplus.util.PhoneUtils;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.ValidateUtils;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.LoginRelativeLayout;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import okhttp3.Call;

import uikit.DataCleaner;
import uikit.core.ImInitializer;
import uikit.common.util.crypto.CryptoUtils;

@Deprecated
public class LoginActivityOld extends BaseActivity implements
    View.OnClickListener, LoginRelativeLayout.OnSizeChangedListener {
  /**
   * This flag is flipped only by togglePasswordVisibility and decides which input type comes next.
   */
  private boolean passwordVisible;
  private EditText phoneInput, passwordInput;
  private Button loginButton, registerButton;
  private ImageView passwordToggle, phoneClearIcon, passwordClearIcon;
  private TextView errorText;
  private LoginRelativeLayout rootLayout;
  private TextView forgetPasswordText;
  private LoadingDialog loadingDialog;
  /**
   * These flags mirror whether each field holds text. The text watchers and restoreInputs set
   * them, and updateLoginButton and the focus listeners read them.
   */
  private boolean phoneFilled, passwordFilled;
  /**
   * Holds the pending IM login from the moment loginWithIm starts it until a callback clears it;
   * the dialog's cancel listener aborts it.
   */
  private AbortableFuture<LoginInfo> loginRequest;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_old);
    // bindViews must come first because the later steps use the view fields. restoreInputs sets
    // its flags itself, since it runs before bindListeners attaches the watchers.
    // updateLoginButton then enables the button for restored text.
    bindViews();
    restoreInputs();
    bindListeners();
    updateLoginButton();
    loadingDialog = new LoadingDialog(this, R.style.LoginProgress);
    loadingDialog.setCanceledOnTouchOutside(false);
    // goToMain and the error paths call cancel(), which also fires this listener. By then
    // loginRequest has already been set to null, so no abort happens.
    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (loginRequest != null) {
          loginRequest.abort();
          loginRequest = null;
        }
      }
    });

    // Request code 201 is matched in onRequestPermissionsResult.
    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 201);
    }
  }

  /**
   * When the intent has extras, the phone and password extras fill the fields. The password cursor
   * is placed at the end, and the toggle and clear icon are shown. Without extras, only the stored
   * phone is restored. Focus moves to the password field whenever a phone number is filled in.
   */
  public void restoreInputs() {
    if (getIntent().getExtras() != null) {
      if (getIntent().getStringExtra("phone") != null) {
        phoneInput.setText(getIntent().getStringExtra("phone"));
        phoneFilled = true;
        setViewVisible(phoneClearIcon, true);
        passwordInput.requestFocus();
      }
      if (getIntent().getStringExtra("password") != null) {
        passwordInput.setText(getIntent().getStringExtra("password"));
        passwordInput.setSelection(getIntent().getStringExtra("password").length());
        passwordFilled = true;
        passwordToggle.setVisibility(View.VISIBLE);
        setViewVisible(passwordClearIcon, true);
      }
    } else {
      if (!TextUtils.isEmpty(AccountStorage.PHONE.get(this))) {
        phoneInput.setText(AccountStorage.PHONE.get(this));
        phoneFilled = true;
        setViewVisible(phoneClearIcon, true);
        passwordInput.requestFocus();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.password_toggle:
        togglePasswordVisibility();
        break;
      case R.id.login_password_clear:
        // Clearing the text fires the text watcher, which resets the filled flag, hides the icons
        // and disables the login button.
        passwordInput.setText(R.string.empty);
        break;
      case R.id.login_phone_clear:
        phoneInput.setText(R.string.empty);
        break;
      case R.id.login:
        // The error is hidden before validation so a stale message disappears; validateInputs
        // shows a new one if a check fails.
        errorText.setVisibility(View.INVISIBLE);
        if (validateInputs()) {
          loadingDialog.setMessage("登录中...");
          loadingDialog.show();
          requestLogin();
        }
        break;
      case R.id.register:
        startActivity(new Intent(this, RegisterActivity.class));
        break;
      case R.id.forget_password:
        // Request code 1 is what onActivityResult checks before reading the returned phone number.
        startActivityForResult(
            new Intent(this, ResetPassWordActivity.class), 1);
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 201) {
      // An empty grantResults array counts as a refusal; both buttons only dismiss the notice.
      if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_notice);
        builder.setMessage(R.string.dialog_msg_storage_permission);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.show();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This applies only to request code 1 with RESULT_OK. It fills in the "phone" extra from the
    // returned intent and moves focus to the password field.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      phoneInput.setText(data.getStringExtra("phone"));
      passwordInput.requestFocus();
    }
  }

  /**
   * 访问登陆接口。
   */
  private void requestLogin() {
    // userName is the trimmed phone number, and password is the raw input passed through
    // CryptoUtils.encrypt. A network error cancels the dialog and shows error_network; a response
    // is handed on to handleLoginResult.
    HttpRequest request = new HttpRequest(
        "http://services.app.example/tw/userService/login",
        new ResultCallback() {

          @Override
          public void onError(Call call, Exception e, int id) {
            loadingDialog.cancel();
            errorText.setText(getString(R.string.error_network));
            errorText.setVisibility(View.VISIBLE);
          }

          @Override
          public void onResponse(String response, int id) {
            errorText.setVisibility(View.INVISIBLE);
            // The anonymous TypeToken subclass keeps the generic type Result<RegisterData>, so
            // Gson can fill in the data field.
            Result<RegisterData> result = new Gson().fromJson(response,
                new TypeToken<Result<RegisterData>>() {
                }.getType());
            handleLoginResult(result);
          }
        });
    request.addParam("userName", phoneInput.getText().toString().trim());
    request.addParam("password", CryptoUtils.encrypt(
        passwordInput.getText().toString()));
    request.execute();
  }

  private void handleLoginResult(Result<RegisterData> result) {
    // On 200 the loading dialog stays open until goToMain closes it. On 302 the second entry of
    // the login_failed array is shown. Any other code shows the server message, or
    // login_error_unknow when that message is null.
    switch (result.code) {
      case 200:
        // 保存账号和密码
        AccountStore.save(phoneInput.getText().toString().trim(),
            passwordInput.getText().toString());

        LoginSessionManager.save(result.data);
        AccountStorage.LOGGED_IN.set(true,
            getApplicationContext());
        // 登录网易云信
        loginWithIm(result.data.proxyUserInfo.tcUserId,
            CryptoUtils.encrypt(result.data.proxyUserInfo.userName));
        break;
      case 302:
        loadingDialog.cancel();
        String[] errMsg = getResources().getStringArray(R.array.login_failed);
        errorText.setText(errMsg[1]);
        errorText.setVisibility(View.VISIBLE);
        break;
      default:
        loadingDialog.cancel();
        errorText.setText(result.message == null ? getString(R.string.login_error_unknow) : result.message);
        errorText.setVisibility(View.VISIBLE);
    }
  }

  private void loginWithIm(String account, String token) {
    // The future is kept so the loading dialog's cancel listener can abort it.
    loginRequest = NIMClient.getService(AuthService.class).login(
        new LoginInfo(account, token));
    loginRequest.setCallback(new RequestCallback<LoginInfo>() {

      @Override
      public void onSuccess(LoginInfo info) {
        loginRequest = null;
        // The steps run in this order: record the account, clear that account's cached data, apply
        // the notification switch, fill the status-bar config from UserSession if none is stored
        // yet, push that config to the client, then initialise the IM layer.
        UserSession.setAccount(info.getAccount());
        DataCleaner.clearForAccount(info.getAccount());
        NIMClient.toggleNotification(NimConfigUtils.isNotificationEnabled());
        if (NimConfigUtils.getStatusBarConfig() == null) {
          NimConfigUtils.setStatusBarConfig(UserSession.getConfig());
        }
        NIMClient.updateStatusBarNotificationConfig(NimConfigUtils
            .getStatusBarConfig());
        ImInitializer.init();
        goToMain();
      }

      @Override
      public void onFailed(int code) {
        loginRequest = null;
        // Codes 302 and 404 get a different toast from the other codes. Every failure still goes
        // to MainActivity, so an IM failure does not undo the app login.
        if (code == 302 || code == 404) {
          ToastUtils.showToast(
              getString(R.string.yx_login_failed_info));
        } else {
          ToastUtils.showToast(
              getString(R.string.yx_login_failed));
        }
        goToMain();

      }

      @Override
      public void onException(Throwable exception) {
        ToastUtils.showToast(
            getString(R.string.yx_login_exception));
        loginRequest = null;
        goToMain();
      }

    });
  }

  private void goToMain() {
    // cancel() also runs the cancel listener, and finish() removes this screen so Back from
    // MainActivity does not return here.
    loadingDialog.cancel();
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * 验证电话，密码。
   */
  private boolean validateInputs() {
    // The checks run in order: network, empty phone, phone format, password length from 6 to 20,
    // then ValidateUtils.isValidPassword. The first failure sets errorText and returns false. For
    // example, the password "abc12" fails the length check before its content is examined.
    if (NetworkUtils2.isNetworkAvailable(this)) {
      String phone = phoneInput.getText().toString().trim();
      if (phone.isEmpty()) {
        errorText.setText(getString(R.string.phone_login_error_empty));
        errorText.setVisibility(View.VISIBLE);
      } else if (!PhoneUtils.isValid(phone)) {
        errorText.setText(getString(R.string.phone_login_error));
        errorText.setVisibility(View.VISIBLE);
      } else {
        String password = passwordInput.getText().toString();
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
    } else {
      errorText.setText(R.string.net_broken);
      errorText.setVisibility(View.VISIBLE);
    }
    return false;
  }

  /**
   * The icon and the input type switch together. The cursor is moved back to the end after each
   * type change.
   */
  private void togglePasswordVisibility() {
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

  private void bindListeners() {
    phoneInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextUpdated(CharSequence s, int start, int before,
          int count) {
        // The clear icon and the button state follow whether the text is non-empty, checked on
        // every edit.
        phoneFilled = s.length() >= 1;
        setViewVisible(phoneClearIcon, phoneFilled);
        updateLoginButton();
      }
    });
    phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon shows only while the field has text and also has focus.
        setViewVisible(phoneClearIcon, phoneFilled && hasFocus);
      }
    });
    passwordInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextUpdated(CharSequence s, int start, int before,
          int count) {
        // The toggle appears only when there is text. INVISIBLE rather than GONE keeps the layout
        // from shifting.
        if (s.length() >= 1) {
          passwordFilled = true;
          passwordToggle.setVisibility(View.VISIBLE);
        } else {
          passwordFilled = false;
          passwordToggle.setVisibility(View.INVISIBLE);
        }
        setViewVisible(passwordClearIcon, passwordFilled);
        updateLoginButton();
      }
    });
    passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        setViewVisible(passwordClearIcon, passwordFilled && hasFocus);
      }
    });
    rootLayout.setOnSizeChangedListener(this);
    passwordToggle.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    phoneClearIcon.setOnClickListener(this);
    passwordClearIcon.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    forgetPasswordText.setOnClickListener(this);
  }

  private void setViewVisible(View view, boolean visible) {
    // INVISIBLE keeps the view's space in the layout, so the input rows do not jump when icons
    // appear.
    view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private void updateLoginButton() {
    // Activated sets the enabled look, and clickable blocks taps; both use the same condition, so
    // they never disagree.
    loginButton.setActivated(passwordFilled && phoneFilled);
    loginButton.setClickable(passwordFilled && phoneFilled);
  }

  @Override
  public void onSoftKeyboardChanged(boolean shown) {
    if (shown) {
      // The content is shifted up by 40 dp while the keyboard is shown.
      rootLayout.setPadding(0, -DisplayUtils.dipToPx(this, 40.0F), 0, 0);
    } else {
      rootLayout.setPadding(0, 0, 0, 0);
    }
  }

  private void bindViews() {
    // Every view field is null until this runs, so it has to precede restoreInputs and
    // bindListeners.
    rootLayout = (LoginRelativeLayout) findViewById(R.id.activity_login);
    passwordToggle = (ImageView) findViewById(R.id.password_toggle);
    phoneClearIcon = (ImageView) findViewById(R.id.login_phone_clear);
    passwordClearIcon = (ImageView) findViewById(R.id.login_password_clear);
    passwordInput = (EditText) findViewById(R.id.login_password);
    phoneInput = (EditText) findViewById(R.id.login_phone);
    loginButton = (Button) findViewById(R.id.login);
    registerButton = (Button) findViewById(R.id.register);
    errorText = (TextView) findViewById(R.id.login_error);
    forgetPasswordText = (TextView) findViewById(R.id.forget_password);
  }

  @Override
  public void onBackPressed() {
    // Back exits the app through ActivityStack.
    ActivityStack.getInstance().exitApp(getApplicationContext());
  }
}
