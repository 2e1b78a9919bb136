/*
 * Pairs a product id with its order id, using public fields and no behaviour.
 */
package com.appsflyer;

/**
 * A purchase record sent to the game: the product id and its order id.
 */
public class PurchaseRecord {
    public String id;
    public String orderId;
}
