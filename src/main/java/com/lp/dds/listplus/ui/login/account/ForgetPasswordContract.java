/*
 * Declares the two roles of password recovery: a presenter that requests an SMS code and a reset,
 * and a view that receives the code, countdown, loading and success callbacks.
 */
package com.lp.dds.listplus.ui.login.account;

import com.lp.dds.listplus.base.ContextAwareView;

public interface ForgetPasswordContract {

  interface Presenter {
    void sendCode(String phone);//发送验证码

    void resetPassword(String phone, String code, String pass);//重置密码
  }

  interface View extends ContextAwareView<Presenter> {

    void onCodeSent();//发送成功

    void dismissLoading();//倒计时结束或发送失败

    void onResetSucceeded(String account);//重置成功

    void hideLoading();//隐藏进度条

    void updateCountdown(int time);//更新时间
  }

}
