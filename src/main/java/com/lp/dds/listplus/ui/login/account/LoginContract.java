/*
 * Pairs a login presenter that logs in and can be torn down with the view callbacks for auth,
 * loading and completion.
 */
package com.lp.dds.listplus.ui.login.account;

import com.lp.dds.listplus.base.ContextAwareView;

public interface LoginContract {

  interface Presenter {
    void login(String account, String pass);

    void destroy();
  }

  interface View extends ContextAwareView<Presenter> {

    void onAuthSuccess();

    void hideLoading();

    void onLoginFinished();
  }

}
