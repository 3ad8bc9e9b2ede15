package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server for running and testing the app on one machine. It stands in for the app's wallpaper
 * server (a working replacement) and for the ad servers (a plain stand-in). Every plain-HTTP request
 * reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT);
 * it routes by Host and path, prints one line per request and reads its data from
 * stubs/server/data/. Start it alone with: java stubs/server/StubServer.java 8089
 */
public class StubServer implements HttpHandler {
    static final String WALLPAPER_HOST = "api.wallpaper.example";
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":(\"[^\"]*\"|[-\\d.]+)");

    /**
     * Each request's line as printed, for tests to read.
     */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private final Path data;
    private final List<Map<String, String>> wallpapers;

    StubServer(Path data) throws IOException {
        this.data = data;
        this.wallpapers = readObjects("wallpapers.json");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StubServer(Paths.get("stubs", "server", "data")));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String line = host + " " + path + " " + params;
            System.out.println(line);
            REQUESTS.add(line);
            if (path.startsWith("/images/")) {
                file(exchange, data.resolve("images").resolve(path.substring(8)), "image/png");
            } else if (WALLPAPER_HOST.equals(host)) {
                json(exchange, wallpaper(params));
            } else if (host.endsWith(".adserver.example")) {
                ad(exchange, host + path, params);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- wallpaper server

    /**
     * The wallpaper server's actions, answered in its envelope; an unknown action gives -1.
     */
    private String wallpaper(Map<String, String> params) throws IOException {
        switch (params.getOrDefault("action", "")) {
            case "1":
                return envelope(toJson(sorted(params.get("type"))));
            case "2":
                return envelope(toJson(search(params.getOrDefault("keyword", ""))));
            case "3":
                return envelope(download(params.get("id")));
            case "4":
                return envelope(read("recommend_switch.json"));
            case "5":
                List<Map<String, String>> apps = readObjects("recommend_apps.json");
                int size = Integer.parseInt(params.getOrDefault("size", "10"));
                int from = Math.min(apps.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
                return envelope(toJson(apps.subList(from, Math.min(apps.size(), from + size))));
            case "6":
                return envelope(read("version.json"));
            default:
                return "{\"status\":-1,\"message\":\"Action出错\",\"data\":null}";
        }
    }

    /**
     * One home tab's list: 0 newest first, 1 most downloads, 2 most praise, 3 by category.
     */
    private synchronized List<Map<String, String>> sorted(String type) {
        List<Map<String, String>> list = new ArrayList<>(wallpapers);
        switch (String.valueOf(type)) {
            case "1":
                list.sort(Comparator.comparing((Map<String, String> w) -> Integer.parseInt(w.get("downloads_show"))).reversed());
                break;
            case "2":
                list.sort(Comparator.comparing((Map<String, String> w) -> Integer.parseInt(w.get("praise"))).reversed());
                break;
            case "3":
                list.sort(Comparator.comparing((Map<String, String> w) -> w.get("category")));
                break;
            default:
                list.sort(Comparator.comparing((Map<String, String> w) -> w.get("time")).reversed());
        }
        return list;
    }

    /**
     * The wallpapers whose name or category holds the keyword.
     */
    private synchronized List<Map<String, String>> search(String keyword) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> wallpaper : wallpapers) {
            if (!keyword.isEmpty() && (wallpaper.get("name") + wallpaper.get("category")).contains(keyword)) {
                found.add(wallpaper);
            }
        }
        return found;
    }

    /**
     * Counts one more download of the wallpaper id and answers its count.
     */
    private synchronized String download(String id) {
        for (Map<String, String> wallpaper : wallpapers) {
            if (wallpaper.get("id").equals(id)) {
                int count = Integer.parseInt(wallpaper.get("downloads_show")) + 1;
                wallpaper.put("downloads_show", String.valueOf(count));
                return "\"" + count + "\"";
            }
        }
        return "null";
    }

    private static String envelope(String data) {
        return "{\"status\":0,\"message\":\"\",\"data\":" + data + "}";
    }

    // ---------------------------------------------------------------- ad servers (a plain stand-in)

    private void ad(HttpExchange exchange, String url, Map<String, String> params) throws IOException {
        if (url.equals("api.v2.sdk.adserver.example/v1/distribute")) {
            // the platform configs of one ad format for an app key; none for an unknown key
            Path configs = data.resolve("ad/configs").resolve(params.get("appId") + "-" + params.get("adFormat") + ".json");
            json(exchange, envelope(Files.exists(configs) ? read(configs) : "[]"));
        } else if (url.equals("api.v2.sdk.adserver.example/v1/event")) {
            json(exchange, envelope("null"));
        } else if (url.equals("as.adserver.example/v2/cts/ch/1")) {
            // the fmobi ad spaces of an aid
            Path adspace = data.resolve("ad/adspace").resolve(params.get("aid") + ".json");
            json(exchange, Files.exists(adspace) ? envelope(read(adspace)) : "{\"status\":1,\"message\":\"no ad\",\"data\":null}");
        } else if (url.startsWith("static.adserver.example/ad/api/") && url.endsWith(".jhtml")) {
            // statistics and fmobi ad requests; a post must be signed
            boolean signed = exchange.getRequestHeaders().getFirst("TOKEN") != null;
            if (signed || !"POST".equals(exchange.getRequestMethod())) {
                json(exchange, "{\"code\":0,\"msg\":\"ok\"}");
            } else {
                send(exchange, 401, "text/plain", new byte[0]);
            }
        } else if (url.equals("static.adserver.example/click") && "1".equals(params.get("acttype"))) {
            // an fmobi click-through: where to download the app, and the click's id
            json(exchange, "{\"ret\":0,\"data\":{\"dstlink\":\"http://static.adserver.example/apk/"
                    + params.get("app") + ".apk\",\"clickid\":\"" + Long.toHexString(System.nanoTime()) + "\"}}");
        } else if (url.equals("static.adserver.example/track")) {
            json(exchange, "{\"ret\":0}");
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Reads a JSON array of flat objects, one object to a line; values stay as JSON text.
     */
    private List<Map<String, String>> readObjects(String name) throws IOException {
        List<Map<String, String>> objects = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            Matcher matcher = FIELD.matcher(line);
            Map<String, String> object = new LinkedHashMap<>();
            while (matcher.find()) {
                object.put(matcher.group(1), matcher.group(2));
            }
            if (!object.isEmpty()) {
                objects.add(object);
            }
        }
        return objects;
    }

    private static String toJson(List<Map<String, String>> objects) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> object : objects) {
            json.append(json.length() > 1 ? "," : "").append('{');
            String comma = "";
            for (Map.Entry<String, String> field : object.entrySet()) {
                json.append(comma).append('"').append(field.getKey()).append("\":").append(field.getValue());
                comma = ",";
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private String read(String name) throws IOException {
        return read(data.resolve(name));
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, Path file, String type) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, type, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
