// A plain stand-in for the club portal, whose own server and weather data can't be had here.
// It serves the club list from clubs.json beside it and a small weather page per club and item.
// Run from the project folder: java stubs/PortalStub.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalStub {

    static void send(HttpExchange exchange, int status, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        String clubs = Files.readString(Path.of("stubs", "clubs.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/R1B31/text/help/clubs.php", exchange -> send(exchange, 200, "application/json", clubs));
        server.createContext("/R1B31/text/help/weerstation.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String item = query.getOrDefault("item", "");
            Matcher club = Pattern.compile("\"" + Pattern.quote(query.getOrDefault("clubcode", "")) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(clubs);
            if (!club.find() || !Arrays.asList("weerbericht", "weersverwachting", "daglicht", "buienradar", "vlotpositie").contains(item))
                send(exchange, 404, "text/plain", "not found");
            else
                send(exchange, 200, "text/html", "<html><body><h1 style=\"color:#036\">" + item + "</h1><p>" + club.group(1) + "</p></body></html>");
        });
        server.start();
        System.out.println("portal stand-in on http://127.0.0.1:" + args[0] + "/");
    }
}
