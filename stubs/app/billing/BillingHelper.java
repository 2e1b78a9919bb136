// Stand-in for the Play Billing service facade under the alternate path's name (see billing.BillingHelper).
package app.billing;

/**
 * The same billing service as {@link billing.BillingHelper}.
 */
public class BillingHelper extends billing.BillingHelper {
}
