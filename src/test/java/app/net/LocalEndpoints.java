/*
 * Serves test endpoints on a loopback port. Each path answers after its own delay, with its own
 * status and its path as the body. Requests run on a cached thread pool, so a slow path does not
 * hold up the others. Callers add paths and use the URL that comes back; idleUntil pumps the main
 * looper while they wait for a result.
 */
package app.net;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test endpoints on 127.0.0.1: each path answers its status and body after its delay. */
public class LocalEndpoints {
    private final HttpServer server;

    public LocalEndpoints() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String add(String path, final int status, final long delayMillis) {
        server.createContext(path, exchange -> {
            try {
                // The delay runs on a pool thread. If it is interrupted or the write fails, the
                // exchange is closed with no body written.
                Thread.sleep(delayMillis);
                byte[] body = path.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (InterruptedException | IOException e) {
                exchange.close();
            }
        });
        // The URL uses the port chosen when the server bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is read once more, so the result reflects the final state even after the
        // deadline passes.
        return condition.getAsBoolean();
    }
}
