package com.lp.dds.listplus.util.cache;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A file cache in the app's cache folder, one file per key (named by the key's MD5). Objects are
 * kept as Gson JSON, images and other data as raw bytes. Reads and writes run on one background
 * thread in call order; read results are posted through the handler given.
 */
public class CacheUtils {

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private static File fileOf(Context context, String key) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "data_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void writeBytes(File file, byte[] data) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            throw new IOException("can't write " + file);
        }
    }

    /**
     * Reads the bytes kept under key; an absent or empty entry is a failure.
     */
    public static void load(Context context, final String key, final Handler handler,
                            final DataCallback<byte[]> callback) {
        final File file = fileOf(context, key);
        IO.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    if (file.exists()) {
                        data = readBytes(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final byte[] result = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.length == 0) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the object kept under key as the type of token; an absent entry, unreadable JSON or a
     * JSON null is a failure.
     */
    public static <T> void load(Context context, final TypeToken<T> token, String key,
                                final Handler handler, final DataCallback<T> callback) {
        load(context, key, handler, new DataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                T value = null;
                try {
                    value = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), token.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (value == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    public static <T> void get(Context context, TypeToken<T> token, String key, Handler handler,
                               DataCallback<T> callback) {
        load(context, token, key, handler, callback);
    }

    /**
     * Keeps the bytes under key, replacing what was there.
     */
    public static void save(Context context, String key, final byte[] data) {
        final File file = fileOf(context, key);
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeBytes(file, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void saveBytes(Context context, String key, byte[] data) {
        save(context, key, data);
    }

    /**
     * Keeps the object under key as JSON, replacing what was there.
     */
    public static void save(String key, Object value, Context context) {
        save(context, key, new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static void saveObject(String key, Object value, Context context) {
        save(key, value, context);
    }

    public static void put(String key, Object value, Context context) {
        save(key, value, context);
    }

    /**
     * Drops what is kept under key.
     */
    public static void remove(Context context, String key) {
        final File file = fileOf(context, key);
        IO.execute(new Runnable() {
            @Override
            public void run() {
                file.delete();
            }
        });
    }
}
