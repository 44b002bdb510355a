/*
 * Stand-in for the unserved QQ open SDK (com.tencent.tauth): only the members that the project's
 * live code calls, written from those callers. The QQ service itself is not rebuilt.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
