// Local stand-in for the outside servers the launcher calls (wallpapers, theme/app lists, weather),
// written for this project for tests and local runs. All answers are built from the files in the data folder.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();

    private LocalServer(File dataDir, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.server = server;
        this.executor = executor;
    }

    public static LocalServer start(File dataDir, int port) {
        try {
            File root = dataDir.getCanonicalFile();
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            LocalServer local = new LocalServer(root, http, pool);
            http.createContext("/", local::handle);
            http.setExecutor(pool);
            http.start();
            return local;
        } catch (IOException e) {
            throw new RuntimeException("could not start local server on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        String dir = args.length > 0 ? args[0] : "stubs/stubserver/data";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        LocalServer local = start(new File(dir), port);
        System.out.println(local.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, TEXT, "only GET is supported");
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/wallpapers/api/albumimageurl.php")) {
                albumImages(ex);
            } else if (path.startsWith("/wallpapers/images/")) {
                String name = path.substring("/wallpapers/images/".length());
                if (name.isEmpty() || name.contains("/") || name.contains("\\")) {
                    notFound(ex);
                } else {
                    sendFile(ex, "wallpapers/images/" + name);
                }
            } else if (path.matches("/api/[A-Za-z0-9_-]+")) {
                list(ex, path.substring("/api/".length()));
            } else if (path.equals("/weather")) {
                weather(ex);
            } else {
                sendFile(ex, path);
            }
        } catch (IOException | RuntimeException e) {
            try {
                send(ex, 500, TEXT, "server error: " + e.getMessage());
            } catch (IOException | RuntimeException ignored) {
                // answer was already started; nothing more to do
            }
        } finally {
            ex.close();
        }
    }

    // Route 1: list of wallpaper image names found in data/wallpapers/images/.
    private void albumImages(HttpExchange ex) throws IOException {
        List<String> names = new ArrayList<>();
        File[] files = new File(dataDir, "wallpapers/images").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && isImage(f.getName())) {
                    names.add(f.getName());
                }
            }
        }
        Collections.sort(names);
        JsonArray images = new JsonArray();
        for (String name : names) {
            JsonObject item = new JsonObject();
            item.addProperty("image", name);
            images.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", names.isEmpty() ? "false" : "true");
        answer.add("album_images", images);
        send(ex, 200, JSON, gson.toJson(answer));
    }

    // Route 3: a list file from data/api/, with {base} pointing back at this server.
    private void list(HttpExchange ex, String listName) throws IOException {
        File file = new File(dataDir, "api/" + listName + ".json");
        if (!file.isFile()) {
            notFound(ex);
            return;
        }
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        send(ex, 200, JSON, text.replace("{base}", "http://" + hostOf(ex)));
    }

    private String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.:\\[\\]-]+")) {
            return "127.0.0.1:" + getPort();
        }
        return host;
    }

    // Route 4: weather of the place in data/weather/places.json nearest to lat/lon.
    private void weather(HttpExchange ex) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        Double lat = parseNumber(query.get("lat"));
        Double lon = parseNumber(query.get("lon"));
        if (lat == null || lon == null) {
            send(ex, 400, TEXT, "lat and lon must be given as numbers");
            return;
        }
        File file = new File(dataDir, "weather/places.json");
        if (!file.isFile()) {
            notFound(ex);
            return;
        }
        JsonArray places = JsonParser.parseString(
                Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double d = distance(lat, lon,
                    place.get("lat").getAsDouble(), place.get("lon").getAsDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        if (best == null) {
            notFound(ex);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("temperature", best.get("temperature").getAsString());
        answer.addProperty("location", best.get("name").getAsString());
        answer.addProperty("condition", best.get("condition").getAsString());
        answer.addProperty("icon", best.get("icon").getAsString());
        send(ex, 200, JSON, gson.toJson(answer));
    }

    private static Double parseNumber(String text) {
        if (text == null) {
            return null;
        }
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isFinite(value) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Great-circle angle between two points (haversine), in radians.
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1.0, a)));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // badly encoded pair: skip it
            }
        }
        return map;
    }

    // Routes 2 and 5: a file under the data folder; nothing outside it is served.
    private void sendFile(HttpExchange ex, String relative) throws IOException {
        for (String part : relative.split("[/\\\\]")) {
            if (part.equals("..")) {
                notFound(ex);
                return;
            }
        }
        File file = new File(dataDir, relative).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
            notFound(ex);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        send(ex, 200, contentType(file.getName()), body);
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".json")) {
            return JSON;
        }
        if (n.endsWith(".txt")) {
            return TEXT;
        }
        return "application/octet-stream";
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, TEXT, "not found");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
