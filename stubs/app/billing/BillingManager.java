// Stand-in for the Play Billing service facade under the alternate path's name (see billing.BillingHelper).
package app.billing;

import android.app.Activity;

/**
 * The same billing service as {@link billing.BillingHelper}, with the alternate path's names.
 */
public class BillingManager extends billing.BillingHelper {

    public static void register(Activity activity, BillingReporter billingReporter) {
        connect(billingReporter);
    }

    public static void setDevKey(String devKey) {
        setSessionExpiry(devKey);
    }

    public static void updateProductLists(String[] inAppIds, String[] subscriptionIds) {
        registerProducts(inAppIds, subscriptionIds);
    }

    public static boolean isVoucherKnown(String productId) {
        return isSubscription(productId);
    }
}
