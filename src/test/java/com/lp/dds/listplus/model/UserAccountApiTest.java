/*
 * Checks that UserAccountApi's SMS-code, register and login calls reach a BackendServer started
 * for each test, and that the answers come back through ResultCallback. recorder() builds a
 * callback that appends to the shared answers list: a Result on success, or the text "code
 * message" on failure. await() runs the app's looper until an answer arrives and then removes it.
 * Each API call must therefore be followed by exactly one await() before the next call is made.
 */
package com.lp.dds.listplus.model;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.network.entity.result.RegisterData;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The network layer as UserAccountApi calls it: requests reach the stand-in, answers reach the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountApiTest {
    private static final String PHONE = "13800138000";

    private BackendServer server;
    private final AppDriver app = new AppDriver();
    /**
     * Holds either a Result or a "code message" String, so each caller casts what await() returns
     * to the kind it expects.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ResultCallback<RegisterData> recorder() {
        return new ResultCallback<RegisterData>(RegisterData.class) {
            @Override
            public void onSuccess(Result<RegisterData> result, int id) {
                answers.add(result);
            }

            @Override
            public void onFailure(int code, String message, int id) {
                answers.add(code + " " + message);
            }
        };
    }

    private Object await() {
        // Waits for at most 100 rounds of settle(50) and stops at the first recorded answer. If
        // nothing arrives, or a second answer has also come in, the size check below fails.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) app.settle(50);
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        UserAccountApi.sendSmsCode(recorder(), PHONE, 0);
        await();
        // The server keeps the code it sent to each phone, and register needs that exact code.
        String code = server.lastSmsCode(PHONE);
        assertNotNull(code);

        UserAccountApi.register(PHONE, "secret1", code, 0, recorder());
        @SuppressWarnings("unchecked")
        Result<RegisterData> registered = (Result<RegisterData>) await();
        assertEquals(PHONE, registered.data.proxyUserInfo.userName);

        // Logs in with the password as it is stored in the server's user record for PHONE, not
        // with the literal given to register.
        UserAccountApi.login(recorder(), PHONE, server.state().user(PHONE).password);
        @SuppressWarnings("unchecked")
        Result<RegisterData> loggedIn = (Result<RegisterData>) await();
        assertNotNull(server.state().userByToken(loggedIn.data.proxyUserToken));
    }

    @Test
    public void failureAnswersReachOnFailureWithTheirCode() {
        UserAccountApi.login(recorder(), PHONE, "wrong");
        // A refused login comes back through onFailure, carrying the server's own code and
        // message.
        assertEquals("302 用户名或密码错误", await());

        // The address points at port 1 on the loopback host, so the request is expected to fail in
        // the network layer. That is why only the code before the first space is compared.
        System.setProperty("listplus.server", "http://127.0.0.1:1");
        UserAccountApi.login(recorder(), PHONE, "wrong");
        assertEquals(ResultCallback.CODE_NETWORK_ERROR + "", ((String) await()).split(" ")[0]);
    }
}
