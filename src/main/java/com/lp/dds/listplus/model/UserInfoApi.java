/*
 * Loads and edits the current user's profile and avatar. fetchUserInfo asks the server when the
 * device is online; otherwise it wraps the locally held Friend in a Result, turns it into JSON and
 * passes it to the same callback with code 101, so callers parse one shape either way.
 * updateOrgPerson sends the edited profile, uploadIcon uploads the avatar file, and
 * uploadPersonIcon stores a bitmap in the memory and disk caches under the avatar URL for the
 * current account. saveFriend records the Friend in OrganizationManager, which is where the
 * offline path reads it from.
 */
package com.lp.dds.listplus.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.base.ContextHolder;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.UploadRequest;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.file.LocalFile;
import com.lp.dds.listplus.image.BitmapMemoryCache;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import uikit.session2.OrganizationManager;

public class UserInfoApi extends ContextHolder {

    public UserInfoApi(Context context) {
        super(context);
    }

    /**
     * @use: 获取用户信息
     */
    public void fetchUserInfo(ResultCallback2 callback) {
        // Only connectivity is checked here; when online, a failed request reaches the callback
        // through the network path, not the cache.
        if (NetworkUtils2.isConnected(context)) {
            requestUserInfo(callback);
        } else {
            returnCachedFriend(callback);
        }
    }

    /**
     * 无网络时返回缓存Friend
     * @param callback
     */
    private void returnCachedFriend(ResultCallback2 callback) {
        Friend friend = OrganizationManager.getInstance().getCurrentFriend();
        Result result = new Result();
        result.setData(friend);
        String json = new Gson().toJson(result);
        // The callback runs at once on the calling thread, not later as the network path does.
        callback.onResponse(json, 101);
    }

    /**
     * 从API请求用户信息
     * @param callback
     */
    private HttpRequest requestUserInfo(ResultCallback2 callback) {
        HttpRequest req = new HttpRequest("http://services.worksuite.example/tw/userService/getUserInfo", callback);
        req.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        req.execute();
        return req;
    }

    /**
     * @param friend
     * @param callback
     * @use: 修改用户信息
     */
    public HttpRequest updateOrgPerson(Friend friend, ResultCallback2 callback) {

        HttpRequest req = new HttpRequest("http://services.worksuite.example/tw/itOrgManagerService/updateOrgPersonBeanByPid", callback);
        req.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());

        req.putParam("pid", String.valueOf(friend.id));
        // A picon is sent only when present and positive; it must be numeric text, because
        // Long.parseLong throws on anything else.
        if (friend.picon != null && Long.parseLong(friend.picon) > 0) {
            req.addParam("picon", friend.picon);
        }
        // Text fields are URL-encoded, while email and phone numbers are sent as they are.
        req.addParam("pName", UrlEncoder.encode(friend.getPname()));
        req.addParam("occupation", UrlEncoder.encode(friend.getOccupationName()));
        req.addParam("team", UrlEncoder.encode(friend.getTeamName()));
        req.addParam("sex", String.valueOf(friend.getSex()));
        req.addParam("email", friend.getEmail1());
        req.addParam("offcePhone", friend.getPhone2());
        req.addParam("phone", friend.getPhone1());
        req.execute();
        return req;
    }

    /**
     * @param file
     * @use: 上传头像
     */
    public UploadRequest uploadIcon(LocalFile file, ResultCallback2 callback) {
        UploadRequest request = new UploadRequest("http://services.worksuite.example/tc/spaceService/uploadFile", callback);
        // The file is sent as the multipart part "image" under its local name.
        request.addFile("image", file.getName(), file.getFile());
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        return request;
    }

    public void saveFriend(Friend friend) {
        OrganizationManager.getInstance().setCurrentFriend(friend, true);
    }

    //把头像放入内存缓存和本地缓存
    public void uploadPersonIcon(Bitmap bitmap) {
        if (bitmap != null) {
            // The key is the avatar URL for the current account at 120 by 120, so a later image
            // load with that URL finds this bitmap.
            String tempAvatarUrl = String.format(Locale.getDefault(), "http://services.worksuite.example/tc/spaceService/showPersonIcon/%s/120/120",
                AppState.getAccount());
            BitmapMemoryCache.put(tempAvatarUrl, bitmap);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
            byte[] data = bao.toByteArray();
            // The same URL key is used for both caches, so memory and disk hold the same image; a
            // null bitmap leaves both caches untouched.
            CacheUtils.saveBytes(context, tempAvatarUrl, data);
        }
    }
}
