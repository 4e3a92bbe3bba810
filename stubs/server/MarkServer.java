/*
 * Stand-in for the app's server, which the code names by a fixed address that is not to be had
 * here: the protocol that the app's tasks speak, with the marks kept in memory. JDK only; it
 * listens on 127.0.0.1:
 *
 *     java stubs/server/MarkServer.java [port]      (8080 when no port is given)
 *
 * POST /pokemap/create (form fields pokemon, lat, lng) stores a mark made now.
 * GET /pokemap/sort/{window}[/{pokemon}] and
 * GET /pokemap/sort/{window}/{swLat}/{swLng}/{neLat}/{neLng}/{zoom}/{pokemon} answer a JSON array,
 * newest first, of the marks made within the window ("1", "4", "24" hours, "7" days), of that kind
 * or name ("all" for any, case ignored) and inside the bounds. A bad window or number is 400.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MarkServer {

    private static final long HOUR = 60 * 60 * 1000L;

    /** Oldest first; the server's one dispatcher thread is the only one that touches it. */
    private static final ArrayList<Mark> marks = new ArrayList<>();

    static class Mark {
        String pokemon;
        double lat;
        double lng;
        long created;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pokemap/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().substring("/pokemap/".length()).split("/", -1);
                int status = 200;
                String body;
                try {
                    if (exchange.getRequestMethod().equals("POST") && path.length == 1 && path[0].equals("create")) {
                        body = create(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    } else if (exchange.getRequestMethod().equals("GET") && path[0].equals("sort")
                            && (path.length == 2 || path.length == 3 || path.length == 8)) {
                        body = sort(path);
                    } else {
                        status = 404;
                        body = "not found";
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    status = 400;
                    body = "bad request: " + e.getMessage();
                }
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        System.out.println("MarkServer listening on http://127.0.0.1:" + port + "/pokemap/");
    }

    static String create(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        Mark mark = new Mark();
        mark.pokemon = fields.get("pokemon");
        if (mark.pokemon == null) {
            throw new IllegalArgumentException("pokemon is missing");
        }
        mark.lat = Double.parseDouble(fields.get("lat"));
        mark.lng = Double.parseDouble(fields.get("lng"));
        mark.created = System.currentTimeMillis();
        marks.add(mark);
        return toJson(mark);
    }

    /** path: "sort", the window, then either nothing, the kind, or the bounds, zoom and kind. */
    static String sort(String[] path) {
        long since = System.currentTimeMillis() - window(path[1]);
        String kind = path.length == 2 ? "all" : path[path.length - 1];
        double minLat = -90, maxLat = 90, minLng = -180, maxLng = 180;
        if (path.length == 8) {
            double swLat = Double.parseDouble(path[2]);
            double swLng = Double.parseDouble(path[3]);
            double neLat = Double.parseDouble(path[4]);
            double neLng = Double.parseDouble(path[5]);
            Float.parseFloat(path[6]);
            minLat = Math.min(swLat, neLat);
            maxLat = Math.max(swLat, neLat);
            minLng = Math.min(swLng, neLng);
            maxLng = Math.max(swLng, neLng);
        }
        StringBuilder json = new StringBuilder("[");
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark mark = marks.get(i);
            if (mark.created >= since
                    && (kind.equalsIgnoreCase("all") || kind.equalsIgnoreCase(mark.pokemon))
                    && mark.lat >= minLat && mark.lat <= maxLat && mark.lng >= minLng && mark.lng <= maxLng) {
                json.append(json.length() > 1 ? "," : "").append(toJson(mark));
            }
        }
        return json.append("]").toString();
    }

    static long window(String window) {
        switch (window) {
            case "1":
            case "4":
            case "24":
                return Integer.parseInt(window) * HOUR;
            case "7":
                return 7 * 24 * HOUR;
            default:
                throw new IllegalArgumentException("unknown window " + window);
        }
    }

    static String toJson(Mark mark) {
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mark.created));
        return "{\"pokemon\": \"" + mark.pokemon.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\", \"lat\": " + mark.lat + ", \"lng\": " + mark.lng + ", \"created\": \"" + created + "\"}";
    }
}
