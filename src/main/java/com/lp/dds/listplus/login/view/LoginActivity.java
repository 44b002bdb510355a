/*
 * Runs the login screen as one container that holds a login fragment and a register fragment, and
 * switches between them by hiding one and showing the other. The login fragment is seeded with a
 * phone number and password taken from the launching intent, or with the stored phone number when
 * the intent has no extras. On creation it asks for external-storage write permission, and it
 * shows a notice if that is refused. When the soft keyboard appears, the content is shifted
 * upward, and Back exits the app through ActivityStack.
 */
package com.lp.dds.listplus.login.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.login.contract.LoginCallbacks;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.AccountStorage;
import com.lp.dds.listplus.util.DisplayUtils;
import com.lp.dds.listplus.view.LoginRelativeLayout;

/**
 * 登录界面。
 */
public class LoginActivity extends BaseActivity3 implements LoginCallbacks,
    LoginRelativeLayout.OnSizeChangedListener
{
  /**
   * Both fragments are created once in setupFragments and stay added, so switching between them
   * only toggles visibility and each keeps its own input state.
   */
  private LoginFragment loginFragment;
  private RegisterFragment registerFragment;
  private LoginRelativeLayout contentLayout;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    contentLayout = (LoginRelativeLayout) findViewById(R.id.login_content);
    contentLayout.setOnSizeChangedListener(this);

    // This must run after setContentView, because the transactions target
    // R.id.login_content_container, which is inflated from that layout.
    setupFragments();

    // Request code 201 must match the check in onRequestPermissionsResult, or a refusal will not
    // be reported.
    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 201);
    }
  }

  /**
   * If the intent carries any extras, only the "phone" extra is used, and the stored phone is
   * ignored even when that extra is absent. With no extras, it falls back to AccountStorage.PHONE,
   * and an empty stored value gives null.
   */
  private String getPhoneArg() {
    String phoneArg = null;
    if (getIntent().getExtras() != null) {
      if (getIntent().hasExtra("phone")) {
        phoneArg = getIntent().getStringExtra("phone");
      }
    } else {
      if (!TextUtils.isEmpty(AccountStorage.PHONE.get(this))) {
        phoneArg = AccountStorage.PHONE.get(this);
      }
    }
    return phoneArg;
  }

  /**
   * The password comes only from the "password" intent extra; there is no stored fallback, so the
   * result is null without extras.
   */
  private String getPasswordArg() {
    String passwordArg = null;
    if (getIntent().getExtras() != null) {
      if (getIntent().hasExtra("password")) {
        passwordArg = getIntent().getStringExtra("password");
      }
    }
    return passwordArg;
  }

  /**
   * Both fragments are added to the same container in one transaction, with the register fragment
   * hidden, so every later switch is a hide/show pair. commitAllowingStateLoss lets this commit
   * run even after the state has been saved.
   */
  private void setupFragments() {
    loginFragment = LoginFragment.newInstance(getPhoneArg(), getPasswordArg());
    loginFragment.setContainerId(R.id.login_content_container);
    registerFragment = RegisterFragment.newInstance();
    registerFragment.setContainerId(R.id.login_content_container);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.login_content_container, loginFragment);
    transaction.add(R.id.login_content_container, registerFragment);
    transaction.hide(registerFragment).show(loginFragment);
    transaction.commitAllowingStateLoss();
  }


  @Override
  public void onLoginSuccess(String phone) {
    // A null phone leaves whatever the login fragment already shows; a non-null phone is pushed in
    // before the fragment becomes visible.
    if (phone != null) {
      loginFragment.setPhone(phone);
    }
    switchFragment(true);
  }

  @Override
  public void onSwitchToLogin() {
    switchFragment(false);
  }

  /**
   * With forward true, the register fragment is hidden and the login fragment shown; with false,
   * the reverse happens. The change uses short fade animations.
   */
  private void switchFragment(boolean forward) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.fade_in_short, R.anim.fade_out_short);
    transaction.hide(forward ? registerFragment : loginFragment)
        .show(forward ? loginFragment : registerFragment).commit();
  }

  /**
   * 当软键盘显示时，让整个布局向上移动，以显示出输入框。
   */
  @Override
  public void onSoftKeyboardChanged(boolean shown) {
    if (shown) {
      // A negative top padding pulls the whole layout up by 132 dp, so the input fields stay above
      // the keyboard.
      contentLayout.setPadding(0, -DisplayUtils.dipToPx(this, 132.0F), 0, 0);
    } else {
      contentLayout.setPadding(0, 0, 0, 0);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 201) {
      // An empty grantResults array is treated as a refusal. Both dialog buttons only dismiss the
      // dialog, and the permission is not requested again.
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
  public void onBackPressed() {
    // Back quits the app through ActivityStack instead of returning to a previous screen.
    ActivityStack.getInstance().exitApp(getApplicationContext());
  }
}
