package com.appsflyer;

/**
 * A purchase record sent to the game: the product id and its order id.
 */
public class h_2 {
    public String id;
    public String orderId;
}
