// Stand-in for the tracking server: answers account_login.php and vehicle_detail.php on loopback
// from a plain data file of accounts and vehicles (tracking.txt), read again at each request.
// The app reaches it through the JVM's proxy setting (http.proxyHost, http.proxyPort), so each
// request line holds the absolute URL; the answer is chosen by the path's end.
// Alone: TrackingServer PORT [DATA_FILE]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServer {
    private static final String[] VEHICLE_KEYS = {"vid", "deviceid", "vname", "datetime", "lat", "lng", "speed", "accstatus"};

    private final HttpServer http;
    private final Path data;

    public TrackingServer(int port, Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    public InetSocketAddress address() {
        return http.getAddress();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.endsWith("/account_login.php")) {
                body = login(query.get("username"), query.get("password")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/vehicle_detail.php")) {
                body = detail(query.get("deviceid")).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = new byte[0];
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The account's vehicles as totalvehiclelist, or an object without it for unknown credentials
    private JSONObject login(String user, String password) throws IOException, JSONException {
        JSONArray vehicles = new JSONArray();
        boolean known = false;
        for (String[] f : records()) {
            if (f[0].equals("account") && f[1].equals(user) && f[2].equals(password)) {
                known = true;
            } else if (f[0].equals("vehicle") && f[1].equals(user)) {
                vehicles.put(vehicle(f));
            }
        }
        return known ? new JSONObject().put("totalvehiclelist", vehicles) : new JSONObject().put("status", "failed");
    }

    // The device's vehicle as the first object of an array; an empty array for an unknown device
    private JSONArray detail(String deviceid) throws IOException, JSONException {
        JSONArray found = new JSONArray();
        for (String[] f : records()) {
            if (f[0].equals("vehicle") && f[3].equals(deviceid)) {
                found.put(vehicle(f));
            }
        }
        return found;
    }

    private static JSONObject vehicle(String[] f) throws JSONException {
        JSONObject v = new JSONObject();
        for (int i = 0; i < VEHICLE_KEYS.length; i++) {
            v.put(VEHICLE_KEYS[i], f[i + 2]);
        }
        return v;
    }

    private Iterable<String[]> records() throws IOException {
        return Files.readAllLines(data).stream().filter(l -> !l.isBlank() && !l.startsWith("#"))
                .map(l -> l.split("\\|"))::iterator;
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/tracking.txt"));
        System.out.println("Tracking stand-in on " + server.address());
    }
}
