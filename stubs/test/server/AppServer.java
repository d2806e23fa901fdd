/*
 * Stand-in for the app's servers that can't be had (the licence and registration server, the
 * feedback, price, update and category servers): a small HTTP server on this machine (127.0.0.1).
 * The app finds it through the setting jallalor.server_url (see ActivationManager.getServerUrl).
 *   POST /           a message (its type, then its fields; the app's MessageWriter): registrations
 *                    (type 17) and feedback (type 20) are recorded and answered 200; a deactivation
 *                    (type 12) goes to the licence server, which refuses (403); a request for apps'
 *                    categories (type 21) is answered with those of its own table it asks about;
 *   GET  /license    the licence server: records the request and always refuses (403);
 *   GET  /price      ?product=one_year|lifetime&test=true|false: the price from its own lists (the
 *                    lifetime one with a discount price on a second line), 404 for another product;
 *   GET  /filters    the filter lists it has updates of, "ID SIZE TIME" a line; /filters/ID a list
 *                    (its own few rules, a line each);
 *   GET  /app/NAME   the app's new version (its own placeholder bytes).
 */
package server;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.activate.RegistrationSetMsg;
import com.jallalor.logic.keys.msgs.categories.AppCategoriesRequest;
import com.jallalor.logic.keys.msgs.categories.AppCategoriesResponse;
import com.jallalor.logic.keys.msgs.feedback.FeedbackRequest;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer implements AutoCloseable {
    private static final Map<String, String> PRICES = Map.of("one_year", "19.99 USD", "lifetime", "49.99 USD\n39.99 USD");
    private static final Map<String, String> TEST_PRICES = Map.of("one_year", "0.01 USD", "lifetime", "0.02 USD");
    /** The filter lists' updates: id, and the date of the update; and each list's rules. */
    private static final Map<Integer, Long> FILTERS = new TreeMap<>(Map.of(10, 1700000000000L, 20, 1700086400000L));
    private static final Map<Integer, String> RULES = Map.of(10, "||ads.example^\n", 20, "||track.example^\n");
    private static final byte[] APK = "placeholder of the app's new version".getBytes(StandardCharsets.UTF_8);
    /** The apps' categories it knows: package name, category code (CategoryUtils.categoryCodes). */
    private static final Map<String, Byte> CATEGORIES = Map.of("com.android.chrome", (byte) 1, "org.telegram.messenger", (byte) 2, "com.spotify.music", (byte) 5);

    private final HttpServer server;
    public final List<String> licenseRequests = new CopyOnWriteArrayList<>();
    public final List<KeyMessage> messages = new CopyOnWriteArrayList<>();

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::message);
        server.createContext("/license", this::license);
        server.createContext("/price", this::price);
        server.createContext("/filters", this::filters);
        server.createContext("/app/", exchange -> answer(exchange, 200, APK));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private void message(HttpExchange exchange) throws IOException {
        MessageReader reader = new MessageReader(exchange.getRequestBody());
        int type = reader.readInt();
        if (type == 21) {
            categories(exchange, reader);
            return;
        }
        KeyMessage message = type == 17 ? new RegistrationSetMsg() : type == 20 ? new FeedbackRequest() : null;
        if (message == null) {
            answer(exchange, type == 12 ? 403 : 400, "");
            return;
        }
        message.read(reader);
        messages.add(message);
        answer(exchange, 200, "");
    }

    private static void categories(HttpExchange exchange, MessageReader reader) throws IOException {
        AppCategoriesRequest request = new AppCategoriesRequest();
        request.read(reader);
        AppCategoriesResponse response = new AppCategoriesResponse();
        for (String name : request.packages)
            if (CATEGORIES.containsKey(name)) response.categories.put(name, CATEGORIES.get(name));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        response.write(new MessageWriter(body));
        answer(exchange, 200, body.toByteArray());
    }

    private void license(HttpExchange exchange) throws IOException {
        licenseRequests.add(exchange.getRequestURI().getRawQuery());
        answer(exchange, 403, "refused");
    }

    private void price(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Map<String, String> prices = query.contains("test=true") ? TEST_PRICES : PRICES;
        String product = query.replaceAll(".*product=([a-z_]+).*", "$1");
        String price = prices.get(product);
        answer(exchange, price == null ? 404 : 200, price == null ? "no such product" : price);
    }

    private void filters(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/filters")) {
            StringBuilder list = new StringBuilder();
            FILTERS.forEach((id, time) -> list.append(id).append(' ').append(RULES.get(id).length()).append(' ').append(time).append('\n'));
            answer(exchange, 200, list.toString());
            return;
        }
        String rules = RULES.get(Integer.parseInt(path.substring("/filters/".length())));
        answer(exchange, rules == null ? 404 : 200, rules == null ? "" : rules);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
