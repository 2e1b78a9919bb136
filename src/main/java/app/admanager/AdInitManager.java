/*
 * Gives the MAX rewarded, interstitial and banner managers their unit ids, gives the first two
 * their event listeners, then starts AdSourceManager.
 */
package app.admanager;

import adnetwork.PrimaryInterstitialAd;
import adnetwork.PrimaryRewardedAd;
import ads2.AdSourceManager;
import app.ads2.AdUnitIds;
import app.ads2.BannerAdManager;
import app.ads2.InterstitialAdManager;
import app.ads2.RewardedAdManager;

/**
 * Sets the MAX managers' unit ids and listeners and starts the list of lorveno ads.
 */
public class AdInitManager {
    private static final AdInitManager instance = new AdInitManager();

    /**
     * Private, so the object getInstance returns is the only one.
     */
    private AdInitManager() {
    }

    public static AdInitManager getInstance() {
        return instance;
    }

    public void init() {
        RewardedAdManager.getInstance().setAdUnitId(AdUnitIds.maxRewardUnitId).setListener(PrimaryRewardedAd.EVENTS);
        // setAdUnitId returns the manager, which lets setListener be chained; the banner manager
        // gets no listener here.
        InterstitialAdManager.getInstance().setAdUnitId(AdUnitIds.maxInterstitialUnitId)
                .setListener(PrimaryInterstitialAd.EVENTS);
        BannerAdManager.getInstance().setAdUnitId(AdUnitIds.maxBannerUnitId);
        AdSourceManager.getInstance().init();
    }
}
