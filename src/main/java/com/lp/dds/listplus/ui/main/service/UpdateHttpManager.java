/*
 * Connects the update library's HttpManager interface to OkHttpUtils, so update checks and APK
 * downloads run as asynchronous OkHttpUtils requests. Each method builds one request and forwards
 * the OkHttpUtils callbacks to the library's Callback or FileCallback. Errors go through
 * validateError with both the exception and the response before they are handed on. A download
 * also sets the application-wide ready flag, which MainActivity reads to decide whether to check
 * for updates again.
 */
package com.lp.dds.listplus.ui.main.service;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateHttpManager implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // Query parameters are appended to the GET URL, and the raw response body string is passed
        // straight to the library.
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, final Exception e, int id) {
                        callBack.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // Gson serialises a plain Object with no fields as "{}", so the POST body is always that
        // empty JSON object.
        Gson gson = new Gson();
        String json = gson.toJson(new Object());
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .addHeader("clientType", String.valueOf(2))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, final Exception e, int id) {
                        callBack.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // The ready flag is set before the request starts, so MainActivity.checkAppReady stops
        // starting update checks on later resumes even if this download fails.
        MyApplication.getInstance().setReady(true);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));

                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onResponse(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The base FileCallBack setup runs first; only then is the library told
                        // that the download has begun.
                        super.onBefore(request, id);
                        callback.onBefore();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // OkHttpUtils' progress value and total byte count are passed on
                        // unchanged.
                        callback.onProgress(progress, total);
                    }

                });
    }

}
