// Replacement for the app's API server (which can't be had here): a small program of its own that
// answers Api's four calls, keeping users and trips in memory while it runs, and serves the motor
// list of stubs/server/motors.json with the images in stubs/server/img. The app reaches it through
// the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its port).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs a small HTTP server on the loopback address that answers JSON posts for creating users,
 * listing motors, and creating or deleting trips, and also serves PNG files by name. Users and
 * their trips live only in this handler's lists and map, so everything is lost on restart. Each
 * request goes through handle, which picks the operation from the path. All calls except
 * create_user must carry the api_key_motor value that create_user returned, so a client has to
 * create or re-create its user first.
 */
public class ApiServer implements HttpHandler {
    private static final Path DIR = Paths.get("stubs", "server");
    private final Gson gson = new Gson();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> trips = new HashMap<>();
    /**
     * Last trip id handed out; it is shared across all users and is 0 before the first trip.
     */
    private int lastTripId;

    public static void main(String[] args) throws IOException {
        // The first argument is the port number; with no arguments this throws before anything is
        // bound.
        start(Integer.parseInt(args[0]));
        System.out.println("API server replacement listening on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ApiServer());
        server.start();
        return server;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            // Only the last path segment is used, so "/img/a/b.png" looks for "b.png" directly in
            // the img folder.
            Path image = DIR.resolve("img").resolve(Paths.get(path).getFileName().toString());
            if (!Files.isRegularFile(image)) {
                reply(exchange, 404, "image/png", new byte[0]);
            } else {
                reply(exchange, 200, "image/png", Files.readAllBytes(image));
            }
            return;
        }
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject answer;
        switch (path) {
            case "/create_user":
                answer = createUser(request.getAsJsonObject("data"));
                break;
            case "/get_motors":
            case "/create_tripdata":
            case "/delete_tripdata":
                // The same key check guards all three calls; a missing or JSON-null key matches no
                // user.
                JsonObject user = userByKey(request.get("api_key"));
                answer = user == null ? error("API key tidak dikenal")
                        : path.equals("/get_motors") ? getMotors()
                        : path.equals("/create_tripdata") ? createTrip(user, request.getAsJsonObject("data"))
                        : deleteTrip(user, request.getAsJsonObject("data"));
                break;
            default:
                reply(exchange, 404, "application/json", gson.toJson(error("Tidak ditemukan: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
        }
        reply(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject createUser(JsonObject sent) {
        // Vendor 1 reads the sign-in id from "id_gplus" and vendor 2 from "id_fb"; any other
        // vendor, or an empty id, is refused.
        int vendor = sent.has("auth_vendor") ? sent.get("auth_vendor").getAsInt() : 0;
        String idField = vendor == 1 ? "id_gplus" : vendor == 2 ? "id_fb" : null;
        String signInId = idField == null || !sent.has(idField) ? "" : sent.get(idField).getAsString();
        if (signInId.isEmpty()) {
            return error("User tanpa id masuk");
        }
        JsonObject user = null;
        // The whole list is scanned, so if two stored users matched, the later one would be the
        // one updated.
        for (JsonObject known : users) {
            if (known.get("auth_vendor").getAsInt() == vendor && known.get(idField).getAsString().equals(signInId)) {
                user = known;
            }
        }
        if (user == null) {
            user = new JsonObject();
            // Ids count up from 1 in creation order, so the third new user gets id 3 and a fresh
            // random key.
            user.addProperty("id", users.size() + 1);
            user.addProperty("api_key_motor", UUID.randomUUID().toString());
            users.add(user);
            trips.put(user.get("id").getAsInt(), new ArrayList<JsonObject>());
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            // These three keys are set by the server, so a client cannot overwrite the user's id,
            // key or trip list through this call.
            if (!field.getKey().equals("id") && !field.getKey().equals("api_key_motor") && !field.getKey().equals("trip_datas")) {
                user.add(field.getKey(), field.getValue());
            }
        }
        JsonObject answer = ok();
        // The answer is built from a copy, so adding trip_datas to it does not store that array in
        // the user.
        JsonObject copy = user.deepCopy();
        JsonArray tripDatas = new JsonArray();
        for (JsonObject trip : trips.get(user.get("id").getAsInt())) {
            tripDatas.add(trip);
        }
        copy.add("trip_datas", tripDatas);
        answer.add("user", copy);
        return answer;
    }

    private JsonObject getMotors() throws IOException {
        JsonObject answer = ok();
        // The file is read again on every call, so edits to motors.json show up without a restart.
        answer.add("motors", gson.fromJson(new String(Files.readAllBytes(DIR.resolve("motors.json")), StandardCharsets.UTF_8), JsonArray.class));
        return answer;
    }

    private JsonObject createTrip(JsonObject user, JsonObject trip) {
        trip.addProperty("id", ++lastTripId);
        trip.addProperty("id_user", user.get("id").getAsInt());
        // For the third trip this gives "trip-3-" followed by the first eight characters of a
        // random UUID.
        trip.addProperty("link_share", "trip-" + lastTripId + "-" + UUID.randomUUID().toString().substring(0, 8));
        // The request's own data object is stored and returned, with id, id_user and link_share
        // added to it.
        trips.get(user.get("id").getAsInt()).add(trip);
        JsonObject answer = ok();
        answer.add("trip_data", trip);
        return answer;
    }

    private JsonObject deleteTrip(JsonObject user, JsonObject trip) {
        // Only the caller's own trips are searched, so an id that belongs to another user gives
        // the error answer.
        List<JsonObject> own = trips.get(user.get("id").getAsInt());
        for (JsonObject stored : own) {
            if (stored.get("id").getAsInt() == trip.get("id").getAsInt()) {
                // Removing while looping is followed at once by a return, so the loop never
                // advances after the list changes.
                own.remove(stored);
                JsonObject answer = ok();
                answer.add("trip_data", stored);
                return answer;
            }
        }
        return error("Perjalanan tidak ditemukan");
    }

    private JsonObject userByKey(JsonElement apiKey) {
        for (JsonObject user : users) {
            if (apiKey != null && !apiKey.isJsonNull() && user.get("api_key_motor").getAsString().equals(apiKey.getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.addProperty("message", "");
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        answer.addProperty("message", message);
        return answer;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the server there is no body, which is how the 404 for a missing
        // image is sent.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
