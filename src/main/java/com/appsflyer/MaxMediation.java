/*
 * Keeps three static values: the ad config from init, the revenue callback, and the current
 * activity, which onResume sets and onPause clears. init stores the config and starts the AppLovin
 * SDK, so getMediationType returns null before init. setNetOptEnabled moves the rewarded,
 * interstitial and banner MAX managers together between the two sets of unit ids in AdUnitIds.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinSdk;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import analytics.sdk.AnalyticsSdk;
import app.ads2.AdUnitIds;
import app.ads2.BannerAdManager;
import app.ads2.InterstitialAdManager;
import app.ads2.ResultCallback;
import app.ads2.RewardedAdManager;
import app.crypto.XorCipher;
import layaair.game.browser.ExportJavaFunction;
import lorveno.AdConstants;

/**
 * Ads: starts the MAX mediation with the app's ad config, switches the MAX unit ids with network optimisation, opens
 * the mediation debugger, logs attribution events and hands each ad's revenue JSON to the callback the app registered.
 */
public class MaxMediation {
    private static ResultCallback revenueCallback;
    private static Map<String, String> config;
    private static Activity currentActivity;

    public static void init(Application app, Map<String, String> adConfig, boolean netOptOpen) {
        config = adConfig;
        AppLovinSdk.getInstance(app).initializeSdk();
    }

    public static void setRevenueCallback(ResultCallback callback) {
        revenueCallback = callback;
    }

    public static void onAdRevenue(String revenueJson) {
        // Read once into a local, so a concurrent setRevenueCallback(null) between the check and
        // the call cannot null it; revenue reported before any callback is registered is dropped.
        ResultCallback callback = revenueCallback;
        if (callback != null) {
            callback.onResult(revenueJson);
        }
    }

    /** The mediation named in the ad config. */
    public static String getMediationType() {
        return config != null ? config.get(AdConstants.MEDIATION_TYPE) : null;
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Opens the MAX mediation debugger. */
    public static void showMediationDebugger(Activity activity) {
        // An explicit activity wins; otherwise the last resumed one is used.
        AppLovinSdk.getInstance(activity != null ? activity : currentActivity).showMediationDebugger();
    }

    /** Network optimisation turned on or off: the MAX managers move to the matching unit ids. */
    public static void setNetOptEnabled(boolean enabled) {
        RewardedAdManager.getInstance().updateAdUnitId(enabled ? AdUnitIds.netOptMaxRewardUnitId : AdUnitIds.maxRewardUnitId);
        InterstitialAdManager.getInstance()
                .updateAdUnitId(enabled ? AdUnitIds.netOptMaxInterstitialUnitId : AdUnitIds.maxInterstitialUnitId);
        BannerAdManager.getInstance().updateAdUnitId(enabled ? AdUnitIds.netOptMaxBannerUnitId : AdUnitIds.maxBannerUnitId);
    }

    /** Logs an attribution event with the payload's values, then answers the script's callback. */
    public static void logAttributionEvent(String eventName, String payloadJson, Object callback) {
        // Every top-level key becomes a value, with nested objects kept as JSONObject; unparseable
        // JSON logs the event with no values instead of skipping it.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        try {
            JSONObject payload = new JSONObject(payloadJson);
            for (Iterator<String> it = payload.keys(); it.hasNext(); ) {
                String key = it.next();
                values.put(key, payload.opt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsSdk.logEvent(eventName, values);
        // The script's callback is answered after logging, even when the payload did not parse.
        ExportJavaFunction.CallBackToJS(callback, XorCipher.xorDecodeToString(new byte[]{}, ""), true);
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    public static void onPause(Activity activity) {
        // Cleared only when the paused activity is still the current one, so pausing an activity
        // that has been replaced leaves the newer one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
