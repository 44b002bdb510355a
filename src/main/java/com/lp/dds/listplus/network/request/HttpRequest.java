package com.lp.dds.listplus.network.request;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

/**
 * A POST to the backend: form-encoded parameters, or the given JSON body (parameters then go in
 * the query string), or multipart when a file is added.
 */
public class HttpRequest extends RequestHandle {

    public HttpRequest(String url, HttpCallback callback) {
        this(url, null, callback);
    }

    public HttpRequest(String url, String json, HttpCallback callback) {
        super(url, json, callback, false);
    }
}
