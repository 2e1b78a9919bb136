/*
 * Callbacks that BannerAdManager relays from the banner's events; each call it makes passes the
 * literal "" as the placement.
 */
package app.ads2;

public interface BannerAdListener {
    public void onAdLoaded(String placement);

    public void onAdLoadFailed(String placement);

    public void onAdDisplayed(String placement);

    public void onAdDisplayFailed(String placement);

    public void onAdClicked(String placement);

    public void onAdClosed(String placement);
}
