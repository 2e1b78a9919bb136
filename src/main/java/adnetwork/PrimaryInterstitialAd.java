/*
 * Adapts the AppLovin MAX InterstitialAdManager singleton to a lorveno InterstitialAd. EVENTS is
 * one static listener shared by all instances, so the static current field picks whose listener
 * gets each event: it is set when an ad is constructed and again at the start of showAd.
 * Availability is checked by ad unit, while display is requested by placement.
 */
package adnetwork;

import android.content.Context;

import app.ads2.AdEventListener;
import app.ads2.InterstitialAdManager;
import lorveno.InterstitialAd;
import lorveno.InterstitialListener;

/**
 * An interstitial of AppLovin MAX ({@link InterstitialAdManager}). The MAX events ({@link #EVENTS}, set by
 * AdInitManager) reach the listener of the ad made or shown last: onAdOpened when the ad is displayed, onAdClosed on a
 * click and onAdFailed when the ad is over.
 */
public class PrimaryInterstitialAd extends InterstitialAd {
    /**
     * The instance constructed or shown last. It is null until the first construction, and while
     * it is null every event is dropped.
     */
    private static PrimaryInterstitialAd current = null;

    /**
     * Load, load-failure, display-failure and reward events are ignored for interstitials.
     */
    public static final AdEventListener EVENTS = new AdEventListener() {
        @Override
        public void onAdLoaded(String placement) {
        }

        @Override
        public void onAdLoadFailed(String placement) {
        }

        @Override
        public void onAdDisplayed(String placement) {
            InterstitialListener listener = currentListener();
            if (listener != null) {
                listener.onAdOpened(current);
            }
        }

        @Override
        public void onAdDisplayFailed(String placement) {
        }

        @Override
        public void onUserRewarded(String placement) {
        }

        @Override
        public void onAdClicked(String placement) {
            InterstitialListener listener = currentListener();
            if (listener != null) {
                listener.onAdClosed(current);
            }
        }

        @Override
        public void onAdClosed(String placement) {
            InterstitialListener listener = currentListener();
            if (listener != null) {
                listener.onAdFailed(current);
            }
        }
    };

    public PrimaryInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
        current = this;
    }

    /**
     * Returns null when there is no current ad or the current ad has no listener. Every EVENTS
     * callback checks for null before relaying.
     */
    private static InterstitialListener currentListener() {
        return current != null ? current.getListener() : null;
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAdManager.getInstance().hasInterstitialAd(adUnitId);
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        recordLoad();
        // Set before the show call, so any event that follows it is reported against this ad.
        current = this;
        InterstitialAdManager.getInstance().showInterstitialAd(placement);
    }

    @Override
    public void preload() {
        // the MAX manager reloads after each show and retries a failed load
    }
}
