/*
 * Adds a placement-named reward callback to the banner listener's callbacks.
 */
package app.ads2;

public interface AdEventListener extends BannerAdListener {
    public void onUserRewarded(String placement);
}
