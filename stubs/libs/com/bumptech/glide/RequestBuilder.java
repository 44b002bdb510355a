/*
 * Stand-in for the unserved Glide image library (com.bumptech.glide): only the members that the
 * project's live code calls, written from those callers. Images are fetched with okhttp from the
 * configured server (RequestHandle.serverUrl keeps only the path) and decoded with BitmapFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Object model;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    /**
     * Loads the image off the main thread and shows it in the view; a failed load leaves the view
     * as it was.
     */
    public void into(final ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        if (model == null) {
            return;
        }
        final String source = model.toString();
        // The view remembers what it was last asked to show, so a late result for an earlier
        // request is dropped.
        view.setTag(source);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String source) {
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            File file = new File(source);
            return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        }
        try {
            Response response = CLIENT.newCall(new Request.Builder()
                    .url(com.lp.dds.listplus.network.request.RequestHandle.serverUrl(source)).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                InputStream in = response.body().byteStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
