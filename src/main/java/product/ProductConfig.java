/*
 * Holds a list of items, each a product id with a long minVersion.
 */
package product;

import java.util.List;

/**
 * The game's server's list of timed products: each product id and the server time (ms) it runs until.
 */
public class ProductConfig {
    public List<Item> items;

    public static class Item {
        public String productId;
        public long minVersion;
    }
}
