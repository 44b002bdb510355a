/*
 * Stand-in for the unserved QQ open SDK (com.tencent.tauth): only the members that the project's
 * live code calls, written from those callers. The QQ service itself is not rebuilt.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
