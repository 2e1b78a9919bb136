/*
 * Holds a long id, an int status, and an item nesting a product id with the StoreEntry reported
 * for it.
 */
package product;

import request.StoreRequest;

/**
 * The game's server's state of a reported purchase: its id, status and the product with the stored report.
 */
public class PurchaseStatus {
    public long id;
    public int status;
    public Item item;

    public static class Item {
        public String productId;
        public StoreRequest.StoreEntry entry;
    }
}
