/*
 * Stand-in for the unserved okhttputils library (com.zhy.http.okhttp): runs a built request and
 * reports to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // Every callback hears the id 0 here; the library passes the id that was set on the
        // request builder.
        callback.onBefore(request, 0);
        final Call call = OkHttpUtils.client().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                OkHttpUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(Call c, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed: " + response.code());
                        OkHttpUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, response, e, 0);
                            }
                        });
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    OkHttpUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    OkHttpUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e, 0);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
