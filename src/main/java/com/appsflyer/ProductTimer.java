/*
 * Pairs a product id with the long Lr, using public fields and no behaviour.
 */
package com.appsflyer;

/**
 * A product's timer sent to the game: the product id and a time in milliseconds.
 */
public class ProductTimer {
    public String id;
    public long Lr;
}
