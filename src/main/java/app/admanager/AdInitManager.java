package app.admanager;

import com.appsflyer.e_2;

import adnetwork.PrimaryInterstitialAd;
import adnetwork.PrimaryRewardedAd;
import ads2.AdManager2;
import app.ads2.AdUnitIds;
import app.ads2.BannerAdManager;
import app.ads2.InterstitialAdManager;
import app.ads2.RewardedAdManager;

/**
 * Sets the MAX managers' unit ids and listeners, switches the ids when network optimisation turns on or off, and
 * starts the list of lorveno ads.
 */
public class AdInitManager {
    private static final AdInitManager instance = new AdInitManager();

    private AdInitManager() {
    }

    public static AdInitManager getInstance() {
        return instance;
    }

    public void init() {
        RewardedAdManager.getInstance().setAdUnitId(AdUnitIds.maxRewardUnitId).setListener(PrimaryRewardedAd.EVENTS);
        InterstitialAdManager.getInstance().setAdUnitId(AdUnitIds.maxInterstitialUnitId)
                .setListener(PrimaryInterstitialAd.EVENTS);
        BannerAdManager.getInstance().setAdUnitId(AdUnitIds.maxBannerUnitId);
        e_2.setUnitIdUpdater(new Runnable() {
            @Override
            public void run() {
                updateAdUnitIds(e_2.isNetOpt());
            }
        });
        AdManager2.getInstance().init();
    }

    private void updateAdUnitIds(boolean netOpt) {
        RewardedAdManager.getInstance().updateAdUnitId(netOpt ? AdUnitIds.netOptMaxRewardUnitId : AdUnitIds.maxRewardUnitId);
        InterstitialAdManager.getInstance()
                .updateAdUnitId(netOpt ? AdUnitIds.netOptMaxInterstitialUnitId : AdUnitIds.maxInterstitialUnitId);
        BannerAdManager.getInstance().updateAdUnitId(netOpt ? AdUnitIds.netOptMaxBannerUnitId : AdUnitIds.maxBannerUnitId);
    }
}
