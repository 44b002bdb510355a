package com.lp.dds.listplus.network.request;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

/**
 * A GET with the parameters in the query string, for files and images.
 */
public class DownloadRequest extends RequestHandle {

    public DownloadRequest(String url, HttpCallback callback) {
        super(url, null, callback, true);
    }
}
