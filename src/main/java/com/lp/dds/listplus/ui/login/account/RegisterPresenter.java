/*
 * Drives registration. sendCode requests an SMS code of the given type; on a 200 result it starts
 * a 60-step countdown whose ticks are posted from a java.util.Timer thread to a Handler on the
 * main looper. register submits the phone, password, code and genre. On success the returned data
 * is saved, the NIM chat login is started, the logged-in flag is written, and the account and
 * password are stored locally through UserDbHelper. Failures are mapped to toasts, and each NIM
 * outcome ends in view.onLoginFinished. destroy cancels the timer and its task and clears pending
 * handler messages.
 */
package com.lp.dds.listplus.ui.login.account;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.UserAccountApi;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.network.entity.result.RegisterData;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.AppPreferences;
import com.lp.dds.listplus.util.NotificationSettings;
import com.lp.dds.listplus.util.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import uikit.UIKit;
import uikit.common.util.crypto.Md5Utils;
import uikit.session2.CacheManager;

public class RegisterPresenter implements RegisterContract.Presenter {
  private RegisterContract.View view;
  private Timer timer;
  private TimerTask timerTask;
  private int countdown;
  private Handler handler;

  @Override
  public void sendCode(String phone, int type) {
    UserAccountApi.sendSmsCode(new ResultCallback2(){

      @Override
      public void onError(Call call, Exception e, int i) {
        // -100 marks a transport failure and selects the network-error toast.
        handleSendCodeError(-100, e.getMessage());
      }

      @Override
      public void onResponse(String response, int extra) {
        Result result = new Gson().fromJson(response, Result.class);
        if (result.code == 200) {
          view.onCodeSent();
          // Restarting sets the count back to 60 and cancels any earlier task, so repeated sends
          // never run two tickers.
          startCountdown();
        } else {
          handleSendCodeError(result.code, result.message);
        }
      }
    }, phone, type);
  }

