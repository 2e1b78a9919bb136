package billing;

/**
 * What the billing service tells the standard path's billing manager.
 */
public interface BillingReporter {
    /** The prices of the registered products are known. */
    void syncProducts();

    /** The result code of the last billing operation. */
    void onStatus(int code);

    /** An owned purchase to verify. */
    void onPurchaseEvent(String jsonString);

    /** A new purchase with its signature. */
    void onStoreEvent(String json, String cookie);
}
