/*
 * Wraps the AppLovin MAX rewarded ad for one ad unit ID, keeping a single manager per ID so every
 * caller shares one underlying ad. The constructor registers fixed SDK listeners once. They
 * forward each callback to whichever caller listener is currently set. For reward, display, hide,
 * click and revenue events, they then report the ad to AdEventTracker. Callers set listeners, call
 * loadAd, check isReady and then call showAd.
 */
package ads3;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdManager {
    /**
     * Cache keyed by ad unit ID; nothing in this class removes entries, so a manager and its
     * MaxRewardedAd stay cached for as long as the class is loaded.
     */
    private static final Map<String, RewardedAdManager> instances = new HashMap<>();
    private MaxRewardedAd rewardedAd;
    /**
     * Read on every callback rather than captured, so setListener can swap or clear it at any
     * time; while it is null, SDK events are not forwarded but tracking still runs.
     */
    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * The first call for an ID builds and caches the manager; later calls with that ID return the
     * cached one and ignore the Activity passed, e.g. getInstance("X", a) then getInstance("X", b)
     * both return the manager built with a.
     */
    public static RewardedAdManager getInstance(String adUnitId, Activity context) {
        RewardedAdManager instance = instances.get(adUnitId);
        if (instance != null) {
            return instance;
        }

        instance = new RewardedAdManager(adUnitId, context);
        instances.put(adUnitId, instance);
        return instance;
    }

    private RewardedAdManager(String adUnitId, Activity context) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, context);

        // Registered once for the life of this manager, so tracking does not depend on the caller
        // supplying a listener.
        rewardedAd.setListener(
            new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoStarted(ad);
                    }
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoCompleted(ad);
                    }
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (rewardedListener != null) {
                        rewardedListener.onUserRewarded(ad, reward);
                    }
                    // Runs after forwarding, so if the caller's listener throws, this event is not
                    // tracked.
                    AdEventTracker.trackAd(
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        ad
                    );
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (rewardedListener != null) {
                        rewardedListener.onAdLoaded(ad);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (rewardedListener != null) {
                        rewardedListener.onAdLoadFailed(adUnitId, error);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (rewardedListener != null) {
                        rewardedListener.onAdDisplayed(ad);
                    }
                    AdEventTracker.trackAd(
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        ad
                    );
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (rewardedListener != null) {
                        rewardedListener.onAdHidden(ad);
                    }
                    AdEventTracker.trackAd(
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        ad
                    );
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (rewardedListener != null) {
                        rewardedListener.onAdClicked(ad);
                    }
                    AdEventTracker.trackAd(
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        ad
                    );
                }

                // Display failures, like load results and video start or completion, are only
                // forwarded and never reach AdEventTracker.
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (rewardedListener != null) {
                        rewardedListener.onAdDisplayFailed(ad, error);
                    }
                }
            }
        );

        rewardedAd.setRevenueListener(
            new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (revenueListener != null) {
                        revenueListener.onAdRevenuePaid(ad);
                    }
                    AdEventTracker.trackAd(
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        app.crypto.XorCipher.xorDecodeToString(new byte[]{}, ""), 
                        ad
                    );
                }
            }
        );
    }

    /**
     * Holds one listener; a new call replaces the previous one rather than adding to it.
     */
    public void setListener(MaxRewardedAdListener listener) {
        this.rewardedListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    /**
     * Delegates straight to the SDK without checking isReady, so readiness is left to the caller.
     */
    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    /**
     * Results arrive through the wrapper listener as onAdLoaded or onAdLoadFailed and are passed
     * on to the current listener.
     */
    public void loadAd() {
        rewardedAd.loadAd();
    }
}
