/*
 * Stand-in for the warehouse owner's track server, run on this machine with
 * `java stubs/server/TrackServer.java PORT TOKEN SAMPLE`. It serves POST /api/track: a wrong
 * bearer token gets 401; a body with "points" has them kept per "day" and printed, and the reply
 * is {"count": points kept that day, "sample": SAMPLE}; a body {"on": false} is printed as
 * tracking off.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackServer {
    private static final Pattern DAY = Pattern.compile("\"day\"\\s*:\\s*(\\d+)");
    private static final Pattern POINT = Pattern.compile("\\[\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*\\]");
    private static final Pattern OFF = Pattern.compile("\"on\"\\s*:\\s*false");

    private static final Map<String, Integer> kept = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String token = args[1];
        int sample = Integer.parseInt(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/track", exchange -> {
            try {
                handle(exchange, token, sample);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("track server on 127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange, String token, int sample) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("authorization"))) {
            System.out.println("refused: wrong token");
            reply(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (OFF.matcher(body).find()) {
            System.out.println("tracking off");
            reply(exchange, 200, "{\"ok\":true}");
            return;
        }
        Matcher day = DAY.matcher(body);
        String key = day.find() ? day.group(1) : "?";
        Matcher point = POINT.matcher(body);
        int count = kept.getOrDefault(key, 0);
        while (point.find()) {
            count++;
            System.out.println("day " + key + " point t=" + point.group(1) + " lat=" + Long.parseLong(point.group(2)) / 1e5
                    + " lon=" + Long.parseLong(point.group(3)) / 1e5 + " acc=" + point.group(4));
        }
        kept.put(key, count);
        System.out.println("day " + key + ": " + count + " points kept");
        reply(exchange, 200, "{\"count\":" + count + ",\"sample\":" + sample + "}");
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("content-type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
