package com.lp.dds.listplus.network.okhttpUrils.utils;

/**
 * The server answered with a result envelope whose code is not 200 where data (a file) was
 * expected.
 */
public class ResponseDataException extends Exception {
    private final int code;

    public ResponseDataException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
