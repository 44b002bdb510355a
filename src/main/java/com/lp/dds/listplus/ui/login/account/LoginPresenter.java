/*
 * Logs a user in through two stages. The account server first checks the credentials. On success
 * the returned registration data is saved, a logged-in flag is written, and a NIM chat login
 * starts with the returned user id and an MD5 of the user name. The pending NIM login is held in
 * loginFuture so that destroy can abort it, and every NIM callback clears it. Each NIM outcome
 * ends with view.onLoginFinished, so the view is released whether the chat login succeeds, fails
 * or throws.
 */
package com.lp.dds.listplus.ui.login.account;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.UserAccountApi;
import com.lp.dds.listplus.network.entity.result.RegisterData;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.NotificationSettings;
import com.lp.dds.listplus.util.ToastHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import uikit.UIKit;
import uikit.common.util.crypto.Md5Utils;
import uikit.session2.CacheManager;

/**
 * function：登录
 */
public class LoginPresenter implements LoginContract.Presenter{
  /**
   * Non-null only while a NIM login is pending.
   */
  private AbortableFuture<LoginInfo> loginFuture;
  private final LoginContract.View view;

  public LoginPresenter(LoginContract.View view) {
    this.view = view;
    view.bindView(this);
  }

  /**
   * 账号登录
   */
  @Override
  public void login(final String account, final String password) {
    UserAccountApi.login(new ResultCallback<RegisterData>(RegisterData.class){
      @Override
      public void onSuccess(Result<RegisterData> response, int id) {
        // The view hears of auth success before the data is saved; onLoginFinished comes later,
        // from the NIM callback.
        view.onAuthSuccess();
        UserAccountApi.saveRegisterData(response.data);
        AppPreferences.loginPreference.writeValue(true, view.getContext());
        // The chat password is the MD5 of the returned user name, not the password the user typed.
        loginNim(response.data.proxyUserInfo.tcUserId, Md5Utils.getMd5(response.data.proxyUserInfo.userName));
      }

      @Override
      public void onFailure(int code, String message, int id) {
        view.hideLoading();
        switch (code) {
          case -100://网络异常
            ToastHelper.showToastInfo(view.getContext().getString(R.string.error_network));
            break;
          case 302:
            // Code 302 shows the second entry of the login_failed string array.
            ToastHelper.showToastInfo(view.getContext().getResources().getStringArray(R.array.login_failed)[1]);
            break;
          default:
            ToastHelper.showToastInfo(message);
            break;
        }
      }
    }, account, password);
  }

  private void loginNim(String account, String password) {
    LoginInfo info = new LoginInfo(account, password);
    RequestCallback callback = new RequestCallback<LoginInfo>() {
      @Override
      public void onSuccess(LoginInfo info) {
          loginFuture = null;
        AppState.setAccount(info.getAccount());
        UIKit.setAccountId(info.getAccount());
        NIMClient.toggleNotification(NotificationSettings.getNotificationToggle());
        // Seeded from AppState only when no config is stored, so an existing saved config is kept.
        if (NotificationSettings.getStatusConfig() == null) NotificationSettings.setStatusConfig(AppState.getNotificationConfig());
        NIMClient.updateStatusBarNotificationConfig(NotificationSettings.getStatusConfig());
        CacheManager.buildCache();
        view.onLoginFinished();
      }

      @Override
      public void onFailed(int code) {
        loginFuture = null;
        // 302 and 404 get a dedicated explanation; any other code gets the generic chat-login
        // failure text.
        if (code == 302 || code == 404) {
          ToastHelper.showToastInfo(view.getContext().getString(R.string.yx_login_failed_info));
        } else {
          ToastHelper.showToastInfo(view.getContext().getString(R.string.yx_login_failed));
        }
        view.onLoginFinished();
      }

      @Override
      public void onException(Throwable t) {
        ToastHelper.showToastInfo(view.getContext().getString(R.string.yx_login_exception));
          loginFuture = null;
        view.onLoginFinished();
      }
    };

      // Stored before the callback is attached, so destroy can abort it for as long as it is
      // pending.
      loginFuture = NIMClient.getService(AuthService.class).login(info);
      loginFuture.setCallback(callback);
  }



  @Override
  public void destroy() {
      if(loginFuture != null){
          loginFuture.abort();
          loginFuture = null;
      }
  }
}
