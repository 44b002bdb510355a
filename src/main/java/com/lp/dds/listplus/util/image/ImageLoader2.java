/*
 * Shows remote images in an ImageView using three tiers: the in-memory BitmapMemoryCache, a byte
 * store reached through CacheUtils, and a network fetch through downloadBitmap. Most entry points
 * return early on a memory hit from showCachedBitmap, while loadImageWithCallback shows the hit
 * but fetches anyway. The variants differ in placeholder use, in whether they read the byte store
 * or always refetch, and in which caches the fetched bitmap is written back to.
 */
package com.lp.dds.listplus.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.image.BitmapMemoryCache;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;
import com.lp.dds.listplus.network.request.DownloadRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import okhttp3.Call;

public class ImageLoader2 {
    /**
     * Builds a fixed 120x120 icon address from personId and hands it to loadAndCache.
     */
    public static void loadPersonIcon(final ImageView view, String personId, final Context context) {
        String url = String.format(Locale.getDefault(), "http://services.app.example/tc" +
                "/spaceService/showPersonIcon" + "/%s/120/120", personId);
        ImageLoader2.loadAndCache(view, url, context);
    }

    /**
     * Uses the memory cache and byte store only: no network request, no placeholder, nothing on
     * failure, and the decoded bitmap is not added to memory.
     */
    public static void loadPersonIconNoPlaceholder(final Context context,
                                                   final ImageView view, String personId) {
        String url = String.format(Locale.getDefault(), "http://services.app.example/tc" +
                "/spaceService/showPersonIcon" + "/%s/120/120", personId);
        if (showCachedBitmap(view, url)) return;

        CacheUtils.load(context, url, new Handler(context.getMainLooper()), new DataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                if (bytes == null || bytes.length <= 0) return;

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) return;

                view.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Shows the placeholder at once, then any stored copy, and refetches after the store read
     * whether it succeeded or failed, writing both caches.
     */
    public static void loadWithPlaceholder(final ImageView view, final String url,
                                           final Context context) {
        if (showCachedBitmap(view, url)) return;

        view.setImageResource(R.drawable.ic_head_person_medium);

        CacheUtils.load(context, url, new Handler(context.getMainLooper()), new DataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                if (bytes != null && bytes.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }

                }

                downloadBitmap(view, url, true, true, context, null, null);
            }


            @Override
            public void onFailure() {
                downloadBitmap(view, url, true, true, context, null, null);
            }
        });
    }

    /**
     * 加载并缓存
     */
    public static void loadAndCache(final ImageView view, final String url,
                                    final Context context) {
        if (showCachedBitmap(view, url)) return;

        // The download at the end is started after this call returns, not from its callbacks,
        // unlike in loadWithPlaceholder.
        CacheUtils.load(context, url, new Handler(context.getMainLooper()), new DataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Skips when the view already holds any drawable, such as one set by the download,
                // so the stored copy never overwrites it.
                if (view.getDrawable() != null) return;

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (bitmap == null) {
                    /* 文件数据读取成功，但是无法转换为图片的情况 */
                    view.setImageResource(R.drawable.ic_head_person_medium);
                    return;
                }

                view.setImageBitmap(bitmap);
                // Stored copies go into the memory cache so the next call returns early in
                // showCachedBitmap.
                BitmapMemoryCache.put(url, bitmap);
            }

            @Override
            public void onFailure() {
                if (view.getDrawable() != null) return;

                view.setImageResource(R.drawable.ic_head_person_medium);
            }
        });

        // saveFileCache is false, so this download never writes the byte store.
        ImageLoader2.downloadBitmap(view, url, false, true, context,
                null, null);
    }

    /**
     * Shows any stored copy, then always refetches; the two flags choose which caches the fresh
     * bitmap is written to.
     */
    public static void loadImage(final ImageView view, final String url,
                                 final Context context, final boolean saveFileCache,
                                 final boolean saveMemoryCache) {
        if (showCachedBitmap(view, url)) return;

        CacheUtils.load(context, url, new Handler(context.getMainLooper()), new DataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
                downloadBitmap(view, url, saveFileCache, saveMemoryCache, context, null, null);
            }

            @Override
            public void onFailure() {
                downloadBitmap(view, url, saveFileCache, saveMemoryCache, context, null, null);
            }
        });
    }

    /**
     * Skips the byte store and always downloads, even after a memory hit, writing both caches;
     * callback runs only after a successful response.
     */
    public static void loadImageWithCallback(final ImageView view, final String url,
                                             final Context context, Callback callback) {
        ImageLoader2.showCachedBitmap(view, url);
        ImageLoader2.downloadBitmap(view, url, true, true, context,
                null, callback);
    }

    /**
     * Performs the network fetch behind every loader. On error only errorCallback is told, with
     * the exception message. On response the bitmap is set, optionally kept in memory and saved
     * under url when non-null, and callback runs last.
     */
    public static void downloadBitmap(final ImageView view, final String url,
                                      final boolean saveFileCache, final boolean saveMemoryCache,
                                      final Context context, final ErrorCallback errorCallback, final Callback callback) {
        new DownloadRequest(url, new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (errorCallback != null) {
                    errorCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(final Bitmap bitmap, int id) {
                view.setImageBitmap(bitmap);

                // BitmapMemoryCache.put drops a null bitmap, so only the file branch checks for
                // null.
                if (saveMemoryCache) {
                    BitmapMemoryCache.put(url, bitmap);
                }

                if (saveFileCache && bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so quality 100 has no effect; the saved bytes are what the
                    // loaders later decode with BitmapFactory.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    CacheUtils.save(context, url, stream.toByteArray());
                }

                if (callback != null) {
                    callback.onComplete();
                }
            }
        }).execute();
    }

    /**
     * Returns true only on a memory hit, after showing that bitmap; a miss leaves the view
     * unchanged.
     */
    public static boolean showCachedBitmap(ImageView view, String url) {
        Bitmap bitmap = BitmapMemoryCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }


    interface ErrorCallback {
        void onError(String message);
    }

    public interface Callback {
        void onComplete();
    }
}
