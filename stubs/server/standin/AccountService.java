package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account paths of the backend stand-in: SMS codes, register, login, user info, logout and
 * password reset (callers: model/UserAccountApi, model/UserInfoApi, ui/main/view/MainActivity).
 * Failure codes are the ones the ui/login presenters tell apart.
 */
public class AccountService {
    private static final String TYPE_REGISTER = "100";
    private static final String TYPE_RETRIEVE = "200";

    private final BackendServer server;
    private final State state;
    private final SecureRandom random = new SecureRandom();

    AccountService(BackendServer server) {
        this.server = server;
        this.state = server.state();
        server.on("/neteasy/sms/sendCode", this::sendCode);
        server.on("/tw/userService/regist", this::register);
        server.on("/tw/userService/login", this::login);
        server.on("/tw/userService/getUserInfo", this::getUserInfo);
        server.on("/tw/userService/loginOut", this::loginOut);
        server.on("/neteasy/sms/retrievePassWord", this::retrievePassword);
    }

    /** mobile, typeFlag (100 register, 200 forgotten password). */
    private Reply sendCode(Request req) {
        String phone = req.param("mobile");
        if (!isPhone(phone)) {
            return Reply.fail(414, "手机号码格式不正确");
        }
        String type = req.param("typeFlag");
        if (TYPE_REGISTER.equals(type) && state.users.containsKey(phone)) {
            return Reply.fail(101, "该手机号已注册");
        }
        if (TYPE_RETRIEVE.equals(type) && !state.users.containsKey(phone)) {
            return Reply.fail(102, "该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        state.pendingCodes.put(phone, code);
        state.sentCodes.put(phone, code);
        server.log("SMS to " + phone + ": " + code);
        return Reply.ok("验证码已发送", null);
    }

    /** userName (the phone), password (as the app hashed it), valiCode; answers RegisterData. */
    private Reply register(Request req) {
        String phone = req.param("userName");
        String password = req.param("password");
        if (!isPhone(phone)) {
            return Reply.fail(414, "手机号码格式不正确");
        }
        if (state.users.containsKey(phone)) {
            return Reply.fail(101, "该手机号已注册");
        }
        if (!useCode(phone, req.param("valiCode"))) {
            return Reply.fail(104, "验证码错误");
        }
        if (password == null || password.isEmpty()) {
            return Reply.fail(105, "密码不能为空");
        }
        return Reply.ok("注册成功", registerData(state.addUser(phone, password)));
    }

    /** userName, password; answers RegisterData with a fresh proxyUserToken. */
    private Reply login(Request req) {
        State.User user = state.users.get(req.param("userName"));
        if (user == null || !user.password.equals(req.param("password"))) {
            return Reply.fail(302, "用户名或密码错误");
        }
        return Reply.ok("登录成功", registerData(user));
    }

    /** proxyUserToken; answers {curUser: the user}. */
    private Reply getUserInfo(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(Collections.singletonMap("curUser", user));
    }

    /** proxyUserToken; ends the session. */
    private Reply loginOut(Request req) {
        if (state.sessions.remove(String.valueOf(req.param("proxyUserToken"))) == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok("已退出", null);
    }

    /** mobile, pwd (as the app hashed it), code (sent with typeFlag 200). */
    private Reply retrievePassword(Request req) {
        String phone = req.param("mobile");
        String password = req.param("pwd");
        State.User user = state.users.get(phone);
        if (user == null) {
            return Reply.fail(102, "该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            return Reply.fail(100, "密码不能为空");
        }
        if (!useCode(phone, req.param("code"))) {
            return Reply.fail(104, "验证码错误");
        }
        user.password = password;
        return Reply.ok("密码已修改", null);
    }

    /** True when the code is the one last sent to the phone and not yet used; it is then used up. */
    private boolean useCode(String phone, String code) {
        String pending = state.pendingCodes.get(phone);
        if (pending == null || !pending.equals(code)) {
            return false;
        }
        state.pendingCodes.remove(phone);
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The app's RegisterData, with a new session for the user. */
    private Map<String, Object> registerData(State.User user) {
        String token = state.openSession(user);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userToken", token);
        info.put("userId", user.id);
        info.put("userName", user.username);
        info.put("tcUserId", String.valueOf(user.id));
        info.put("pname", user.pname);
        info.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        info.put("loginState", 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sysClerk", state.sysClerk);
        data.put("proxyUserToken", token);
        data.put("proxyUserInfo", info);
        data.put("inviteFriendCode", user.inviteFriendCode);
        data.put("defaultTaskTeam", user.defaultTaskTeam);
        return data;
    }
}
