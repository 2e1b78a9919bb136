/*
 * Adapts the AppLovin MAX RewardedAdManager singleton to a lorveno RewardedAd in the same way as
 * the interstitial adapter. One static EVENTS listener serves every instance, and the static
 * current field decides whose listener it calls: it moves to each newly constructed ad and to any
 * ad at the start of showAd. Availability is looked up by ad unit, and display is requested by
 * placement.
 */
package adnetwork;

import android.content.Context;

import app.ads2.AdEventListener;
import app.ads2.RewardedAdManager;
import lorveno.RewardedAd;
import lorveno.RewardedListener;

/**
 * A rewarded ad of AppLovin MAX ({@link RewardedAdManager}). The MAX events ({@link #EVENTS}, set by
 * AdInitManager) reach the listener of the ad made or shown last: onAdLoaded, onAdOpened when the reward is earned,
 * onAdClosed on a click and onAdFailed when the ad is over.
 */
public class PrimaryRewardedAd extends RewardedAd {
    /**
     * Shared across instances. Constructing a second PrimaryRewardedAd sends all later events to
     * the new one until another ad is shown.
     */
    private static PrimaryRewardedAd current = null;

    public static final AdEventListener EVENTS = new AdEventListener() {
        @Override
        public void onAdLoaded(String placement) {
            RewardedListener listener = currentListener();
            if (listener != null) {
                listener.onAdLoaded(current);
            }
        }

        // Load failures, displays and display failures produce no listener call, so a failed load
        // shows only as isLoaded staying false.
        @Override
        public void onAdLoadFailed(String placement) {
        }

        @Override
        public void onAdDisplayed(String placement) {
        }

        @Override
        public void onAdDisplayFailed(String placement) {
        }

        @Override
        public void onUserRewarded(String placement) {
            RewardedListener listener = currentListener();
            if (listener != null) {
                listener.onAdOpened(current);
            }
        }

        @Override
        public void onAdClicked(String placement) {
            RewardedListener listener = currentListener();
            if (listener != null) {
                listener.onAdClosed(current);
            }
        }

        @Override
        public void onAdClosed(String placement) {
            RewardedListener listener = currentListener();
            if (listener != null) {
                listener.onAdFailed(current);
            }
        }
    };

    public PrimaryRewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
        current = this;
    }

    /**
     * Null when no instance exists yet or the current one has no listener. Callers then skip the
     * event.
     */
    private static RewardedListener currentListener() {
        return current != null ? current.getListener() : null;
    }

    @Override
    public boolean isLoaded() {
        return RewardedAdManager.getInstance().hasRewardedVideo(adUnitId);
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        recordLoad();
        current = this;
        RewardedAdManager.getInstance().showRewardedVideo(placement);
    }

    @Override
    public void preload() {
        // the MAX manager reloads after each show and retries a failed load
    }
}
