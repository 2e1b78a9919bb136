/*
 * Wraps the AdsBridge interstitial as a lorveno InterstitialAd: it hands availability and display
 * to the bridge and relays the bridge's callbacks to this ad's listener. The relay is registered
 * on the bridge at construction and again before every show, because the bridge holds a single
 * listener and the instance shown last must receive the events.
 */
package adnetwork;

import android.content.Context;

import app.bridge.AdsBridge;
import lorveno.InterstitialAd;
import lorveno.InterstitialListener;

/**
 * An interstitial of the icon and interactive networks, shown through {@link AdsBridge}; their events reach this
 * ad's listener as this ad's.
 */
public class AlternateInterstitialAd extends InterstitialAd {
    /**
     * Each callback reports this wrapper rather than the ad the bridge passes. When no listener is
     * set, the event is dropped.
     */
    private final InterstitialListener events = new InterstitialListener() {
        @Override
        public void onAdOpened(InterstitialAd ad) {
            if (getListener() != null) {
                getListener().onAdOpened(AlternateInterstitialAd.this);
            }
        }

        @Override
        public void onAdClosed(InterstitialAd ad) {
            if (getListener() != null) {
                getListener().onAdClosed(AlternateInterstitialAd.this);
            }
        }

        @Override
        public void onAdFailed(InterstitialAd ad) {
            if (getListener() != null) {
                getListener().onAdFailed(AlternateInterstitialAd.this);
            }
        }
    };

    public AlternateInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
        AdsBridge.setInterstitialListener(events);
    }

    @Override
    public boolean isLoaded() {
        return AdsBridge.hasInterstitialAd(adUnitId);
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        recordLoad();
        AdsBridge.setInterstitialListener(events);
        AdsBridge.showInterstitialAd(placement);
    }

    @Override
    public void preload() {
        // the bridge's own ads reload after each show
    }
}
