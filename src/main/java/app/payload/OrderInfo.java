/*
 * Request body with an order's id, package, title and description nested under a data object.
 */
package app.payload;

/**
 * An order record sent to the game's server.
 */
public class OrderInfo {
    public Data data = new Data();

    public static class Data {
        public String orderId;
        public String packageName;
        public String title;
        public String description;
    }
}
