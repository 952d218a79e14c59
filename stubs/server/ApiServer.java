/*
 * STAND-IN for the app's API server: its settings and purchase-code licence server can't be had
 * here. It serves the settings action from a JSON data file (read anew on each request; an
 * unreadable file answers HTTP 500), refuses every purchase verification (p_count 0, as the
 * licence server does for a code it doesn't know) and serves the stream files under streams/.
 *
 * Start it from the project root:  java stubs/server/ApiServer.java [port] [settings file]
 * (port 8089 and stubs/server/settings.json by default; the app's api_base_url points there).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path settings = Paths.get(args.length > 1 ? args[1] : "stubs/server/settings.json");
        Path streams = Paths.get("stubs/server/streams").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api", exchange -> {
            String action = query(exchange).getOrDefault("action", "");
            if (action.equals("settings")) {
                byte[] body;
                try {
                    body = Files.readAllBytes(settings);
                } catch (IOException e) {
                    send(exchange, 500, "text/plain", "Settings are not available".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, "application/json", body);
            } else if (action.equals("verify")) {
                send(exchange, 200, "application/json",
                        "{\"error\":true,\"message\":\"Unknown purchase code\",\"p_count\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Unknown action".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/streams/", exchange -> {
            Path file = streams.resolve(exchange.getRequestURI().getPath().substring("/streams/".length())).normalize();
            if (!file.startsWith(streams) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "No such stream".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getFileName().toString();
            String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wav") ? "audio/wav"
                    : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file));
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("API server stand-in on http://localhost:" + port + "/ serving " + settings);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
