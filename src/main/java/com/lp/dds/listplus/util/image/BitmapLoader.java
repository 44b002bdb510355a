package com.lp.dds.listplus.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lp.dds.listplus.image.BitmapMemoryCache;
import com.lp.dds.listplus.network.request.RequestHandle;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a bitmap on the calling thread (the NIM SDK asks for notification avatars off the main
 * thread): from the memory cache, else from the server, caching what it decodes. Null on failure.
 */
public class BitmapLoader {
    private static OkHttpClient client;

    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = BitmapMemoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        if (client == null) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder().url(RequestHandle.serverUrl(url)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapMemoryCache.put(url, bitmap);
            return bitmap;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
