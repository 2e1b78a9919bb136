/*
 * Carries only the long id of the consumed purchase.
 */
package request;

/**
 * Tells the game's server that the purchase with this id was consumed.
 */
public class PurchaseRequest {
    public long id;
}
