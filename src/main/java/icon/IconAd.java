/*
 * Presents OkSpin's interactive page through the InterstitialAd interface. isLoaded is always
 * true, so callers never wait on a load, and preload has no work. showAd stores the placement
 * before asking SpinAdManager to open the interactive page for it.
 */
package icon;

import android.content.Context;

import ads.util.AdNetworkNames;
import app.ads3.SpinAdManager;
import lorveno.InterstitialAd;

/**
 * The caps of OkSpin's icon and interactive ads: each interactive page opened counts against them.
 */
public class IconAd extends InterstitialAd {

    public IconAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setNetwork(AdNetworkNames.OKSPIN_NAME);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        SpinAdManager.getInstance().openInteractive(placement);
    }

    @Override
    public void preload() {
    }

    @Override
    public void recordLoad() {
        super.recordLoad();
    }
}
