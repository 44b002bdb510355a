/*
 * Stand-in for the unserved okhttputils library (com.zhy.http.okhttp): a POST whose body is the
 * given text.
 */
package com.zhy.http.okhttp.builder;

import com.lp.dds.listplus.network.request.RequestHandle;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String url;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private String content = "";
    private final Headers.Builder headers = new Headers.Builder();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    public RequestCall build() {
        // The url goes through RequestHandle.serverUrl here; the library posts to the url as
        // given.
        return new RequestCall(new Request.Builder()
                .url(RequestHandle.serverUrl(url))
                .headers(headers.build())
                .post(RequestBody.create(mediaType, content))
                .build());
    }
}
