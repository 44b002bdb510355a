package com.lp.dds.listplus.ui.main.service;

import com.google.gson.Gson;
import com.lp.dds.listplus.MyApplication;
import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.b.c;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateHttpManager implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final a_2 callBack) {
        ((com.zhy.http.okhttp.a.a_2) com.zhy.http.okhttp.a_2.b()
                .a(url))
                .a(params)
                .a()
                .b(new c() {
                    @Override
                    public void a(Call call, Response response, final Exception e, int id) {
                        callBack.b(a(e, response));
                    }

                    @Override
                    public void a(String response, int id) {
                        callBack.a(response);
                    }
                });
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final a_2 callBack) {
        Gson gson = new Gson();
        String json = gson.toJson(new Object());
        com.zhy.http.okhttp.a_2.c()
                .a(url)
                .a(MediaType.parse("application/json; charset=utf-8"))
                .b(json)
                .a("clientType", String.valueOf(2))
                .a()
                .b(new c() {
                    @Override
                    public void a(Call call, Response response, final Exception e, int id) {
                        callBack.b(a(e, response));
                    }

                    @Override
                    public void a(String response, int id) {
                        callBack.a(response);
                    }
                });
    }

    @Override
    public void download(String url, String path, String fileName, final b callback) {
        MyApplication.getInstance().setReady(true);
        com.zhy.http.okhttp.a_2.b()
                .a(url)
                .a()
                .b(new com.zhy.http.okhttp.b.b(path, fileName) {
                    @Override
                    public void a(Call call, Response response, Exception e, int id) {
                        callback.a(a(e, response));

                    }

                    @Override
                    public void a(File response, int id) {
                        callback.a(response);
                    }

                    @Override
                    public void a(Request request, int id) {
                        super.a(request, id);
                        callback.a();
                    }

                    @Override
                    public void a(float progress, long total, int id) {
                        callback.a(progress, total);
                    }

                });
    }

}
