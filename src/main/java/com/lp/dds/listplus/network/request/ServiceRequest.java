package com.lp.dds.listplus.network.request;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

/**
 * An HttpRequest under the name that its callers use.
 */
public class ServiceRequest extends HttpRequest {

    public ServiceRequest(String url, HttpCallback callback) {
        super(url, callback);
    }

    public ServiceRequest(String url, String json, HttpCallback callback) {
        super(url, json, callback);
    }
}
