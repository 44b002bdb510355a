/*
 * Stand-in for the unserved okhttputils library (com.zhy.http.okhttp): a GET request with query
 * parameters.
 */
package com.zhy.http.okhttp.builder;

import com.lp.dds.listplus.network.request.RequestHandle;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        // The url goes through RequestHandle.serverUrl here; the library requests the url as
        // given.
        HttpUrl.Builder target = HttpUrl.parse(RequestHandle.serverUrl(url)).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            target.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(new Request.Builder().url(target.build()).get().build());
    }
}
