package com.lp.dds.listplus.network.okhttpUrils.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hands the response body on as a String, whatever code its envelope holds. A caller overrides
 * onResponse or onSuccess, and onError or onFailure.
 */
public class ResultCallback2 extends HttpCallback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onResult(String result, int id) {
        onResponse(result, id);
    }

    public void onResponse(String response, int id) {
        onSuccess(response, id);
    }

    public void onSuccess(String response, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(call, e, id);
    }

    public void onFailure(Call call, Exception e, int id) {
    }
}
