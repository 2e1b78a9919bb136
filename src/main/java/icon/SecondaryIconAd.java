/*
 * Fits AdFly's icons into the InterstitialAd interface: it always reports loaded and never
 * preloads. showAd displays nothing itself; it stores the placement and records a load with the
 * base class.
 */
package icon;

import android.content.Context;

import ads.util.AdNetworkNames;
import lorveno.InterstitialAd;

/**
 * The caps of AdFly's icon ads: each icon shown counts against them.
 */
public class SecondaryIconAd extends InterstitialAd {

    public SecondaryIconAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setNetwork(AdNetworkNames.ADFLY_NAME);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        recordLoad();
    }

    @Override
    public void preload() {
    }

    @Override
    public void recordLoad() {
        super.recordLoad();
    }
}
