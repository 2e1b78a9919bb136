/*
 * Holds no state of its own. Every call reads the RemoteConfig and SessionStore singletons at the
 * moment it is made, so each result reflects what they hold then. getConfig combines both into one
 * envelope, and the other getters pass their name and default straight through.
 */
package config;

import app.config.RemoteConfig;
import app.config.SessionStore;
import app.net.response.ConfigResponse;

/**
 * The alternate path's name for {@link RemoteConfig}: the remote config and its values.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new envelope on each call, so callers never share or alter one another's copy.
     */
    public ConfigResponse.ConfigEnvelope getConfig() {
        ConfigResponse.ConfigEnvelope envelope = new ConfigResponse.ConfigEnvelope();
        envelope.body = RemoteConfig.getInstance().getConfig();
        envelope.token = SessionStore.getInstance().getToken();
        return envelope;
    }

    /**
     * The refresh rate is RemoteConfig's threshold, passed through unchanged.
     */
    public float getRefreshRate() {
        return RemoteConfig.getInstance().getThreshold();
    }

    public boolean getEnableFunc(String name) {
        return RemoteConfig.getInstance().getEnableFunc(name);
    }

    public boolean getBooleanValue(String name, boolean defaultValue) {
        return RemoteConfig.getInstance().getBooleanValue(name, defaultValue);
    }

    public float getNumberValue(String name, float defaultValue) {
        return RemoteConfig.getInstance().getNumberValue(name, defaultValue);
    }

    public String getStringValue(String name, String defaultValue) {
        return RemoteConfig.getInstance().getStringValue(name, defaultValue);
    }
}
