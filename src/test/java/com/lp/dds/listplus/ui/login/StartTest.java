package com.lp.dds.listplus.ui.login;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start, as a person goes through it: guide, register, log in, reset the password, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        app.launch(WelcomeActivity.class);
        app.click("进入应用");
        app.click("注册");
        app.type("register_phone", "13800138000");
        app.click("register_code_resend");
        app.type("register_code", server.lastSmsCode("13800138000"));
        app.type("register_password", "abc12345");
        app.click("register_agreement_check");
        app.click("register_register");
        app.settle(70000);
        System.out.println(app.screen());
        System.out.println(ShadowToast.getTextOfLatestToast());
    }
}
