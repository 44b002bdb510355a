package com.lp.dds.listplus.network.request;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

/**
 * A multipart POST of the added files and parameters; the callback's onProgress follows the
 * upload.
 */
public class UploadRequest extends HttpRequest {

    public UploadRequest(String url, HttpCallback callback) {
        super(url, callback);
    }
}
