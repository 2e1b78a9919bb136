/*
 * Wraps a single StoreEntry whose three strings are sent together as one report.
 */
package request;

/**
 * Reports a purchase to the game's server: its JSON, signature and the app's package.
 */
public class StoreRequest {
    public StoreEntry entry;

    public static class StoreEntry {
        public String json;
        public String signature;
        public String packageName;
    }
}
