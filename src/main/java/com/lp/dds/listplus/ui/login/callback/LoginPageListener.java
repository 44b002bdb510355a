/*
 * Lets a login-screen fragment ask its host activity to switch between the login and
 * forgot-password pages.
 */
package com.lp.dds.listplus.ui.login.callback;

public interface LoginPageListener {

    void showLoginWithPhone(String phone);

    void showLoginPage();
}
