/*
 * Stand-in for the SDK's backend (a server that can't be had): a small HTTPS server on this
 * machine. The JVM reaches it through a setting, not through changed URLs: a hosts file
 * (-Djdk.net.hosts.file=stubs/backend/hosts) maps the host names that the code names to 127.0.0.1,
 * and a trust store trusts its certificate, which the build makes (target/backend.p12).
 *
 *   POST /old_authenticate             issues a fresh random token and remembers it
 *   POST /events                       keeps a JSON array of events, with an issued token
 *   HEAD /heartbeat/v1/ping/<device>   keeps the ping, with an issued token
 *
 * A call without a token that it issued gets 401; a token that it has withdrawn gets 403.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn implements AutoCloseable {

    /** One heartbeat ping: the device id of its path and its Time_Since_Last_Ping header. */
    public static class Ping {
        public final String deviceId;
        public final String timeSinceLastPing;

        Ping(String deviceId, String timeSinceLastPing) {
            this.deviceId = deviceId;
            this.timeSinceLastPing = timeSinceLastPing;
        }
    }

    /** One batch of events as it came, with the token that sent it. */
    public static class Batch {
        public final JsonArray events;
        public final String token;

        Batch(JsonArray events, String token) {
            this.events = events;
            this.token = token;
        }
    }

    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> issued = new HashSet<>();
    private final Set<String> withdrawn = new HashSet<>();
    private final List<Batch> batches = new ArrayList<>();
    private final List<Ping> pings = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    public BackendStandIn() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        if (method.equals("POST") && path.equals("/old_authenticate")) {
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            issued.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            answer(exchange, 200, answer.toString());
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("token ") ? authorization.substring(6) : null;
        int denied = withdrawn.contains(token) ? 403 : issued.contains(token) ? 0 : 401;
        requests.add(method + " " + path + " " + (denied == 0 ? 200 : denied));
        if (method.equals("POST") && path.equals("/events")) {
            if (denied != 0) {
                answer(exchange, denied, "{\"detail\": \"" + (denied == 403 ? "access denied" : "invalid token") + "\"}");
                return;
            }
            JsonArray events = JsonParser.parseString(body).getAsJsonArray();
            batches.add(new Batch(events, token));
            JsonArray ids = new JsonArray();
            for (JsonElement event : events) {
                ids.add(event.getAsJsonObject().get("id"));
            }
            answer(exchange, 200, ids.toString());
        } else if (method.equals("HEAD") && path.startsWith("/heartbeat/v1/ping/")) {
            if (denied == 0) {
                pings.add(new Ping(path.substring("/heartbeat/v1/ping/".length()),
                        exchange.getRequestHeaders().getFirst("Time_Since_Last_Ping")));
            }
            exchange.sendResponseHeaders(denied == 0 ? 200 : denied, -1);
            exchange.close();
        } else {
            answer(exchange, 404, "{\"detail\": \"not found\"}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** From now on, this token gets 403. */
    public synchronized void withdraw(String token) {
        withdrawn.add(token);
    }

    public synchronized boolean issued(String token) {
        return issued.contains(token);
    }

    /** The events that it kept, in the order they came. */
    public synchronized List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (Batch batch : batches) {
            for (JsonElement event : batch.events) {
                events.add(event.getAsJsonObject());
            }
        }
        return events;
    }

    public synchronized List<Batch> batches() {
        return new ArrayList<>(batches);
    }

    /** How many calls but authentication began with this text, such as "HEAD" or "POST /events 401". */
    public synchronized int count(String request) {
        int count = 0;
        for (String each : requests) {
            if (each.startsWith(request)) {
                count++;
            }
        }
        return count;
    }

    public synchronized List<Ping> pings() {
        return new ArrayList<>(pings);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
