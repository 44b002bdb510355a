package com.lp.dds.listplus.network.okhttpUrils.callback;

/**
 * Hands the response body on as a String to onResponse, and a failed call to onError.
 */
public abstract class StringCallback extends ResultCallback2 {

    @Override
    public abstract void onResponse(String response, int id);

    @Override
    public abstract void onError(okhttp3.Call call, Exception e, int id);
}
