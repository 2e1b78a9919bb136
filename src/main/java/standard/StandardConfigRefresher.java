/*
 * refresh sends the device description under the name config, and its callback passes the reply
 * body to applyConfig. Only a reply that applies publishes CONNECTED on the EventBus. applyConfig
 * validates the JSON, writes it into SessionStore, RemoteConfig and ConfigManager in a fixed
 * order, and finally points RevenueTracker at the stored extras.
 */
package standard;

import android.text.TextUtils;

import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import org.json.JSONObject;

import app.analytics.RevenueTracker;
import app.config.ConfigManager;
import app.config.RemoteConfig;
import app.config.SessionStore;
import app.connection.ConfigManager.ConnectionState;
import app.data.Response;
import app.events2.EventBus;
import app.events2.EventType;
import app.messaging.EventReporter;
import app.utils.AppUtils;
import app.utils.DeviceChecks;
import callback.ResultCallback;
import event.EventData;

/**
 * Fetches the remote config from the game's server (sending the device's description) and applies the reply to
 * {@link SessionStore}, {@link RemoteConfig} and {@link ConfigManager}; then the standard path is connected.
 */
public class StandardConfigRefresher {

    private static final StandardConfigRefresher INSTANCE = new StandardConfigRefresher();

    public static StandardConfigRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventReporter.getInstance().sendEventDefault("config", AppUtils.jsonToMap(DeviceChecks.getDeviceInfo(AppContext.getApplication())),
                new ResultCallback() {
                    @Override
                    public void onResult(EventData data) {
                        // An empty or rejected reply publishes nothing, so the connection state
                        // stays as it was.
                        if (applyConfig(data.body)) {
                            EventBus.getInstance().publish(EventType.CONNECTION_STATE, ConnectionState.CONNECTED);
                        }
                    }
                });
    }

    /** Applies a config reply; false when it holds none. */
    public boolean applyConfig(String json) {
        // Null and empty both count as no config.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Response response;
        try {
            response = JsonMapper.gson().fromJson(json, Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A non-zero errorCode or missing data rejects the reply before any store is written, so
        // nothing is partly updated.
        if (response == null || response.errorCode != 0 || response.data == null) {
            return false;
        }
        // SessionStore must be written first, because the token and extras read at the end come
        // from it. Writing it later would hand ConfigManager and RevenueTracker the previous
        // reply's values.
        SessionStore.getInstance().setResponse(response.data);
        // RemoteConfig receives both the raw text and the parsed response.
        RemoteConfig.getInstance().parseAndStore(json);
        RemoteConfig.getInstance().handleResponse(response);
        JSONObject policy = null;
        try {
            // Round-trips the policy through Gson to get an org.json view of the same data. If
            // that throws, policy stays null and ConfigManager is still called with the typed
            // policy.
            policy = new JSONObject(JsonMapper.gson().toJson(response.data.policy));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigManager.getInstance().applyConfig(response.data.policy, policy);
        ConfigManager.getInstance().setUserId(SessionStore.getInstance().getToken());
        RevenueTracker.getInstance().setConfigId(SessionStore.getInstance().getExtrasJson());
        return true;
    }
}
