/*
 * Drives the password-recovery screen. sendCode asks the server for an SMS code; on a 200 result
 * it tells the view and starts a 60-step countdown. A java.util.Timer ticks once a second on its
 * own thread and only posts message 1 to a Handler on the main looper, so the countdown field and
 * the countdown view calls are handled on the main thread. resetPassword submits the phone, code
 * and new password, and maps failure codes to toast messages. The constructor has to run first,
 * because it binds the presenter to the view and creates the handler that the timer task and the
 * error path use.
 */
package com.lp.dds.listplus.ui.login.account;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.UserAccountApi;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

  private ForgetPasswordContract.View view;
  private Timer timer;
  private TimerTask timerTask;
  private int countdown;
  private Handler handler;

  @Override
  public void sendCode(String phone) {
    // The trailing literal 1 is the code type, which RegisterContract documents as the code sent
    // for a forgotten password.
    UserAccountApi.sendSmsCode(new ResultCallback2(){

      @Override
      public void onError(Call call, Exception e, int i) {
        // -100 is the local marker for a transport failure; handleSendCodeError maps it to the
        // network-error toast.
        handleSendCodeError(-100, e.getMessage());
      }

      @Override
      public void onResponse(String response, int extra) {
        Result result = new Gson().fromJson(response, Result.class);
        if (result.code == 200) {
          view.onCodeSent();
          // Each restart sets the count back to 60 and cancels the previous task, so a second
          // successful send does not leave two tickers running.
          startCountdown();
        } else {
          handleSendCodeError(result.code, result.message);
        }
      }
    }, phone, 1);
  }

  /**
   * The task runs with no initial delay and a one-second period. The first tick turns 60 into 59,
   * so the view sees 59 down to 0. The tick after the one that shows 0 finds countdown at 0 and
   * stops the timer.
   */
  private void startCountdown() {
    countdown = 60;
    // Created lazily because the handler's stop branch cancels the timer and sets it to null, and
    // a cancelled Timer throws if asked to schedule again.
    if (timer == null) timer = new Timer();
    if (timerTask != null) timerTask.cancel();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        // Runs on the timer thread, so it only posts a message and leaves the countdown and the
        // view to the handler.
        handler.sendEmptyMessage(1);
      }
    };
    timer.schedule(timerTask, 0, 1000);
  }

  /**
   * Clears the countdown state and tells the view to stop loading. It then picks a toast by server
   * code; any unlisted code shows the server message, or the generic SMS failure text when that
   * message is null.
   */
  private void handleSendCodeError(int code, String message) {
    // Ensures purge is never called on null, since the timer may never have been created or was
    // nulled when the count ran out.
    if (timer == null) timer = new Timer();
    timer.purge();//清除已取消的任务
    handler.removeMessages(1);//移除未处理的倒计时消息
    view.dismissLoading();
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
  public void resetPassword(final String phone, String code, String pass) {
    // phone is final so the callback can hand it to onResetSucceeded as the account name.
    UserAccountApi.retrievePassword(new ResultCallback2(){

      @Override
      public void onError(Call call, Exception e, int i) {
        // Loading is hidden on both the error path and the response path before any toast appears.
        view.hideLoading();
        handleResetError(-100, e.getMessage());
      }

      @Override
      public void onResponse(String response, int i) {
        Result result = new Gson().fromJson(response, Result.class);
        view.hideLoading();
        if (result.code == 200) {
          view.onResetSucceeded(phone);
        } else {
          handleResetError(result.code, result.message);
        }
      }
    }, phone, code, pass);
  }

  /**
   * Any code not listed falls back to the server message, or to the identify-code error text when
   * that message is null.
   */
  private void handleResetError(int code, String message) {
    switch (code) {
      case -100://网络异常
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_network));
        break;
      case 103:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_pwd_reset_wrong_pw));
        break;
      case 100:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_pwd_reset_failed));
        break;
      case 102:
        ToastHelper.showToastInfo(view.getContext().getString(R.string.error_phone_no_exist));
        break;
      default:
        ToastHelper.showToastInfo(message == null ? view.getContext().getString(R.string.error_identify_code_error) : message);
    }
  }

  /**
   * The handler is built from view.getContext(), so the view must already be able to return a
   * context when it is passed in.
   */
  public ForgetPasswordPresenter(ForgetPasswordContract.View view) {
    this.view = view;
    view.bindView(this);
    initHandler();
  }

  private void initHandler() {
    // Bound to the main looper so that ticks posted from the timer thread are handled on the main
    // thread.
    handler = new Handler(view.getContext().getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            // Once the count has reached 0, the next tick cancels the task and the timer and drops
            // any queued ticks, so a stale message cannot decrement the count again.
            if (countdown <= 0) {
              if (timerTask != null) timerTask.cancel();
              if (timer != null) timer.cancel();
              timer = null;
              handler.removeMessages(1);
              view.dismissLoading();
            } else {
              countdown--;
              view.updateCountdown(countdown);
            }
            break;
        }
      }
    };
  }
}
