/*
 * Keeps an ordered list of interstitial providers built from JSON configuration, picks which one
 * to show, and falls back to a rewarded ad when none can play. A single internal listener is
 * attached to every ad. It forwards events to an optional external listener and triggers pending
 * reloads after a failure. `showInterstitialAd` decides from each ad's limits whether to show it
 * and whether to reload the whole list afterwards, and records that decision in `needsReload` for
 * the failure path. `init` or `loadAds` must fill the list first; otherwise show and availability
 * calls go straight to `RewardedAdManager`.
 */
package adapter;

import android.text.TextUtils;
import android.util.Log;

import lorveno.InterstitialAd;
import lorveno.InterstitialListener;

import com.appsflyer.AppContext;
import app.crypto.XorCipher;

import ads.rewarded.RewardedAdManager;

import provider.ProviderAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialManager {
    private final String TAG = XorCipher.xor(new byte[]{}, "");
    /**
     * Internal listener shared by every ad created here. It must be the one attached to each ad so
     * that failures reach `reloadPendingAds`.
     */
    private InterstitialListener listener = null;
    private InterstitialListener externalListener = null;
    private static InterstitialManager instance;
    private List<InterstitialAd> ads = null;
    /**
     * Set by the most recent `showInterstitialAd` when it decided a reload was due. `onAdFailed`
     * reads it to reload again.
     */
    private boolean needsReload = false;

    private InterstitialManager() {
        ads = new ArrayList<InterstitialAd>();
        listener = new InterstitialListener() {
            @Override
            public void onAdOpened(InterstitialAd ad) {
                if (getExternalListener() != null)
                    getExternalListener().onAdOpened(ad);
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
                if (getExternalListener() != null)
                    getExternalListener().onAdClosed(ad);
            }

            @Override
            public void onAdFailed(InterstitialAd ad) {
                // After forwarding the failure, a failed ad triggers another reload of the whole
                // list, but only if the last show asked for reloads.
                if (getExternalListener() != null)
                    getExternalListener().onAdFailed(ad);
                reloadPendingAds();
            }
        };
    }

    public static InterstitialManager getInstance() {
        // Lazily created on first access; later calls return the same instance and its ad list.
        if (instance == null)
            instance = new InterstitialManager();
        return instance;
    }

    /**
     * Replaces any configured ads with one default provider ad, so the manager can serve
     * interstitials before `loadAds` runs.
     */
    public void init() {
        ads.clear();
        ProviderAd ad = new ProviderAd(AppContext.getApplication(), XorCipher.xor(new byte[]{}, ""));
        ad.setListener(listener);
        ads.add(ad);
    }

    public void setExternalListener(InterstitialListener externalListener) {
        this.externalListener = externalListener;
    }

    public InterstitialListener getExternalListener() {
        return externalListener;
    }

    /**
     * Rebuilds the ad list from the JSON array, keeping the array's order, which
     * `showInterstitialAd` later uses as priority. Each element must carry a matching vendor to
     * become a `ProviderAd`. If every element fails to match, the list ends up empty and later
     * calls fall back to rewarded ads. A null or empty array, or any exception escaping the loop,
     * instead resets the list to the single default ad.
     */
    public void loadAds(JSONArray jsonArray) {
        Log.v(TAG, XorCipher.xor(new byte[]{}, ""));
        int total;
        int session;
        String vendor;
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                ads.clear();
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    vendor = XorCipher.xor(new byte[]{}, "");
                    total = -1;
                    session = -1;
                    try {
                        Object objVendor = jsonObject.opt(XorCipher.xor(new byte[]{}, ""));
                        if (objVendor != null)
                            vendor = objVendor.toString();
                        Object objTotal = jsonObject.opt(XorCipher.xor(new byte[]{}, ""));
                        if (objTotal != null) {
                            String totalText = objTotal.toString();
                            try {
                                // Parsed as a double and truncated, so "5.0" gives 5. A bad value
                                // leaves -1.
                                total = (int) Double.parseDouble(totalText);
                            }catch (Exception e){}
                        }
                        Object objSession = jsonObject.opt(XorCipher.xor(new byte[]{}, ""));
                        if (objSession != null) {
                            String sessionText = objSession.toString();
                            try {
                                session = (int) Double.parseDouble(sessionText);
                            }catch (Exception e){}
                        }
                        try {
                            Log.v(TAG, XorCipher.xor(new byte[]{}, "") + vendor + XorCipher.xor(new byte[]{}, "") + total + XorCipher.xor(new byte[]{}, "") + session);
                        }catch (Exception e){}
                    }catch (Exception e){}

                    // choose an ad to load
                    if (TextUtils.equals(vendor, XorCipher.xor(new byte[]{}, ""))) {
                        InterstitialAd ad = new ProviderAd(AppContext.getApplication(), vendor);
                        ad.setTotalLimit(total);
                        ad.setSessionLimit(session);
                        ad.setListener(listener);
                        ads.add(ad);
                    }
                }
            } else {
                ads.clear();
                ProviderAd ad = new ProviderAd(AppContext.getApplication(), XorCipher.xor(new byte[]{}, ""));
                ad.setListener(listener);
                ads.add(ad);
            }

        } catch (Exception e) {
            ads.clear();
            ProviderAd ad = new ProviderAd(AppContext.getApplication(), XorCipher.xor(new byte[]{}, ""));
            ad.setListener(listener);
            ads.add(ad);
        }

        // In a debuggable build, every configured ad's limit counters are zeroed after each config
        // load.
        if (isEnabled()) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetCounts();
                }
            }
        }
    }

    /**
     * Returns true as soon as any configured ad is loaded, scanning in list order. With an empty
     * list the answer comes from `RewardedAdManager.requestRewardedAd()` instead.
     */
    public boolean hasInterstitialAd(String placementID) {
        boolean hasAd = false;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                hasAd = ads.get(i).isLoaded();
                if (hasAd)
                    break;
            }
        } else {
            hasAd = RewardedAdManager.getInstance().requestRewardedAd();
        }
        return hasAd;
    }

    /**
     * With one ad, that ad is shown if loaded and the list is always reloaded afterwards. With
     * several ads, the first one whose `canShow` is true is shown. A reload is requested if any
     * skipped ad is not limited, if the last ad was skipped while limited, or if the ad shown is
     * the last one and near its limit. Example with two ads: the first is limited and cannot show,
     * and the second can show and is not near its limit. The second ad is shown and no reload
     * happens.
     */
    public void showInterstitialAd(String placementID) {
        boolean shown = false;
        boolean reLoads = false;
        if (ads != null && ads.size() > 0) {
            int length = ads.size();
            if (length == 1) {
                InterstitialAd ad = ads.get(0);
                if (ad.isLoaded()) {
                    ad.showAd(placementID);
                    shown = true;
                }
                reLoads = true;
            } else {
                for (int i = 0; i < length; i++) {
                    InterstitialAd ad = ads.get(i);
                    if (ad.canShow()) {
                        if (ad.isNearLimit()) {
                            if (i == length - 1)
                                reLoads = true;
                        }
                        ad.showAd(placementID);
                        shown = true;
                        break;
                    } else {
                        if (!ad.isLimited())
                            reLoads = true;
                        else {
                            if (i == length - 1)
                                reLoads = true;
                        }
                    }
                }
            }
        } else {
            // An empty list skips limit checks, fallback and reload entirely and goes straight to
            // a rewarded ad.
            RewardedAdManager.getInstance().showRewardedAd();
            return;
        }
        // showing fallback
        if (!shown) {
            // The fallback ignores limits and shows any loaded ad, so a limited ad may still play
            // here.
            showFallback(placementID);
        }
        // Cleared on every show that reaches this point, so a later `onAdFailed` reloads only if
        // this show requested it.
        needsReload = false;
        if (reLoads) {
            needsReload = true;
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).reload();
            }
        }
    }

    private boolean isEnabled() {
        return AppContext.isDebuggable();
    }

    /**
     * Shows the first loaded ad in list order. If none is loaded, or the list is empty, it shows a
     * rewarded ad instead.
     */
    private void showFallback(String placementID) {
        boolean shown = false;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                InterstitialAd ad = ads.get(i);
                if (ad.isLoaded()) {
                    ad.showAd(placementID);
                    shown = true;
                    break;
                }
            }
        }
        if (!shown)
            RewardedAdManager.getInstance().showRewardedAd();
    }

    /**
     * Called from the listener's failure path. It reloads every ad, and only while the last show
     * left `needsReload` set.
     */
    private void reloadPendingAds() {
        if (needsReload) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).reload();
                }
            }
        }
    }
}
