/*
 * Stand-in for the push-notification server that the app's push checker
 * (com.ralverex.notificationcheckerlibrary) asks, which can't be had. A small HTTP server on this
 * machine (127.0.0.1) with the two calls of the checker's API:
 *   POST /notification  {"activation_code", "zone_offset"}: answers the next of its notifications
 *                       that this activation code has not had yet, or 204 when none is left;
 *   POST /events        {"activation_code", "events": [...]}: records the events ("clicked",
 *                       "deleted") and answers 200.
 * It keeps the requests and events it got, for the caller to read. The app finds it through the
 * setting jallalor.push_checker_url (see ActivationManager.getPushCheckerUrl).
 */
package push;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer implements AutoCloseable {
    /** The server's notifications: the first button opens a screen of the app by its route (action 2). */
    private static final String NOTIFICATIONS = "["
            + "{\"notification_id\": 501, \"title\": \"Traffic report\", \"notif_text\": \"See which apps used the network\","
            + " \"buttons\": [{\"button_id\": 11, \"action\": 2, \"text\": \"Open\", \"uri\": \"/traffic\"},"
            + " {\"button_id\": 12, \"action\": 2, \"text\": \"Settings\", \"uri\": \"/settings\"}]}"
            + "]";

    private final HttpServer server;
    private final JsonArray notifications = new JsonParser().parse(NOTIFICATIONS).getAsJsonArray();
    private final Map<String, Integer> served = new HashMap<>();
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/notification", this::notification);
        server.createContext("/events", this::events);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void notification(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        requests.add(request);
        JsonElement code = request.get("activation_code");
        String key = code == null || code.isJsonNull() ? "" : code.getAsString();
        int next = served.getOrDefault(key, 0);
        if (next >= notifications.size()) {
            answer(exchange, 204, null);
            return;
        }
        served.put(key, next + 1);
        answer(exchange, 200, notifications.get(next).toString());
    }

    private void events(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        for (JsonElement event : request.getAsJsonArray("events")) {
            JsonObject recorded = event.getAsJsonObject().deepCopy();
            recorded.add("activation_code", request.get("activation_code"));
            events.add(recorded);
        }
        answer(exchange, 200, "{}");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
