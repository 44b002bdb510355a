/*
 * Static helpers for the account flows of logging in, requesting SMS codes, registering and
 * resetting a password, each firing one HttpRequest with the caller's HttpCallback. Register and
 * password reset hash the password with Md5Utils.md5 before sending, while login sends it as
 * given. After a successful login or registration, saveRegisterData spreads the returned data
 * across the app's shared singletons.
 */
package com.lp.dds.listplus.model;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.RegisterData;
import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.contact.data.ContactManager;

import uikit.session2.OrganizationManager;
import uikit.common.util.crypto.Md5Utils;

/**
 * 用户登录，注册，忘记密码
 */
public class UserAccountApi {

    /**用户登录*/
    public static void login(HttpCallback httpCallback, String userName, String password){
        HttpRequest httpRequest = new HttpRequest("http://services.worksuite.example/tw/userService/login", httpCallback);
        httpRequest.addParam("userName", userName);
        httpRequest.addParam("password", password);
        httpRequest.execute();
    }

    public static void sendSmsCode(HttpCallback httpCallback, String mobile,
                                   int versionType) {
        HttpRequest httpRequest = new HttpRequest("http://services.worksuite.example/neteasy/sms/sendCode", httpCallback);
        httpRequest.addParam("mobile", mobile);
        // The version type is mapped by smsTypeCode before sending, so the server receives 100 or
        // 200 rather than the caller's value.
        httpRequest.addParam("typeFlag", String.valueOf(smsTypeCode(versionType)));
        httpRequest.execute();
    }

    /**
     * 用户注册，密码以MD5形式提交
     */
    public static void register(String mobile, String

    passwordMD5, String code, int userVersion,
                                HttpCallback httpCallback){
        HttpRequest httpRequest = new HttpRequest("http://services.worksuite.example/tw/userService/regist", httpCallback);
        httpRequest.addParam("userName", mobile);

        // The value passed in is hashed once more with Md5Utils.md5 before sending.
        httpRequest.addParam("password", Md5Utils.md5(passwordMD5));
        httpRequest.addParam("valiCode", code);

        httpRequest.execute();
    }

    /**
     * Maps 0 to 100 and 1 to 200, and every other value, negatives included, also to 200.
     */
    private static int smsTypeCode(int type) {
        switch (type){
            case 0:
                return 100;
            case 1:
                return 200;
            default: return 200;// 忘记密码
        }
    }

    public static void retrievePassword(HttpCallback httpCallback, String mobile,
                                        String password, String code){
        HttpRequest httpRequest = new HttpRequest("http://services.worksuite.example/neteasy/sms/retrievePassWord", httpCallback);
        httpRequest.addParam("mobile", mobile);
        // The new password is sent as its MD5 hash under the name pwd.
        httpRequest.addParam("pwd", Md5Utils.md5(password));
        httpRequest.addParam("code", code);
        httpRequest.execute();
    }

    /**
     * @use: 保存注册成功/登录成功返回的数据
     */
    public static void saveRegisterData(RegisterData data) {
        // The fields are copied into several singletons; the proxy user token set as account id
        // here is what the other model classes later send as proxyUserToken.
        AppState.setTimestamp(data.defaultTaskTeam);
        MyApplication.getInstance().setAccountId(data.proxyUserToken);
        OrganizationManager.getInstance().updateFromProxyUser(data.proxyUserInfo);
        OrganizationManager.getInstance().setDefaultFriend(data.sysClerk);
        ContactManager.getInstance().setCachedUserId(data.inviteFriendCode);
        //保存组织机构信息
        OrganizationManager.getInstance().fetchOrganization();
    }
}
