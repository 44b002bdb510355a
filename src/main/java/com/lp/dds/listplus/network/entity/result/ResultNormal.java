package com.lp.dds.listplus.network.entity.result;

/**
 * The backend's answer envelope: {"code":200,"result":true,"message":"...","data":...}.
 * code 200 is success; message is shown on failure; data is the payload.
 */
public class ResultNormal<T> {
    public int code;
    public boolean result;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
