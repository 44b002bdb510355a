package com.lp.dds.listplus.network.request;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

/**
 * An HttpRequest under the name that its callers use.
 */
public class ApiRequest extends HttpRequest {

    public ApiRequest(String url, HttpCallback callback) {
        super(url, callback);
    }
}
