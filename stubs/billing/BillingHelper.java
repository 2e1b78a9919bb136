// Stand-in for the Play Billing service facade (the app's billing library): products, prices and purchases.
package billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers unpaid: it knows the products it is told of and the prices a caller sets; a billing flow ends without a
 * purchase ({@link #USER_CANCELED}); a purchase exists only when a caller makes one with {@link #purchase}.
 * The reporter registered last (either path's kind) is told what happens.
 */
public class BillingHelper {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    /** The product ids each billing flow was launched for. */
    public static final List<String> launchedFlows = new ArrayList<>();

    private static Object reporter;
    private static boolean connected;
    private static String key;
    private static final Set<String> inApp = new HashSet<>();
    private static final Set<String> subscriptions = new HashSet<>();
    private static final Map<String, String[]> prices = new HashMap<>();
    private static final List<String[]> purchases = new ArrayList<>();

    protected BillingHelper() {
    }

    public static void register(Activity activity, BillingReporter billingReporter) {
        connect(billingReporter);
    }

    protected static void connect(Object billingReporter) {
        reporter = billingReporter;
        connected = true;
        status(OK);
    }

    public static boolean isBillingInitSuccess() {
        return connected;
    }

    public static boolean isSubscription(String productId) {
        return subscriptions.contains(productId);
    }

    public static void setSessionExpiry(String value) {
        key = value;
    }

    public static void registerProducts(String[] inAppIds, String[] subscriptionIds) {
        add(inApp, inAppIds);
        add(subscriptions, subscriptionIds);
    }

    private static void add(Set<String> set, String[] ids) {
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    set.add(id);
                }
            }
        }
    }

    /** Sets what the store answers for a product: its price text and currency. */
    public static void setProductDetails(String productId, String price, String currency) {
        prices.put(productId, new String[]{price, currency});
    }

    public static String getPrice(String productId) {
        String[] details = known(productId) ? prices.get(productId) : null;
        return details == null ? null : details[0];
    }

    public static String getCurrency(String productId) {
        String[] details = known(productId) ? prices.get(productId) : null;
        return details == null ? null : details[1];
    }

    private static boolean known(String productId) {
        return inApp.contains(productId) || subscriptions.contains(productId);
    }

    /** Queries the owned purchases (each handed on to verify) and the product details. */
    public static void refresh() {
        if (!connected) {
            return;
        }
        for (String[] purchase : new ArrayList<>(purchases)) {
            if (reporter instanceof BillingReporter) {
                ((BillingReporter) reporter).onPurchaseEvent(purchase[0]);
            } else if (reporter instanceof app.billing.BillingReporter) {
                ((app.billing.BillingReporter) reporter).handleVerifyResult(purchase[0]);
            }
        }
        if (reporter instanceof BillingReporter) {
            ((BillingReporter) reporter).syncProducts();
        } else if (reporter instanceof app.billing.BillingReporter) {
            ((app.billing.BillingReporter) reporter).reportProductLists();
        }
    }

    /** The billing flow: the user leaves without paying. */
    public static void launchBillingFlow(String productId) {
        launchedFlows.add(productId);
        status(USER_CANCELED);
    }

    /** A purchase made by the caller (a test): kept as owned and reported with its signature. */
    public static void purchase(String json, String signature) {
        purchases.add(new String[]{json, signature});
        if (reporter instanceof BillingReporter) {
            ((BillingReporter) reporter).onStoreEvent(json, signature);
        } else if (reporter instanceof app.billing.BillingReporter) {
            ((app.billing.BillingReporter) reporter).onPurchaseUpdated(json, signature);
        }
    }

    private static void status(int code) {
        if (reporter instanceof BillingReporter) {
            ((BillingReporter) reporter).onStatus(code);
        } else if (reporter instanceof app.billing.BillingReporter) {
            ((app.billing.BillingReporter) reporter).onStatus(code);
        }
    }

    public static void onResume(Activity activity) {
        refresh();
    }

    public static void onDestroy(Activity activity) {
        connected = false;
        reporter = null;
    }
}
