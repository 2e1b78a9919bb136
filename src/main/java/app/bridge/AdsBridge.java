/*
 * Static facade that forwards each call from the host to a singleton ad manager, so callers never
 * hold a manager themselves. initSdks registers the Application with AppContext and initialises
 * the rewarded video, interstitial and icon managers. If an id map is given, it also reads keys
 * from that map to set up RewardedAdManager and SpinAdManager. init(Activity) then passes an
 * activity to those two managers. The config setters load JSON arrays into each manager, and the
 * has, show and hide calls query or display ads by id.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;

import adapter.IconAdManager;
import adapter.RewardedVideoManager;

import lorveno.RewardedListener;

import adapter.InterstitialManager;
import lorveno.InterstitialListener;
import ads.rewarded.RewardedAdManager;
import app.ads3.SpinAdManager;
import com.appsflyer.AppLog;
import com.appsflyer.AppContext;
import app.crypto.XorCipher;

import org.json.JSONArray;

public class AdsBridge {

    /**
     * Log tag used by initSdks, assigned in the static block below from an encoded byte array.
     */
    private static String TAG;

    static {
        TAG = "";
        TAG = XorCipher.xorDecodeToString(
                new byte[]{},
                "");
    }

    /**
     * Application-level setup. AppContext receives the application before the three manager init
     * calls run. A key missing from idList makes Map.get return null, and that null is passed on
     * unchanged.
     */
    public static void initSdks(Application application, Map<String, String> idList, boolean debug) {
        AppContext.setApplication(application);

        RewardedVideoManager.getInstance().init();
        InterstitialManager.getInstance().init();

        IconAdManager.getInstance().init();

        // Without an id map, only the three managers above are initialised: RewardedAdManager and
        // SpinAdManager are left unconfigured and nothing is logged.
        if (idList != null) {
            // Each key name is decoded from a byte array at call time rather than held as a
            // literal.
            String adFlyAppKey = idList.get(XorCipher.xorDecodeToString(new byte[]{}, ""));
            String adFlySecretKey = idList.get(XorCipher.xorDecodeToString(new byte[]{}, ""));

            String adFlyUnitId = idList.get(XorCipher.xorDecodeToString(new byte[]{}, ""));
            String okSpinAppKey = idList.get(XorCipher.xorDecodeToString(new byte[]{
            }, ""));

            String okSpinPlacementId = idList.get(XorCipher.xorDecodeToString(new byte[]{}, ""));
            // These two interstitial ids are only used in the log line below; neither is passed to
            // a manager here.
            String adflyInterstitialWithZoneId = idList.get(XorCipher.xorDecodeToString(new byte[]{}, ""));

            String adflyInterstitialId = idList.get(XorCipher.xorDecodeToString(new byte[]{}, ""));

            // The app key, secret key and unit id are passed in that order, each possibly null.
            RewardedAdManager.getInstance().initialize(application, adFlyAppKey, adFlySecretKey, adFlyUnitId);

            // init is chained on the result of setPlacementId, so the placement id is set before
            // init receives the application and app key.
            SpinAdManager.getInstance().setPlacementId(okSpinPlacementId).init(application, okSpinAppKey);
            // Verbose log that joins decoded labels with the fetched values.
            AppLog.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + adFlyAppKey + XorCipher.xorDecodeToString(new byte[]{}, "") + adFlySecretKey + XorCipher.xorDecodeToString(new byte[]{}, "") + okSpinAppKey + XorCipher.xorDecodeToString(new byte[]{}, "") + adflyInterstitialWithZoneId + XorCipher.xorDecodeToString(new byte[]{}, "") + adflyInterstitialId);
        }
    }

    /**
     * Activity-level setup for the two managers configured from the id map in initSdks; the icon,
     * interstitial and rewarded video managers receive no activity here.
     */
    public static void init(Activity activity) {
        RewardedAdManager.getInstance().init(activity);

        SpinAdManager.getInstance().init(activity);
    }

    /**
     * Rewarded video entries come either from a JSON array here or from a list of maps through the
     * deprecated setter below, and both go to the same manager.
     */
    public static void setRewardedVideoConfig(JSONArray jsonArray) {
        RewardedVideoManager.getInstance().loadFromJson(jsonArray);
    }

    @Deprecated
    public static void setRewardedVideoList(List<Map<String, Object>> list) {
        RewardedVideoManager.getInstance().loadFromMaps(list);
    }

    /**
     * Returns the manager's answer for this id directly; the bridge keeps no ad state of its own.
     */
    public static boolean hasRewardedVideoAd(String adId) {
        return RewardedVideoManager.getInstance().hasRewardedVideo(adId);
    }

    public static void showRewardedVideoAd(String adId) {
        RewardedVideoManager.getInstance().showRewardedVideo(adId);
    }

    /**
     * The listener becomes the manager's external listener; it is a RewardedListener, not an
     * AdListener.
     */
    public static void setRewardedVideoListener(RewardedListener listener) {
        RewardedVideoManager.getInstance().setExternalListener(listener);
    }

    public static void setInterstitialConfig(JSONArray jsonArray) {
        InterstitialManager.getInstance().loadAds(jsonArray);
    }

    public static boolean hasInterstitialAd(String adId) {
        return InterstitialManager.getInstance().hasInterstitialAd(adId);
    }

    public static void showInterstitialAd(String adId) {
        InterstitialManager.getInstance().showInterstitialAd(adId);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        InterstitialManager.getInstance().setExternalListener(listener);
    }

    public static void setIconConfig(JSONArray jsonArray) {
        IconAdManager.getInstance().loadConfig(jsonArray);
    }

    /**
     * rowId, gravity and offsets are forwarded unchanged. refresh exists only on this icon
     * variant, not on the okSpin or flatAds show calls.
     */
    public static void adFlyShowIconAd(String adId, int rowId, int gravity, int xOffset, int yOffset, boolean refresh) {
        IconAdManager.getInstance().adFlyShowIconAd(adId, rowId, gravity, xOffset, yOffset, refresh);
    }

    public static void adFlyHideIconAd(String adId) {
        IconAdManager.getInstance().adFlyHideIconAd(adId);
    }

    /**
     * okSpin icons go through load, ready check, show and hide, each with the same iconAdId; the
     * bridge itself does not enforce that order.
     */
    public static void okSpinLoadIconAd(String iconAdId) {
        IconAdManager.getInstance().okSpinLoadIconAd(iconAdId);
    }

    public static boolean okSpinIsIconReady(String iconAdId) {
        return IconAdManager.getInstance().okSpinIsIconReady(iconAdId);
    }

    public static void okSpinShowIconAd(String iconAdId, int rowId, int gravity, int xOffset, int yOffset) {
        IconAdManager.getInstance().okSpinShowIconAd(iconAdId, rowId, gravity, xOffset, yOffset);
    }

    public static void okSpinHideIconAd(String iconAdId) {
        IconAdManager.getInstance().okSpinHideIconAd(iconAdId);
    }

    /**
     * Interactive ads take their own id, separate from icon ids, but go through the same
     * IconAdManager.
     */
    public static boolean okSpinIsInteractiveReady(String interactiveAdId) {
        return IconAdManager.getInstance().okSpinIsInteractiveReady(interactiveAdId);
    }

    public static void okSpinOpenInteractive(String interactiveAdId) {
        IconAdManager.getInstance().okSpinOpenInteractive(interactiveAdId);
    }

    /**
     * flatAds icons have only show and hide here, with no load or ready call in this bridge.
     */
    public static void flatAdsShowIconAd(String adId, int rowId, int gravity, int xOffset, int yOffset) {
        IconAdManager.getInstance().flatAdsShowIconAd(adId, rowId, gravity, xOffset, yOffset);
    }

    public static void flatAdsHideIconAd(String adId) {
        IconAdManager.getInstance().flatAdsHideIconAd(adId);
    }
}
