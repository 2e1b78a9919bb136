/*
 * Request body with the app key, version and package nested under a data object, so its JSON puts
 * them under a data key.
 */
package app.payload;

/**
 * A purchase sent to the game's server: the purchase JSON, its signature and the app's package.
 */
public class AppInfo {
    public Data data = new Data();

    public static class Data {
        public String appKey;
        public String appVersion;
        public String packageName;
    }
}
