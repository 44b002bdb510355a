package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * keeps its data in memory ({@link State}) and answers the paths the app calls in the envelope the
 * app reads: {"code":200,"result":true,"message":"...","data":...}. Only the path of a URL counts.
 * Each area of the backend is one class (AccountService, ...) that registers its paths with
 * {@link #on}. SMS codes are not sent: they are printed and kept in the log.
 */
public class BackendServer {

    /** Answers one path. */
    public interface Handler {
        Reply handle(Request request);
    }

    private static final Gson GSON = new Gson();

    private final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<Runnable> afterEach = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        new AccountService(server);
        new ClientVersionService(server);
        new TaskTeamService(server);
        new KnowledgeService(server);
        new CompanyService(server);
        new MineService(server);
        new ContactService(server);
        new ChatService(server);
        new FileService(server);
        new PlanService(server);
        new ProjectService(server);
        new ApproveService(server);
        new AccountingService(server);
        new ClientService(server);
        new CrmService(server);
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in listening on " + server.url());
    }

    /** Registers the handler of one path; a path that ends in "/" also takes every path below it. */
    public synchronized void on(String path, Handler handler) {
        if (routes.containsKey(path)) {
            throw new IllegalStateException("path already registered: " + path);
        }
        routes.put(path, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /**
     * Runs after each request's handler, still under the state's lock and before the answer goes
     * out: for the services that the backend tells of its changes (the NIM cloud's stand-in).
     */
    public void afterEach(Runnable listener) {
        afterEach.add(listener);
    }

    /** A copy of the log: each request with its answer code, and each SMS code "sent". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void log(String line) {
        System.out.println(line);
        log.add(line);
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    private synchronized Handler route(String path) {
        Handler handler = routes.get(path);
        String best = null;
        if (handler == null) {
            for (String key : routes.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
        }
        return best == null ? handler : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = null;
        Reply reply;
        String json;
        try {
            request = new Request(path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange));
            // Some callers send the session token as a header instead of a parameter.
            String token = exchange.getRequestHeaders().getFirst("proxyUserToken");
            if (token != null && request.param("proxyUserToken") == null) {
                request.params.put("proxyUserToken", new ArrayList<>(Collections.singletonList(token)));
            }
            Handler handler = route(path);
            if (handler == null) {
                reply = Reply.fail(404, "no such path: " + path);
                reply.httpStatus = 404;
                json = envelope(reply);
            } else {
                synchronized (state) {
                    reply = handler.handle(request);
                    json = envelope(reply);
                    afterEach.forEach(Runnable::run);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail(500, e.toString());
            reply.httpStatus = 500;
            json = envelope(reply);
        }
        log(exchange.getRequestMethod() + " " + path + " " + (request == null ? "{}" : request.params)
                + " -> " + reply.code);
        byte[] bytes = reply.bytes != null ? reply.bytes : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"code":..,"result":..,"message":..,"data":..}; null members are left out. */
    private static String envelope(Reply reply) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("result", reply.result);
        envelope.addProperty("message", reply.message);
        JsonElement data = reply.data instanceof JsonElement ? (JsonElement) reply.data : GSON.toJsonTree(reply.data);
        if (!(data instanceof JsonNull)) {
            envelope.add("data", data);
        }
        return GSON.toJson(envelope);
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
