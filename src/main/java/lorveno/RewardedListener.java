/*
 * Callbacks for a rewarded ad's load, open, close and failure, each passed the ad.
 */
package lorveno;

public interface RewardedListener {
    void onAdLoaded(RewardedAd ad);

    void onAdOpened(RewardedAd ad);

    void onAdClosed(RewardedAd ad);

    void onAdFailed(RewardedAd ad);
}
