package com.lp.dds.listplus.network.request;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

/**
 * An HttpRequest under the name that its callers use.
 */
public class RequestBuilder extends HttpRequest {

    public RequestBuilder(String url, HttpCallback callback) {
        super(url, callback);
    }

    public RequestBuilder(String url, String json, HttpCallback callback) {
        super(url, json, callback);
    }
}
