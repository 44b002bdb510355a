/*
 * Stand-in for the unserved okhttputils library (com.zhy.http.okhttp): what a request reports to.
 * parseNetworkResponse runs on the network thread, the other methods on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** The message to show for a failed request. */
    public String validateError(Exception e, Response response) {
        if (response != null) {
            return "HTTP " + response.code() + " " + response.message();
        }
        return e == null ? "request failed" : String.valueOf(e.getMessage());
    }
}
