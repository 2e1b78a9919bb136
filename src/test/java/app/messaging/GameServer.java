/*
 * Runs an HTTP server on a free loopback port and points EventReporter.baseUrl at it on
 * construction; stop clears the base URL again. Each request is recorded as "path body" and
 * answered with status 200 and the reply function's text. Tests wait for requests with request or
 * until, which pump the Robolectric main looper while they wait.
 */
package app.messaging;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/** The game's server for tests: 127.0.0.1, records each request "path body", answers with the given function. */
public class GameServer {
    /**
     * A copy-on-write list, because the server thread adds entries while the test thread iterates
     * over them.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public GameServer(BiFunction<String, String, String> reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the address when
        // baseUrl is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
            requests.add(path + " " + body);
            // The reply function's text is sent as UTF-8, and its exact byte count is given as the
            // response length.
            byte[] out = reply.apply(path, body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        EventReporter.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        // Clears the base URL, so the port of a stopped server does not stay set.
        EventReporter.baseUrl = "";
    }

    /** The first request holding the text; waits for it (5 s). */
    public String request(String text) {
        // until gives up after 5 s without failing, in which case find returns null here.
        until(() -> find(text) != null);
        return find(text);
    }

    private String find(String text) {
        for (String r : requests) {
            if (r.contains(text)) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 5_000_000_000L;
        // Each round idles the main looper so posted callbacks run, then sleeps 10 ms so the
        // server thread can proceed; an interrupt ends the wait early.
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One last idle runs any tasks posted just before the condition came true.
        ShadowLooper.idleMainLooper();
    }
}
