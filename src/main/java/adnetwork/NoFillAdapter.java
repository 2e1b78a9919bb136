/*
 * A RewardedAd that never reports itself loaded and does nothing when shown or preloaded, so every
 * caller that checks isLoaded passes over it.
 */
package adnetwork;

import android.content.Context;

import lorveno.RewardedAd;

/**
 * A rewarded ad of no network: it never fills, so the manager falls back to the next source.
 */
public class NoFillAdapter extends RewardedAd {

    public NoFillAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void showAd(String placement) {
    }

    @Override
    public void preload() {
    }
}
