/*
 * Carries only the long id of the product being asked about.
 */
package request;

/**
 * Asks the game's server whether the product with this id may be bought.
 */
public class BillingFlowRequest {
    public long id;
}
