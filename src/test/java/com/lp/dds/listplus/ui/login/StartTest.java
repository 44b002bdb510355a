package com.lp.dds.listplus.ui.login;

import android.content.Intent;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.WelcomeActivity;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mine.GuideActivity;
import com.lp.dds.listplus.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import uikit.common.util.crypto.Md5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start as a person goes through it: guide, register, log in, reset the password, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Doubles as the username; registration expects the current user's id to equal it as a long,
     * 13800138000.
     */
    private static final String PHONE = "13800138000";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        // A fresh server per test keeps accounts and SMS codes from one test out of the next.
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Makes the account directly on the server, skipping the register screen.
     */
    private void account(String password) {
        AppDriver.account(server, PHONE, password);
    }

    private void logIn(String password) {
        app.logIn(PHONE, password);
    }

    @Test
    public void firstStartShowsTheGuideFromTheStandInThenTheLoginScreen() {
        app.launch(WelcomeActivity.class);
        assertTrue(app.current() instanceof GuideActivity);
        assertTrue(app.screen().contains("下一步"));
        app.click("进入应用");
        assertTrue(app.current() instanceof LoginActivity);
        assertTrue(app.screen().contains("忘记密码"));
    }

    @Test
    public void registerWithTheSmsCodeFromTheStandIn() {
        app.launch(LoginActivity.class);
        app.click("注册");
        // Asking for a code before any phone is typed must only raise the toast.
        app.click("register_code_resend");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        app.type("register_phone", PHONE);
        app.click("register_code_resend");
        // The code comes back from the server, which keeps the last one sent to each phone.
        app.type("register_code", server.lastSmsCode(PHONE));
        app.type("register_password", "abc12345");
        app.click("register_agreement_check");
        app.click("register_register");

        assertTrue(app.current() instanceof MainActivity);
        // The server holds the MD5 of the password, so the check compares hashes.
        assertEquals(Md5Utils.md5("abc12345"), server.state().user(PHONE).password);
        assertEquals(Long.parseLong(PHONE), UserDbHelper.getCurrentUser().getId());
        assertTrue(AppPreferences.LoginFlag.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void logInShowsTheCodesErrorsThenKeepsTheSession() {
        account("abc12345");
        app.launch(LoginActivity.class);
        // "abc" is 3 characters, under the 6-character minimum; "wrong123" passes that length
        // check, so its error comes from the mismatch instead.
        logIn("abc");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        logIn("wrong123");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        logIn("abc12345");
        assertTrue(app.current() instanceof MainActivity);
        // The account id kept by the application is the session token, which the server maps back
        // to the user.
        String token = MyApplication.getInstance().getAccountId();
        assertEquals(PHONE, server.state().userByToken(token).username);
        assertTrue(AppPreferences.LoginFlag.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void resetTheForgottenPasswordWithAnSmsCode() {
        account("abc12345");
        app.launch(LoginActivity.class);
        app.click("login_forget_password");
        app.type("forget_pwd_phone", PHONE);
        app.click("forget_pwd_code_resend");
        app.type("forget_pwd_code", server.lastSmsCode(PHONE));
        app.type("forget_pwd_password", "new12345");
        app.click("forget_pwd_change");
        assertEquals(Md5Utils.md5("new12345"), server.state().user(PHONE).password);

        // The old password must now fail, so the reset replaced it rather than adding one.
        logIn("abc12345");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeScreenAfterLogin() {
        account("abc12345");
        app.launch(LoginActivity.class);
        logIn("abc12345");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("工作台"));
        app.click("home_tab_mine");
        assertTrue(app.screen().contains("账号：" + PHONE));
        // Log lines hold request paths, so this proves the home screen asked for the client
        // version.
        assertTrue(server.log().stream().anyMatch(line -> line.contains("/tc/clientVersionService/findVersionByClientType")));
    }

    @Test
    public void aNotificationOfSeveralChatsOpensTheMessageTabOnAFreshStart() {
        account("abc12345");
        app.launch(LoginActivity.class);
        logIn("abc12345");
        // The program is started again by tapping the notification: WelcomeActivity hands it on so.
        AppDriver fresh = new AppDriver();
        // A second driver starts MainActivity directly, carrying the extra that the notification
        // path passes along.
        fresh.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump_notify_home", 3));
        assertTrue(fresh.find("home_tab_message").isSelected());
    }
}
