/*
 * Callback contract for ad lifecycle events, each reported with the placement id it concerns.
 */
package app.ads;

public interface AdListener {
    void onAdOpened(String placementId);

    void onAdFailed(String placementId);

    void onAdDisplayed(String placementId);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);

    void onAdLoaded(String placementId);
}
