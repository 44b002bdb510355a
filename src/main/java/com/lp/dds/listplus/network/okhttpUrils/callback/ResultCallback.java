package com.lp.dds.listplus.network.okhttpUrils.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.network.entity.result.Result;

import okhttp3.Call;

/**
 * Parses the body into Result&lt;T&gt; (T given by the class, or left as parsed JSON when the
 * class is null). Code 200 goes to onSuccess / onResponse(Result), any other code to
 * onFailure / onError(code, message, id); a failed call or an unreadable body gives code -100.
 * A caller that overrides onResponse(String, int) gets the raw body instead.
 */
public class ResultCallback<T> extends ResultCallback2 {
    public static final int CODE_NETWORK_ERROR = -100;

    private final Class<T> clazz;

    public ResultCallback() {
        this(null);
    }

    public ResultCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onResponse(String response, int id) {
        Result<T> result;
        try {
            result = new Gson().fromJson(response, clazz == null ? Result.class
                    : TypeToken.getParameterized(Result.class, clazz).getType());
        } catch (RuntimeException e) {
            onFailure(CODE_NETWORK_ERROR, e.getMessage(), id);
            return;
        }
        if (result == null) {
            onFailure(CODE_NETWORK_ERROR, null, id);
        } else if (result.code == 200) {
            onSuccess(result, id);
        } else {
            onFailure(result.code, result.message, id);
        }
    }

    public void onSuccess(Result<T> result, int id) {
        onResponse(result, id);
    }

    public void onResponse(Result<T> result, int id) {
        onSuccess((Object) result, id);
    }

    public void onSuccess(Object result, int id) {
        onResponse(result, id);
    }

    public void onResponse(Object result, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(CODE_NETWORK_ERROR, e.getMessage(), id);
    }

    public void onFailure(int code, String message, int id) {
        onError(code, message, id);
    }

    public void onError(int code, String message, int id) {
    }
}
