/*
 * Request body with one label nested under a data object.
 */
package app.payload;

/**
 * A consumed purchase sent to the game's server.
 */
public class CountResult {
    public Data data = new Data();

    public static class Data {
        public String label;
    }
}
