/*
 * Rewarded counterpart of InterstitialAd, with its own key prefix and type tag. canShow again
 * requires a loaded ad that has reached neither its session limit nor its total limit. getListener
 * and getCallback return the same stored listener.
 */
package lorveno;

import android.content.Context;

public abstract class RewardedAd extends AdBase {
    private static String keyPrefix = "";

    static {
        // Assigned at class initialisation, before AdBase's constructor calls prefKey, so the key
        // it builds already includes this prefix.
        keyPrefix = ak.a_2.d(new byte[]{}, "");
    }

    private RewardedListener listener;

    public RewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(ak.a_2.d(new byte[]{}, ""));
    }

    public abstract boolean isLoaded();

    public abstract void showAd(String placement);

    public abstract void preload();

    public void setListener(RewardedListener listener) { this.listener = listener; }

    public RewardedListener getListener() { return listener; }

    public RewardedListener getCallback() { return listener; }

    @Override
    String prefKey() { return keyPrefix + adUnitId; }

    public boolean canShow() { return isLoaded() && !isLimited(); }
}
