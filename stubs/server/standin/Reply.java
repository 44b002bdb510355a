package standin;

/** What a handler of the backend stand-in answers; BackendServer wraps it in the JSON envelope. */
public class Reply {
    public int code;
    /** The envelope's "result"; true for code 200 unless a handler sets it. */
    public boolean result;
    public String message;
    public Object data;
    public int httpStatus = 200;
    /** When set, the answer is these bytes of this content type instead of the JSON envelope (images, files). */
    public byte[] bytes;
    public String contentType;

    public static Reply ok(Object data) {
        return ok("success", data);
    }

    public static Reply ok(String message, Object data) {
        Reply reply = fail(200, message);
        reply.result = true;
        reply.data = data;
        return reply;
    }

    /** A file's bytes, sent as they are. */
    public static Reply bytes(byte[] bytes, String contentType) {
        Reply reply = ok(null);
        reply.bytes = bytes;
        reply.contentType = contentType;
        return reply;
    }

    /** A failure the callers handle by its code; HTTP status stays 200. */
    public static Reply fail(int code, String message) {
        Reply reply = new Reply();
        reply.code = code;
        reply.message = message;
        return reply;
    }
}
