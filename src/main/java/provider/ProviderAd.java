/*
 * Adapts OkSpin's current interactive page to InterstitialAd. Readiness comes from SpinAdManager,
 * and showAd records the load and then opens the page. An AdEventListener registered as
 * SpinAdManager's fallback turns the page's callbacks into InterstitialListener calls.
 * Registration happens in the constructor and again on every show. Icon and offer-wall callbacks
 * are ignored, and the placement id the callbacks carry is never checked.
 */
package provider;

import android.content.Context;

import com.spin.ok.gp.utils.Error;

import ads.util.AdNetworkNames;
import app.ads3.AdEventListener;
import app.ads3.SpinAdManager;
import lorveno.InterstitialAd;
import lorveno.InterstitialListener;

/**
 * An interstitial of OkSpin: the current interactive placement. Its listener hears onAdOpened when the page opens
 * and onAdFailed when it closes or fails to open.
 */
public class ProviderAd extends InterstitialAd {
    /**
     * Kept in a field so the same listener object is registered on every show; ProviderAd.this
     * ties each callback to this instance.
     */
    private final AdEventListener events = new AdEventListener() {
        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onInitFailed(Error error) {
        }

        @Override
        public void onIconReady(String placementId) {
        }

        @Override
        public void onIconLoadFailed(String placementId, Error error) {
        }

        @Override
        public void onIconShowFailed(String placementId, Error error) {
        }

        @Override
        public void onIconClick(String placementId) {
        }

        @Override
        public void onInteractiveOpen(String placementId) {
            if (getListener() != null) {
                getListener().onAdOpened(ProviderAd.this);
            }
        }

        @Override
        public void onInteractiveOpenFailed(String placementId, Error error) {
            notifyFailed();
        }

        @Override
        public void onInteractiveClose(String placementId) {
            // The listener gets no distinct close event: a close and a failed open reach it
            // identically.
            notifyFailed();
        }

        @Override
        public void onOfferWallOpen(String placementId) {
        }

        @Override
        public void onOfferWallOpenFailed(String placementId, Error error) {
        }

        @Override
        public void onOfferWallClose(String placementId) {
        }
    };

    public ProviderAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setNetwork(AdNetworkNames.OKSPIN_NAME);
        SpinAdManager.getInstance().setFallbackListener(events);
    }

    /**
     * With no listener set, the failure is simply dropped.
     */
    private void notifyFailed() {
        InterstitialListener listener = getListener();
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    @Override
    public boolean isLoaded() {
        return SpinAdManager.getInstance().isCurrentInteractiveReady();
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        // The load is recorded as the ad is shown, before the page has opened.
        recordLoad();
        // Registering again right before the open makes this instance's listener the current
        // fallback, even if another ProviderAd was constructed since and replaced it.
        SpinAdManager.getInstance().setFallbackListener(events);
        SpinAdManager.getInstance().openCurrentInteractive();
    }

    @Override
    public void preload() {
        // OkSpin keeps its interactive page ready once started
    }
}
