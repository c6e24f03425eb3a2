/*
 * Replacement for every server of the app (the README names it): one small HTTP
 * server on a free loopback port, with in-memory state seeded from metro.json beside it. The app reaches it
 * through its one server setting, the system property metro.server. Answers follow the app's contract:
 * {"code": 0, "msg": "", "data": ...}; code 1003 when a call that needs a login has no valid token.
 * Each issue adds the endpoints its jobs call.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** A request: its method, path without the leading slash, query and form parameters, and the caller. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String token;
        public final String body;
        /** The body as sent (an upload's bytes). */
        public final byte[] raw;
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            headers = exchange.getRequestHeaders();
            token = headers.getFirst("token");
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            body = new String(raw, StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null) throw new Failure(400, "missing parameter " + name);
            return value;
        }
    }

    /** An answer with a code other than 0. */
    public static final class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Computes the data of an answer; what it returns is wrapped, unless it is a Raw. */
    public interface Route {
        Object answer(Request request);
    }

    /** JSON sent as it is, not wrapped in the app's code/msg/data answer. */
    public static final class Raw {
        final Object json;
        final int status;

        public Raw(Object json) {
            this(200, json);
        }

        /** With an HTTP status of its own (a protocol that answers refusals by status, as the file store's). */
        public Raw(int status, Object json) {
            this.status = status;
            this.json = json;
        }
    }

    /** Bytes sent as they are with their content type (a file download, a web page), not wrapped. */
    public static final class Bytes {
        final String type;
        final byte[] bytes;

        public Bytes(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final HttpServer http;
    public final MetroState state;

    private static int lastPort;

    private StubServer() throws IOException {
        state = MetroState.seeded();
        // The app builds its HTTP clients once per process, on the address of the first server; so each later
        // server of the same process takes that port again when it is free, and a free port otherwise.
        HttpServer created;
        try {
            created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
        } catch (IOException taken) {
            created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = created;
        lastPort = http.getAddress().getPort();
        http.createContext("/", this::handle);
        Endpoints.register(this);
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    /** The base address to give the app as metro.server, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        if (broker != null) broker.stopServer();
    }

    private io.moquette.broker.Server broker;
    private int brokerPort;

    /**
     * The MQTT broker of the notice service (a served one, moquette), started on a free loopback port on first
     * use; returns its address, to give the app as metro.mqtt.
     */
    public synchronized String broker() throws IOException {
        if (broker == null) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                brokerPort = free.getLocalPort();
            }
            java.util.Properties config = new java.util.Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", Integer.toString(brokerPort));
            config.setProperty("websocket_port", "disabled");
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            broker = new io.moquette.broker.Server();
            broker.startServer(new io.moquette.broker.config.MemoryConfig(config));
        }
        return "tcp://127.0.0.1:" + brokerPort;
    }

    /** Sends a notice to the subscribers of a topic (a line's limit notice, a general announcement), as the operator does. */
    public void publish(String topic, String text) {
        broker.internalPublish(io.netty.handler.codec.mqtt.MqttMessageBuilders.publish().topicName(topic)
                .qos(io.netty.handler.codec.mqtt.MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(io.netty.buffer.Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "operator");
    }

    /** Adds an endpoint; method is GET or POST, path has no leading slash. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String json;
        int status = 200;
        // Pages the app opens from its files (the metro map) may read the answers too.
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        try {
            Request request = new Request(exchange);
            Route route = routes.get(request.method + " " + request.path);
            if (route == null) {
                status = 404;
                json = answer(404, "no such endpoint: " + request.method + " " + request.path, null);
            } else {
                Object data = route.answer(request);
                if (data instanceof Bytes) {
                    exchange.getResponseHeaders().set("Content-Type", ((Bytes) data).type);
                    exchange.sendResponseHeaders(200, ((Bytes) data).bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(((Bytes) data).bytes);
                    }
                    return;
                }
                if (data instanceof Raw) status = ((Raw) data).status;
                json = data instanceof Raw ? gson.toJson(((Raw) data).json) : answer(0, "", data);
            }
        } catch (Failure failure) {
            json = exchange.getRequestURI().getPath().startsWith("/api/") ? OldApi.failure(failure.code, failure.getMessage())
                    : answer(failure.code, failure.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            json = answer(500, String.valueOf(e), null);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(int code, String msg, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", gson.toJsonTree(data));
        return gson.toJson(answer);
    }

    /** Runs the server alone until stopped (for trying the app by hand). */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println("metro.server=" + server.url());
        System.out.println("metro.mqtt=" + server.broker());
        System.out.println("metro.sdkkey=" + SdkEndpoints.platformPublicKey());
        Thread.currentThread().join();
    }
}
