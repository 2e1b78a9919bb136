/*
 * Sends a request object to the game's server and hands the reply back on the main thread.
 * sendEventDefault turns the request into JSON on the caller's thread, then queues post on one
 * background thread. post's reply is wrapped in an EventData named after the path, and the
 * callback is posted to AppContext's main-thread Handler. baseUrl is shared with StoreManager,
 * which calls post directly, and it must be set before any call.
 */
package app.messaging;

import android.text.TextUtils;

import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import billing2.ElapsedTimer;
import callback.ResultCallback;
import event.EventData;

/**
 * The game's server client: posts a request as JSON to {@link #baseUrl} + path on a background thread and hands
 * the reply to the callback on the main thread. Each reply's Date sets the server clock ({@link ElapsedTimer}).
 */
public class EventReporter {

    /** The game's server; nothing is sent while it is empty. */
    public static String baseUrl = "";

    private static final EventReporter INSTANCE = new EventReporter();

    /**
     * One worker thread, so requests run one at a time in the order they were queued. A slow
     * server, up to 5 s to connect plus 5 s to read, delays every request behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /** Returns whether the request was handed to the server; the callback then gets the reply (null body on failure). */
    public boolean sendEventDefault(final String path, Object request, final ResultCallback callback) {
        // Checked on the caller's thread, so a request made before baseUrl is set is dropped
        // rather than queued, and its callback never runs.
        if (TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        // The object is serialized now, not when the task runs, so changes made to it after this
        // call are not sent.
        final String body = JsonMapper.gson().toJson(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final EventData data = new EventData();
                data.name = path;
                // baseUrl is read again when the task runs, and the two strings are joined as they
                // are; with paths such as "items/config", baseUrl must end with the separator.
                data.body = post(baseUrl + path, body);
                // The callback always gets its EventData, even when post failed, in which case
                // body is null.
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(data);
                    }
                });
            }
        });
        return true;
    }

    /** Posts the JSON body; the reply's body, or null when the server did not answer 200. */
    public static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // try-with-resources closes the request stream before the status is read.
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the status; a timeout or refused
            // connection throws here and ends in the catch with null.
            int code = connection.getResponseCode();
            // getDate is 0 when the reply has no Date header, and then the clock is left as it
            // was; the sync comes before the status check, so error replies also set it.
            if (connection.getDate() > 0) {
                ElapsedTimer.getInstance().sync(connection.getDate());
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = input.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
