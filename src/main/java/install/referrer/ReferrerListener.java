/*
 * Receives the install referrer after ReferrerTracker has sent its analytics event, reported it
 * and saved it.
 */
package install.referrer;

public interface ReferrerListener {
    void onReferrerReceived(String referrer);
}
