package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the backend stand-in. Its parameters come from the query string plus the body:
 * form-encoded, JSON (each top-level key of an object becomes a parameter) or multipart/form-data
 * (text parts become parameters, file parts go to {@link #files}).
 */
public class Request {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final String contentType;
    public final String body;
    /** The parsed body when it is JSON, else null. */
    public final JsonElement json;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();

    Request(String path, String query, String contentType, byte[] raw) {
        this.path = path;
        this.contentType = contentType;
        this.body = new String(raw, StandardCharsets.UTF_8);
        String type = contentType == null ? "" : contentType.toLowerCase();
        parseForm(query);
        String trimmed = body.trim();
        if (type.contains("json") || (type.isEmpty() && (trimmed.startsWith("{") || trimmed.startsWith("[")))) {
            json = trimmed.isEmpty() ? null : JsonParser.parseString(trimmed);
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonArray()) {
                        for (JsonElement item : value.getAsJsonArray()) {
                            add(entry.getKey(), text(item));
                        }
                    } else if (!value.isJsonNull()) {
                        add(entry.getKey(), text(value));
                    }
                }
            }
        } else {
            json = null;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(raw, attribute(contentType, "boundary"));
            }
        }
    }

    /** The first value of the parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of the parameter, in the order sent. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private static String text(JsonElement element) {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parts lie between "--boundary" lines; each has headers, a blank line, then its content. */
    private void parseMultipart(byte[] raw, String boundary) {
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps each byte to one char, so a file's bytes come back unchanged.
        String all = "\r\n" + new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            int end = all.indexOf(delimiter, start);
            int headerEnd = all.indexOf("\r\n\r\n", start);
            if (all.startsWith("--", start) || end < 0 || headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = utf8(all.substring(start, headerEnd));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            String content = all.substring(headerEnd + 4, end);
            if (name != null && fileName != null) {
                files.put(name, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (name != null) {
                add(name, utf8(content));
            }
            pos = end;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The value of key=value or key="value" in a header; "name" does not match "filename". */
    private static String attribute(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))",
                Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }
}
