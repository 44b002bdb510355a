package com.lp.dds.listplus.network.okhttpUrils.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * Decodes the body into a Bitmap (null when it is no image).
 */
public abstract class BitmapCallback extends HttpCallback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }

    @Override
    public void onResult(Bitmap result, int id) {
        onResponse(result, id);
    }

    public abstract void onResponse(Bitmap bitmap, int id);
}
