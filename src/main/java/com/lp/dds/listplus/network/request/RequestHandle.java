/*
 * Collects parameters, headers, files, tag, id and timeouts through setters, which must all be
 * called before execute(). execute() turns them into an okhttp Request, calls onBefore and
 * enqueues the call. On the worker thread the response is checked for cancellation and status, its
 * body is wrapped to count bytes, and the callback parses it. The result, any error and each
 * progress step are then posted to the main looper. buildRequest puts the parameters in the query
 * string, a multipart body or a form body, depending on get, files and json.
 */
package com.lp.dds.listplus.network.request;

import android.os.Handler;
import android.os.Looper;

import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A request to the backend: its parameters, headers and files, sent by execute() on one shared
 * OkHttpClient, with the callback run on the main thread. Every request goes to the server that
 * the system property "listplus.server" names (see serverUrl).
 * <p>
 * A POST sends the parameters form-encoded; with a JSON body the body goes as application/json
 * and the parameters go in the query string; with files it is multipart/form-data. A GET puts
 * the parameters in the query string.
 */
public abstract class RequestHandle {
    /**
     * serverUrl reads this property on every call, so a change affects only requests built after
     * it.
     */
    public static final String SERVER_PROPERTY = "listplus.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * One client is shared by every request; client() creates it lazily under the class lock.
     */
    private static OkHttpClient client;

    private final String url;
    private String json;
    private final boolean get;
    protected final HttpCallback callback;
    /**
     * Each name maps to a list so that appendParam can repeat a name. LinkedHashMap sends names in
     * the order they were first added, and addParam on an existing name replaces its values but
     * keeps its position.
     */
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Each entry is {part name, file name, File}, and buildRequest casts the elements back in that
     * order.
     */
    private final List<Object[]> files = new ArrayList<>();
    private Object tag;
    private int requestId;
    /**
     * 0 keeps the shared client's 50-second default; only a positive value overrides it.
     */
    private long connectTimeout;
    private long readTimeout;
    /**
     * Set by execute(); until then cancel() does nothing.
     */
    private Call call;

    protected RequestHandle(String url, String json, HttpCallback callback, boolean get) {
        this.url = url;
        this.json = json;
        this.callback = callback;
        this.get = get;
    }

    /**
     * The URL on the configured server: the path and query of url, the scheme, host and port of
     * the "listplus.server" setting (default http://127.0.0.1:8080).
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        HttpUrl parsed = HttpUrl.parse(url);
        // A relative url such as "api/list" does not parse, so it is appended as text to give
        // "<server>/api/list"; a leading slash is not doubled.
        if (parsed == null) {
            return server + (url.startsWith("/") ? "" : "/") + url;
        }
        String query = parsed.encodedQuery();
        // Only the path and query of url are kept; its scheme, host, port and fragment are
        // dropped.
        return server + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * Synchronized so that two threads calling it for the first time at once still create just one
     * client.
     */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(50 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(50 * 1000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    private static void post(Runnable runnable) {
        // The runnable always runs later on the main thread, never inline, even when post is
        // called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Sets the parameter, replacing an earlier value of the same name. */
    public RequestHandle addParam(String name, String value) {
        // A fresh one-element list replaces any earlier values, so after appendParam("ids","1")
        // and addParam("ids","2") only ids=2 is sent. A null value is stored but skipped when the
        // request is built.
        List<String> values = new ArrayList<>();
        values.add(value);
        params.put(name, values);
        return this;
    }

    public RequestHandle putParam(String name, String value) {
        return addParam(name, value);
    }

    public RequestHandle withParam(String name, String value) {
        return addParam(name, value);
    }

    public RequestHandle addUrlParam(String name, String value) {
        return addParam(name, value);
    }

    /** Adds one more value under the name, for a parameter that is a list. */
    public RequestHandle appendParam(String name, String value) {
        // Creates the list on first use, so appendParam("ids","1") followed by
        // appendParam("ids","2") sends ids=1&ids=2.
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
        return this;
    }

    public RequestHandle addListParam(String name, String value) {
        return appendParam(name, value);
    }

    public RequestHandle addMultiParam(String name, String value) {
        return appendParam(name, value);
    }

    public RequestHandle addArrayParam(String name, String value) {
        return appendParam(name, value);
    }

    public RequestHandle addExtraParam(String name, String value) {
        return appendParam(name, value);
    }

    public RequestHandle addHeader(String name, String value) {
        // A later call with the same name replaces the value; a null value is stored but skipped
        // when the request is built.
        headers.put(name, value);
        return this;
    }

    /** Sends the request as multipart/form-data with this file under the part name. */
    public RequestHandle addFile(String name, String fileName, File file) {
        // Any file switches a POST to multipart, even when a JSON body was set. The JSON text is
        // then not sent, and the parameters become form-data parts instead of going in the query
        // string.
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    /** Sends json as the application/json body; the parameters then go in the query string. */
    public void setBody(String json) {
        // Passing null returns the request to a form-encoded body.
        this.json = json;
    }

    /**
     * Passed to Request.Builder.tag, so it can be read back from the okhttp Request.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The id that the callback methods receive. */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setId(int id) {
        setRequestId(id);
    }

    public void setConnectTimeout(long millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(long millis) {
        readTimeout = millis;
    }

    public void execute() {
        Request request = buildRequest();
        // onBefore runs on the thread that called execute(), before the call is enqueued; it is
        // not posted to the main looper.
        callback.onBefore(request, requestId);
        OkHttpClient httpClient = client();
        // Only a positive timeout changes the client. newBuilder shares the base client's
        // connection pool and dispatcher, so the derived client is cheap to build.
        if (connectTimeout > 0 || readTimeout > 0) {
            OkHttpClient.Builder builder = httpClient.newBuilder();
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            httpClient = builder.build();
        }
        // requestId is copied now, so a later setRequestId does not change the id that this call
        // reports.
        final int id = requestId;
        // Calling execute() again overwrites call, so cancel() then reaches only the latest call.
        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after its response arrived still ends in onError with an
                    // IOException, not in onResult.
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    // A status outside 200-299 becomes an error, and its body is not parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code " + response.code());
                    }
                    // Wrapping the body lets the reads made by parseNetworkResponse drive
                    // onProgress.
                    Response counted = response.newBuilder()
                            .body(progressBody(response.body(), id)).build();
                    // Parsing runs here on the worker thread; any exception it throws, such as
                    // ResponseDataException, is routed to onError below.
                    final Object result = callback.parseNetworkResponse(counted, id);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(call, e, id);
                } finally {
                    // The response is closed once parsing ends, so a callback must read everything
                    // it needs inside parseNetworkResponse; onResult receives only the parsed
                    // object.
                    response.close();
                }
            }
        });
    }

