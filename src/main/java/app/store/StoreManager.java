/*
 * Posts an object's JSON to baseUrl itself, with no path, on a background thread. It parses the
 * reply as a ServerMessage and publishes it on EventBus from the main thread. It shares baseUrl
 * and EventReporter.post, and so the clock sync, with EventReporter, but uses its own executor, so
 * its saves are not ordered with EventReporter's requests.
 */
package app.store;

import android.text.TextUtils;

import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.events.EventBus;
import app.events.EventType;
import app.messaging.EventReporter;
import app.net.ServerMessage;

/**
 * The alternate path's store: saves an object on the game's server (as JSON, on a background thread) and
 * publishes each reply as a {@link EventType#MESSAGE} {@link ServerMessage} on the main thread.
 */
public class StoreManager {

    private static final StoreManager INSTANCE = new StoreManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static StoreManager getInstance() {
        return INSTANCE;
    }

    /** Returns whether the object was handed to the server. */
    public boolean save(Object object) {
        if (TextUtils.isEmpty(EventReporter.baseUrl)) {
            return false;
        }
        final String body = JsonMapper.gson().toJson(object);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply = EventReporter.post(EventReporter.baseUrl, body);
                // A failed or empty reply publishes nothing, so listeners hear only saves the
                // server answered.
                if (TextUtils.isEmpty(reply)) {
                    return;
                }
                ServerMessage parsed = null;
                try {
                    parsed = JsonMapper.gson().fromJson(reply, ServerMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply Gson cannot parse, or that parses to null, still publishes as an empty
                // message; type is also forced from null to empty so listeners can compare it
                // without a null check.
                final ServerMessage message = parsed != null ? parsed : new ServerMessage();
                if (message.type == null) {
                    message.type = "";
                }
                // json always holds the raw reply, replacing any json key the server sent.
                message.json = reply;
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().publish(EventType.MESSAGE, message);
                    }
                });
            }
        });
        return true;
    }
}
