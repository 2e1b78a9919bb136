/*
 * Reads SessionStore's stored reply on each call and keeps nothing itself. The country code and
 * extras JSON pass straight through, and getAppInfo wraps the expiry as text.
 */
package config;

import app.config.SessionStore;

/**
 * The alternate path's name for {@link SessionStore}: the stored reply of the config server.
 */
public class SdkInfoStore {

    private static final SdkInfoStore INSTANCE = new SdkInfoStore();

    public static SdkInfoStore getInstance() {
        return INSTANCE;
    }

    public String getIpCountryCode() {
        return SessionStore.getInstance().getIpCountryCode();
    }

    public String getInfoJson() {
        return SessionStore.getInstance().getExtrasJson();
    }

    /** The billing key: the same value the standard path hands billing as its session expiry. */
    public AppInfo getAppInfo() {
        // Creates a fresh AppInfo on every call, so callers never share a stored one.
        AppInfo info = new AppInfo();
        info.devKey = "" + SessionStore.getInstance().getExpiry();
        return info;
    }

    public static class AppInfo {
        public String devKey;
    }
}
