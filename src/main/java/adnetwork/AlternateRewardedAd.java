/*
 * Adapts the AdFly RewardedAdManager singleton to a lorveno RewardedAd tagged with the AdFly
 * network name. The events relay turns the manager's callbacks into this ad's listener calls, and
 * both show errors and closes end as onAdFailed through notifyFailed. The manager singleton holds
 * one listener, so the relay is set in the constructor and again before every show, which lets the
 * instance shown last receive the events.
 */
package adnetwork;

import android.content.Context;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

import ads.rewarded.RewardedAdListener;
import ads.rewarded.RewardedAdManager;
import ads.util.AdNetworkNames;
import lorveno.RewardedAd;
import lorveno.RewardedListener;

/**
 * A rewarded ad of AdFly. Its listener hears onAdLoaded, onAdOpened when the reward is earned,
 * onAdClosed on a click and onAdFailed when the ad is over.
 */
public class AlternateRewardedAd extends RewardedAd {
    private final RewardedAdListener events = new RewardedAdListener() {
        @Override
        public void onRewardedAdLoadSuccess(AdflyAd ad) {
            if (getListener() != null) {
                getListener().onAdLoaded(AlternateRewardedAd.this);
            }
        }

        // A load failure and the showed event produce no listener call, so a listener waiting on a
        // load never hears of a failed one.
        @Override
        public void onRewardedAdLoadFailure(AdflyAd ad, AdError error) {
        }

        @Override
        public void onRewardedAdShowed(AdflyAd ad) {
        }

        @Override
        public void onRewardedAdShowError(AdflyAd ad, AdError error) {
            notifyFailed();
        }

        @Override
        public void onRewardedAdCompleted(AdflyAd ad) {
            if (getListener() != null) {
                getListener().onAdOpened(AlternateRewardedAd.this);
            }
        }

        @Override
        public void onRewardedAdClosed(AdflyAd ad) {
            notifyFailed();
        }

        @Override
        public void onRewardedAdClick(AdflyAd ad) {
            if (getListener() != null) {
                getListener().onAdClosed(AlternateRewardedAd.this);
            }
        }
    };

    public AlternateRewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setNetwork(AdNetworkNames.ADFLY_NAME);
        RewardedAdManager.getInstance().setRewardedAdListener(events);
    }

    /**
     * The show-error and close callbacks share this method. It does nothing when the listener is
     * null.
     */
    private void notifyFailed() {
        RewardedListener listener = getListener();
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    @Override
    public boolean isLoaded() {
        // Calls requestRewardedAd on every check and returns its result as the loaded state.
        return RewardedAdManager.getInstance().requestRewardedAd();
    }

    @Override
    public void showAd(String placement) {
        setPlacement(placement);
        recordLoad();
        RewardedAdManager.getInstance().setRewardedAdListener(events);
        RewardedAdManager.getInstance().showRewardedAd();
    }

    @Override
    public void preload() {
        RewardedAdManager.getInstance().requestRewardedAd();
    }
}
