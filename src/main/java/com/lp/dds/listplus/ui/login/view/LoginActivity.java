/*
 * Hosts the login flow: it adds a LoginContainerFragment and a ForgetPasswordFragment to one
 * container and switches between them by hiding one and showing the other, acting as the
 * LoginPageListener that ForgetPasswordFragment calls. The login fragment is seeded with a phone
 * and password taken from the launching intent, or with the phone from saved preferences. On
 * creation it also asks for storage permission and checks for app updates. While the soft keyboard
 * is visible it shifts the content up.
 */
package com.lp.dds.listplus.ui.login.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.ui.login.callback.LoginPageListener;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.update.AppUpdater;
import com.lp.dds.listplus.view.LoginRelativeLayout;

public class LoginActivity extends BaseActivity implements LoginPageListener, LoginRelativeLayout.OnSizeChangedListener {

    private LoginContainerFragment loginFragment;
    private ForgetPasswordFragment forgetPasswordFragment;
    private LoginRelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        contentLayout = (LoginRelativeLayout) findViewById(R.id.login_content);
        contentLayout.setOnSizeChangedListener(this);

        setupFragments();
        // Storage permission is requested with code 201, which onRequestPermissionsResult matches;
        // the update check runs whatever the answer.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
        }
        AppUpdater.checkUpdate(this, false);
    }

    /**
     * When the intent carries any extras, only its "phone" extra counts and a missing one yields
     * null; the saved account is read only when there are no extras at all.
     */
    private String getPhone() {
        String phone = null;
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("phone")) {
                phone = getIntent().getStringExtra("phone");
            }
        } else {
            if (!TextUtils.isEmpty(AppPreferences.userAccountPreference.readValue(this))) {
                phone = AppPreferences.userAccountPreference.readValue(this);
            }
        }
        return phone;
    }

    /**
     * Returns the "password" extra or null; unlike getPhone there is no fallback to preferences.
     */
    private String getPassword() {
        String password = null;
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("password")) {
                password = getIntent().getStringExtra("password");
            }
        }
        return password;
    }

    private void setupFragments() {
        // After the activity is recreated the fragment manager restores both fragments by tag, so
        // they are reused and only given their container id again instead of being added twice.
        loginFragment = (LoginContainerFragment) getSupportFragmentManager().findFragmentByTag("login");
        forgetPasswordFragment = (ForgetPasswordFragment) getSupportFragmentManager().findFragmentByTag("forget_password");
        if (loginFragment != null && forgetPasswordFragment != null) {
            loginFragment.setContainerId(R.id.login_content_container);
            forgetPasswordFragment.setContainerId(R.id.login_content_container);
            return;
        }
        // Both fragments share one container; the forgot-password one is added hidden so the login
        // page shows first.
        loginFragment = LoginContainerFragment.newInstance(getPhone(), getPassword());
        loginFragment.setContainerId(R.id.login_content_container);
        forgetPasswordFragment = ForgetPasswordFragment.newInstance();
        forgetPasswordFragment.setContainerId(R.id.login_content_container);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.login_content_container, loginFragment, "login");
        transaction.add(R.id.login_content_container, forgetPasswordFragment, "forget_password");
        transaction.hide(forgetPasswordFragment).show(loginFragment);

        // commitAllowingStateLoss lets this commit go through even after state has been saved, at
        // the risk that the transaction is not restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showLoginWithPhone(String phone) {
        // A null phone leaves the login page's current phone unchanged.
        if (phone != null) {
            this.loginFragment.setPhone(phone);
        }
        switchFragment(true);
    }

    @Override
    public void showLoginPage() {
        // Passes false, which in switchFragment hides the login fragment and shows the
        // forgot-password fragment.
        switchFragment(false);
    }

    /**
     * true hides the forgot-password fragment and shows the login fragment; false does the
     * reverse. Both stay added, so their views and typed input survive the switch.
     */
    private void switchFragment(boolean switchToForgetPwdFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in_short, R.anim.fade_out_short);
        transaction.hide(switchToForgetPwdFragment ? forgetPasswordFragment : loginFragment)
                .show(switchToForgetPwdFragment ? loginFragment : forgetPasswordFragment)
                .commit();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        if (visible) {
            // A negative top padding of 132 dp pulls the content up while the keyboard is visible;
            // zero padding puts it back.
            contentLayout.setPadding(0, -DensityUtils.dpToPx(this, 132.0F), 0, 0);
        } else {
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201:
                // An empty result array is treated the same as a denial.
                if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Both buttons only dismiss the notice; the permission is not requested again.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(R.string.dialog_notice)
                            .setMessage(R.string.dialog_msg_storage_permission)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app through ActivityStack instead of just closing this activity.
        ActivityStack.getInstance().exitApp();
    }
}
