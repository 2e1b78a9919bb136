/*
 * Wraps one MaxInterstitialAd. The constructor installs SDK listeners that forward each callback
 * to an optional caller listener, and on display, hide, click and revenue they also report the ad
 * through AdEventTracker.trackAd. Callers load with loadAd, may check isReady, then call showAd
 * with or without a placement; each of these methods delegates straight to the SDK object.
 */
package ads3;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.crypto.XorCipher;

public class InterstitialAdWrapper {

    /**
     * Listeners are read at callback time, so they can be set after construction; unlike the
     * banner wrapper, a hidden event is tracked here too.
     */
    public InterstitialAdWrapper(String adUnitId, Activity activityContext) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activityContext);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed(maxAd);
                }
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdHidden(maxAd);
                }
                // Tracking runs after the caller listener returns, so an exception from that
                // listener skips this report.
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(maxAd);
                }
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) {
                    listener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (null != revenueListener) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), ad);
            }
        });
    }

    /**
     * Returns the SDK object's own readiness; this wrapper keeps no load state, so this is its
     * only check before showAd.
     */
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    /**
     * Passes the placement string to the SDK unchanged.
     */
    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    private MaxInterstitialAd interstitialAd;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
}
