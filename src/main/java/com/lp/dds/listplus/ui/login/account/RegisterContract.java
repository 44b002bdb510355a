package com.lp.dds.listplus.ui.login.account;

import com.lp.dds.listplus.base.ContextAwareView;

public interface RegisterContract {

  interface Presenter {
    /**
     * 发送验证码
     * @param phone 电话号码
     * @param type 验证码类型
     *             1. 忘记密码时服务器发送的验证码类型
     */
    void sendCode(String phone, int type);

    /**
     * 注册
     * @param phone 电话号码
     * @param pass  密码
     * @param code  验证码
     * @param genre 账户类型
     */
    void register(String phone, String pass, String code, int genre);

    void destroy();
  }

  interface View extends ContextAwareView<Presenter> {

    void onCodeSent();

    void hideLoading();

    void resetCountdown();

    void onLoginFinished();

    void updateCountdown(int time);
  }

}
