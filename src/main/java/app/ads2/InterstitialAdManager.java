/*
 * Keeps one shared interstitial ad wrapper loaded, shows it on request, and passes its load,
 * display, click and close events to a single AdEventListener along with the last shown placement.
 * Callers set the ad unit id with setAdUnitId before initialize, because loadAd does not build a
 * wrapper while the id is empty; updateAdUnitId later swaps the id and reloads. Failed loads and
 * failed displays are retried through a shared Handler with growing delays, and a successful load,
 * display or close resets that delay. After an ad closes, the wrapper is reloaded at once so the
 * next one is ready.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

import app.crypto.XorCipher;
import app.log.ActivityTracker;

public class InterstitialAdManager {

    private static final InterstitialAdManager instance = new InterstitialAdManager();
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    /**
     * Public and static so it can be read from outside; it is set only when an ad is actually
     * shown, so load callbacks report the placement of the last show, or the empty string before
     * any show.
     */
    public static String currentPlacement = "";
    /**
     * Replaced by each loadAd call that passes the id checks; while it is null, hasInterstitialAd
     * returns false and showInterstitialAd does nothing.
     */
    private ads3.InterstitialAdWrapper interstitialAd;
    /**
     * Milliseconds since the epoch of the last display or close; zero until the first ad is
     * displayed.
     */
    private long displayTime = 0L;
    private AdEventListener listener = null;
    private String adUnitId = "";
    /**
     * Exponent for the retry delay; it grows by one per scheduled retry and is zeroed on load,
     * display or close.
     */
    private int retryCount = 0;
    /**
     * One shared Runnable, so every pending retry reloads whichever wrapper is current when it
     * runs.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public InterstitialAdManager initialize(Activity activity) {
        loadAd(activity);
        return this;
    }

    /**
     * Readiness comes from the wrapper alone; the placement does not change the answer.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) {
            return false;
        } else if (interstitialAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            // Recorded before showAd so the display, click and close callbacks that follow report
            // this placement.
            currentPlacement = placement;
            interstitialAd.showAd(placement);
        }
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime() {
        displayTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * An empty or unchanged id only logs; a new id is stored and the ad is reloaded against the
     * activity that ActivityTracker currently holds.
     */
    public InterstitialAdManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return this;
        } else if (TextUtils.equals(adUnitId, this.adUnitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return this;
        } else {
            this.adUnitId = adUnitId;
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            loadAd(ActivityTracker.getInstance().getActivity());
            return this;
        }
    }

    private void loadAd(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        } else if (TextUtils.equals(adUnitId, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        } else {
            interstitialAd = new ads3.InterstitialAdWrapper(adUnitId, activity);
            // The listener is attached before the first loadAd so the result of that load reaches
            // it.
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdLoaded(currentPlacement);
                    }
                    resetRetryDelay();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    if (listener != null) {
                        listener.onAdLoadFailed(currentPlacement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdDisplayed(currentPlacement);
                    }
                    setDisplayTime();
                    resetRetryDelay();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    resetRetryDelay();
                    if (interstitialAd != null) {
                        // Reloading right after close keeps an ad ready for the next show.
                        interstitialAd.loadAd();
                    }
                    if (listener != null) {
                        listener.onAdClosed(currentPlacement);
                    }
                    // Overwrites the display timestamp with the close time, so getDisplayTime
                    // reflects whichever came last.
                    setDisplayTime();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(currentPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    // A display failure retries loading but, unlike a load failure, is not passed
                    // to the listener.
                    scheduleRetry();
                }
            });
            interstitialAd.loadAd();
        }
    }

    // Retries loading after 2^retryCount seconds, with the exponent capped at 9
    private void scheduleRetry() {
        if (retryCount > 9) {
            retryCount = 9;
        }

        // Example: the first failure posts after 2^0*1000 = 1000 ms, the next after 2000, then
        // 4000; once retryCount passes 9 it is clamped back, so the delay stays at 512000 ms.
        int delay = (int) Math.pow(2.0, retryCount) * 1000;
        AppHelper.getHandler().postDelayed(retryRunnable, delay);
        ++retryCount;
    }

    private void resetRetryDelay() {
        retryCount = 0;
    }
}