  /**
   * The first tick fires at once and turns 60 into 59. The view then sees 59 down to 0, and the
   * tick after the one that shows 0 stops the timer.
   */
  private void startCountdown() {
    countdown = 60;
    // Created lazily because both the handler's stop branch and destroy cancel the timer, and a
    // cancelled Timer cannot schedule new tasks.
    if (timer == null) timer = new Timer();
    if (timerTask != null) timerTask.cancel();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        // Runs on the timer thread, so it only posts message 1; the handler does the decrement and
        // the view update.
        handler.sendEmptyMessage(1);
      }
    };
    timer.schedule(timerTask, 0, 1000);
  }

  /**
   * Calls resetCountdown, the same call the handler makes when the count runs out, so a failed
   * send returns the view to its ready state.
   */
  private void handleSendCodeError(int code, String message) {
    // Guards purge against a timer that was never created or was nulled by the stop branch.
    if (timer == null) timer = new Timer();
    timer.purge();//清除已取消的任务
    handler.removeMessages(1);//移除未处理的倒计时消息
    view.resetCountdown();
    switch (code) {
      case -100://网络异常
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_network));
        break;
      case 101:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_phone_exist));
        break;
      case 100:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_sms_failed));
        break;
      case 414:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_phone));
        break;
      case 416:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_sms_frequent));
        break;
      default:
        ToastHelper.showToastInfo(message == null ? view.getContext().getString(R.string.error_sms_failed) : message);
    }
  }

  @Override
  public void register(final String phone, final String pass, String code, int genre) {
    // phone and pass are final so onSuccess can store them once the server replies.
    UserAccountApi.register(phone, pass, code, genre, new ResultCallback<RegisterData>(RegisterData.class){

      @Override
      public void onFailure(int code, String message, int extra) {
        handleRegisterError(code, message);
      }

      @Override
      public void onSuccess(Result<RegisterData> result, int extra) {
        saveRegisterData(result.data, phone, pass);
      }
    });
  }

  private void saveRegisterData(RegisterData data, String account, String password) {
    UserAccountApi.saveRegisterData(data);
    // tcUserId is turned into a String for LoginInfo, and the chat password is the MD5 of the
    // returned user name. This call only starts the chat login; the flag and the local user row
    // are written right after it returns.
    loginNim(String.valueOf(data.proxyUserInfo.tcUserId), Md5Utils.getMd5(data.proxyUserInfo.userName));
    AppPreferences.loginPreference.writeValue(true, view.getContext());
    UserDbHelper.replaceUser(account, password);
  }

  private void handleRegisterError(int code, String message) {
    // Loading is hidden before the toast for every error code.
    view.hideLoading();
    switch (code) {
      case -100://网络异常
        ToastHelper.showToastInfoRes(R.string.error_network);
        break;
      case 101:
        ToastHelper.showToastInfoRes(R.string.error_username_exist);
        break;
      case 104:
        ToastHelper.showToastInfoRes(R.string.error_identify_code_error);
        break;
      case 105:
        ToastHelper.showToastInfoRes(R.string.error_register_failed);
        break;
      case 414:
        ToastHelper.showToastInfoRes(R.string.error_phone);
        break;
      case 102:
        ToastHelper.showToastInfoRes(R.string.dialog_auto_login_failed);
        break;
      default:
        // Any unlisted code shows the server message, or the generic register failure text when
        // that message is null.
        ToastHelper.showToastInfo(message == null ? view.getContext().getString(R.string.error_register_failed) : message);
    }
  }

  /**
   * The handler needs view.getContext(), so the view must supply a context before it is passed in.
   */
  public RegisterPresenter(RegisterContract.View view) {
    this.view = view;
    view.bindView(this);
    initHandler();
  }

  private void initHandler() {
    // Uses the main looper so that timer-thread ticks are handled on the main thread.
    handler = new Handler(view.getContext().getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            // After 0 has been shown, the next tick cancels the task and the timer, drops queued
            // ticks and resets the view.
            if (countdown <= 0) {
              if (timerTask != null) timerTask.cancel();
              if (timer != null) timer.cancel();
              timer = null;
              handler.removeMessages(1);
              view.resetCountdown();
            } else {
              countdown--;
              view.updateCountdown(countdown);
            }
            break;
        }
      }
    };
  }

  private void loginNim(String account, String password) {
    LoginInfo info = new LoginInfo(account, password);
    RequestCallback callback = new RequestCallback<LoginInfo>() {
      @Override
      public void onSuccess(LoginInfo info) {
        AppState.setAccount(info.getAccount());
        UIKit.setAccountId(info.getAccount());
        NIMClient.toggleNotification(NotificationSettings.getNotificationToggle());
        // Falls back to the AppState config only when none is stored yet.
        if (NotificationSettings.getStatusConfig() == null) {
          NotificationSettings.setStatusConfig(AppState.getNotificationConfig());
        }
        NIMClient.updateStatusBarNotificationConfig(NotificationSettings.getStatusConfig());
        CacheManager.buildCache();
        view.onLoginFinished();
      }

      @Override
      public void onFailed(int code) {
        // 302 and 404 show a resource message; any other code shows inline text with the numeric
        // code appended.
        if (code == 302 || code == 404) {
          ToastHelper.showToastInfoRes(R.string.yx_login_failed);
        } else {
          ToastHelper.showToastInfo("聊天服务器登录失败: " +code);
        }
        view.onLoginFinished();
      }

      @Override
      public void onException(Throwable t) {
        ToastHelper.showToastInfoRes(R.string.yx_login_exception);
        view.onLoginFinished();
      }
    };

    // The returned future is not kept, so destroy has no handle with which to abort this chat
    // login.
    NIMClient.getService(AuthService.class).login(info)
        .setCallback(callback);
  }

  @Override
  public void destroy() {
    if (timer != null) {
      timer.cancel();
    }
    if (timerTask != null) {
      timerTask.cancel();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }
}