    /** Builds the request and sends it, as execute(). */
    public void build() {
        execute();
    }

    public void cancel() {
        // Does nothing before execute(). A cancel after that leads to onError, through okhttp's
        // onFailure or through the isCanceled check.
        if (call != null) {
            call.cancel();
        }
    }

    private Request buildRequest() {
        // If the property does not hold a valid http or https URL, HttpUrl.parse returns null and
        // this line throws a NullPointerException on the thread that called execute().
        HttpUrl.Builder target = HttpUrl.parse(serverUrl(url)).newBuilder();
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        // Parameters go in the query string for a GET and for a JSON body without files; otherwise
        // they become multipart parts or form fields below.
        if (get || (json != null && files.isEmpty())) {
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String value : param.getValue()) {
                    if (value != null) target.addQueryParameter(param.getKey(), value);
                }
            }
        }
        builder.url(target.build());
        if (get) {
            // A GET sends no body, so any files or JSON set on it are ignored.
            return builder.get().build();
        }
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String value : param.getValue()) {
                    if (value != null) multipart.addFormDataPart(param.getKey(), value);
                }
            }
            for (Object[] file : files) {
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(STREAM, (File) file[2]));
            }
            // Only the multipart body is wrapped, so only uploads with files report upload
            // progress; form and JSON bodies report none.
            return builder.post(progressBody(multipart.build(), requestId)).build();
        }
        if (json != null) {
            return builder.post(RequestBody.create(JSON, json)).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                if (value != null) form.add(param.getKey(), value);
            }
        }
        return builder.post(form.build()).build();
    }

    /**
     * Both transport failures and parsing exceptions reach the callback through this post to the
     * main thread.
     */
    private void deliverError(final Call call, final Exception e, final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    /** Posts onProgress each time another whole percent of total bytes has passed. */
    private final class Progress {
        private final long total;
        private final int id;
        private long done;
        /**
         * Starts at -1 so that the first counted chunk always posts, even when it is below 1%.
         */
        private int lastPercent = -1;

        Progress(long total, int id) {
            this.total = total;
            this.id = id;
        }

        void add(long bytes) {
            // An unknown length (contentLength -1) posts nothing, and neither does the -1 that a
            // read returns at end of stream.
            if (total <= 0 || bytes <= 0) return;
            done += bytes;
            // Example: with total 2000 and 10-byte chunks, done 10 gives 0% and posts, because
            // lastPercent was -1. Done 20 gives 1% and posts fraction 0.01, done 30 is still 1%
            // and is skipped, and done 40 posts 2%.
            final int percent = (int) (done * 100 / total);
            if (percent == lastPercent) return;
            lastPercent = percent;
            // fraction is captured as a final local, so each posted runnable carries the value of
            // its own step.
            final float fraction = done / (float) total;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(fraction, total, id);
                }
            });
        }
    }

    private RequestBody progressBody(final RequestBody body, final int id) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Progress is created inside writeTo, so every time okhttp writes the body the
                // count starts again from zero.
                final Progress progress = new Progress(contentLength(), id);
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        // Counted only after super.write returns, so progress never runs ahead of
                        // the bytes handed to the underlying sink.
                        progress.add(byteCount);
                    }
                });
                body.writeTo(counting);
                // The flush pushes the last buffered bytes through the counting sink; without it
                // those bytes would be neither written nor counted.
                counting.flush();
            }
        };
    }

    private ResponseBody progressBody(final ResponseBody body, int id) {
        // A response without a known length (contentLength -1) turns progress off; see
        // Progress.add.
        final Progress progress = new Progress(body.contentLength(), id);
        return ResponseBody.create(body.contentType(), body.contentLength(),
                Okio.buffer(new ForwardingSource(body.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // At end of stream read is -1, which add ignores.
                        progress.add(read);
                        return read;
                    }
                }));
    }
}
