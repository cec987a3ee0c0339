/*
 * Runs an in-process HTTP server on a free loopback port. It answers every request under
 * /api/track with the current code and reply, after recording the body and authorization header in
 * arrival order. Tests pass base() to the app and stop the server with close().
 */
package com.lorvefen.bramenix;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local /api/track endpoint for the tests: records each body and its bearer, answers code and reply. */
final class OwnerServer implements AutoCloseable {
    final HttpServer server;
    final List<String> bodies = new CopyOnWriteArrayList<>();
    final List<String> auths = new CopyOnWriteArrayList<>();
    /**
     * Volatile because tests change code and reply while the server thread reads them.
     */
    volatile int code = 200;
    volatile String reply = "{\"sample\": 10}";

    OwnerServer() throws IOException {
        // Port 0 lets the system pick a free port, which base() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/track", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            auths.add(exchange.getRequestHeaders().getFirst("authorization"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream stream = exchange.getResponseBody()) { stream.write(out); }
        });
        server.start();
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
