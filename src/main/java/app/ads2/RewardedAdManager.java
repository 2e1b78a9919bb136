/*
 * Keeps one rewarded ad loaded through the ads3 wrapper, shows it on request and passes its load,
 * display, click, close and reward events to one AdEventListener along with the last shown
 * placement. setAdUnitId must come before initialize, because loadAd does nothing while the id is
 * empty; updateAdUnitId stores a different, non-empty id and reloads. Load and display failures
 * retry with growing delays on the shared Handler, and a load, display or close resets the delay.
 * The display time is kept until the ad closes, so a readiness check can spot an ad that was shown
 * but never closed and reload it.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.crypto.XorCipher;
import app.log.ActivityTracker;

public class RewardedAdManager {

    private static final RewardedAdManager instance = new RewardedAdManager();
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    /**
     * Set only when an ad is shown; every callback reports this value, so load events carry the
     * placement of the previous show or the empty string.
     */
    public static String currentPlacement = "";
    /**
     * Obtained from ads3.RewardedAdManager.getInstance with the current id and activity; null
     * until loadAd gets past its id checks.
     */
    private ads3.RewardedAdManager rewardedAd;
    private String adUnitId = "";
    private int retryCount = 0;
    /**
     * Set on display and zeroed on close, so a non-zero value means an ad is on screen or never
     * reported closing.
     */
    private long rewardDisplayTime = 0;
    private AdEventListener listener = null;

    /**
     * Shared by every scheduled retry; it reloads the wrapper that is current when it runs.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    public RewardedAdManager initialize(Activity activity) {
        loadAd(activity);
        return this;
    }

    /**
     * Returns true only when the wrapper reports ready; a false answer may also start a reload, so
     * even a plain availability check can have this side effect.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        } else {
            if (rewardedAd.isReady()) {
                return true;
            } else {
                // An ad shown more than 45 seconds ago that never closed is considered stale; reload it
                if (rewardDisplayTime > 0 && System.currentTimeMillis() - rewardDisplayTime > 45000) {
                    // Example: displayed at 100000 ms and checked at 146000 ms gives 46000 >
                    // 45000, so the time is cleared and the ad reloaded; clearing first limits
                    // this to one reload per stale display.
                    rewardDisplayTime = 0;
                    rewardedAd.loadAd();
                }
                return false;
            }
        }
    }

    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            // Recorded before showAd so the reward, display and close callbacks that follow carry
            // this placement.
            currentPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardedAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * An empty or unchanged id only logs; a new id is stored and loaded against the activity that
     * ActivityTracker currently holds.
     */
    public RewardedAdManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return this;
        }
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return this;
        }
        this.adUnitId = adUnitId;
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        loadAd(ActivityTracker.getInstance().getActivity());
        return this;
    }

    private void loadAd(Activity activity) {
        // An exception while building or loading is printed and swallowed; if getInstance throws,
        // rewardedAd keeps its earlier value.
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                return;
            }
            if (TextUtils.equals(adUnitId, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                return;
            }
            rewardedAd = ads3.RewardedAdManager.getInstance(adUnitId, activity);
            // The listener is attached before loadAd so the first load result reaches it.
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (listener != null) {
                        listener.onUserRewarded(currentPlacement);
                    }
                }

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
                    rewardDisplayTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdDisplayed(currentPlacement);
                    }
                    resetRetryDelay();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Clearing the display time on close keeps hasRewardedVideo from treating this
                    // ad as stale.
                    rewardDisplayTime = 0;
                    if (listener != null) {
                        listener.onAdClosed(currentPlacement);
                    }
                    resetRetryDelay();
                    if (rewardedAd != null) {
                        // Reloading after close keeps an ad ready for the next show.
                        rewardedAd.loadAd();
                    }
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

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                }
            });
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Retries loading after 2^retryCount seconds, with the exponent capped at 9
    private void scheduleRetry() {
        if (retryCount > 9) {
            retryCount = 9;
        }

        // Example: retryCount 0, 1 and 2 give 1000, 2000 and 4000 ms; from the tenth retry on, the
        // count is clamped to 9 and each delay is 512000 ms.
        int delay = (int) Math.pow(2.0, retryCount) * 1000;
        AppHelper.getHandler().postDelayed(retryRunnable, delay);
        ++retryCount;
    }

    private void resetRetryDelay() {
        retryCount = 0;
    }
}
