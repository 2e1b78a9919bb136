package app.billing;

/**
 * What the billing service tells the alternate path's purchase manager.
 */
public interface BillingReporter {
    /** The result code of the last billing operation. */
    void onStatus(int status);

    /** The prices of the registered products are known. */
    void reportProductLists();

    /** An owned purchase to verify. */
    void handleVerifyResult(String jsonData);

    /** A new purchase with its signature. */
    void onPurchaseUpdated(String purchaseData, String signature);
}
