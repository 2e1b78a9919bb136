/*
 * Callbacks through which an interstitial reports opening, closing and failure, each receiving the
 * ad itself.
 */
package lorveno;

public interface InterstitialListener {
    void onAdOpened(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad);

    void onAdFailed(InterstitialAd ad);
}
