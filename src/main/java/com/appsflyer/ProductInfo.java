/*
 * Holds one product's details as public fields, with no behaviour of its own.
 */
package com.appsflyer;

/**
 * A product sent to the game: its id, price text, currency and type.
 */
public class ProductInfo {
    public String id;
    public String Kx;
    public String Ky;
    public String type;
}
