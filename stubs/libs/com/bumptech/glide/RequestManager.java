/*
 * Stand-in for the unserved Glide image library (com.bumptech.glide): only the members that the
 * project's live code calls, written from those callers.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * A URL string (or anything whose toString is one), a local file path, or a drawable resource
     * id.
     */
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
