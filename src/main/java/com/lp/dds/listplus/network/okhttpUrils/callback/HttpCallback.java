package com.lp.dds.listplus.network.okhttpUrils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of every callback that a request takes. parseNetworkResponse runs on the okhttp worker
 * thread; onBefore, onProgress, onError and onResult are called on the Android main thread.
 * id is the request id set with RequestHandle.setRequestId (0 by default).
 */
public abstract class HttpCallback<T> {

    public void onBefore(Request request, int id) {
    }

    /**
     * Upload or download progress: progress is the fraction done (0..1), total the byte count.
     */
    public void onProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResult(T result, int id);
}
