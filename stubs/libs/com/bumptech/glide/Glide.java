/*
 * Stand-in for the unserved Glide image library (com.bumptech.glide): only the members that the
 * project's live code calls, written from those callers. Images are fetched with okhttp and
 * decoded with BitmapFactory.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
