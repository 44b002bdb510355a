/*
 * Saves a response body to a file, then passes that file from onResult to onResponse to onSuccess,
 * so a subclass can override either hook. parseNetworkResponse writes the file, and it needs
 * setDestination or setSaveLocation to have set dir and fileName first.
 */
package com.lp.dds.listplus.network.okhttpUrils;

import com.google.gson.Gson;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;
import com.lp.dds.listplus.network.okhttpUrils.utils.ResponseDataException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to the file set with setDestination / setSaveLocation and hands
 * that file to onResponse / onSuccess. A JSON envelope with a code other than 200 in place of
 * the file ends in onError with a ResponseDataException carrying that code.
 */
public abstract class DownloadListener extends HttpCallback<File> {
    private String dir;
    private String fileName;

    /**
     * Until this runs both values are null; new File(null, name) then treats name as a path on its
     * own.
     */
    public void setDestination(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public void setSaveLocation(String dir, String fileName) {
        setDestination(dir, fileName);
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        MediaType type = body.contentType();
        // The subtype must be exactly "json": application/json and text/json match, but
        // application/problem+json does not and is saved without the check.
        if (type != null && "json".equals(type.subtype())) {
            String json = body.string();
            Result result = new Gson().fromJson(json, Result.class);
            // An empty body parses to null and, like code 200, falls through, so the JSON text
            // itself becomes the file.
            if (result != null && result.code != 200) {
                throw new ResponseDataException(result.code, result.message);
            }
            // body.string() has already consumed the stream, so the text is written back out as
            // UTF-8 bytes.
            return write(new ByteArrayInputStream(json.getBytes("UTF-8")));
        }
        return write(body.byteStream());
    }

    private File write(InputStream in) throws IOException {
        File file = new File(dir, fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // An existing file with that name is truncated and overwritten.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    @Override
    public void onResult(File result, int id) {
        onResponse(result, id);
    }

    public void onResponse(File file, int id) {
        onSuccess(file, id);
    }

    public void onSuccess(File file, int id) {
    }
}
