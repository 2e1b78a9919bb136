/*
 * Interstitial form of AdBase. Subclasses supply loading and showing, while this class stores the
 * listener, builds the storage key and sets the ad type tag. canShow requires an ad that is loaded
 * and under both of its limits, and reload simply calls preload again.
 */
package lorveno;

import android.content.Context;

public abstract class InterstitialAd extends AdBase {
    /**
     * Filled in by the static block at class initialisation, so the key is complete when AdBase's
     * constructor reads prefKey.
     */
    private static String keyPrefix = "";

    static {
        keyPrefix = ak.a_2.d(new byte[]{}, "");
    }

    private InterstitialListener listener;

    public InterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(ak.a_2.d(new byte[]{}, ""));
    }

    public InterstitialListener getListener() { return listener; }

    public void setListener(InterstitialListener listener) { this.listener = listener; }

    public abstract boolean isLoaded();

    public abstract void showAd(String placement);

    public abstract void preload();

    public void reload() { preload(); }

    @Override
    String prefKey() { return keyPrefix + adUnitId; }

    public boolean canShow() { return isLoaded() && !isLimited(); }
}
