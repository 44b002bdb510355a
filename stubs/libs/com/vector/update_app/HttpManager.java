/*
 * Stand-in for the unserved update_app library (com.vector.update_app): only the members that the
 * project's live code calls, written from those callers.
 */
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * The app supplies the transport: the version check goes through asyncGet or asyncPost and the
 * apk through download.
 */
public interface HttpManager extends Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
