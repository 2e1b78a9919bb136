/*
 * Gives game script code a flat set of static entry points into ads, analytics events, billing,
 * device queries, remote config and vibration on the Android side. Most methods write a verbose
 * log line under TAG and then forward to a singleton facade (AdsFacade, TrackerFacade,
 * EventTracker) or to a static helper. Calls that drive ad UI, analytics events, vibration or
 * activities are posted to the AppContext handler and return at once. Queries such as ad
 * readiness, billing status, config values and country codes run inline on the caller's thread.
 * Methods ending in Callback reply through ExportJavaFunction.CallBackToJS with the caller's
 * callback object instead of a return value. init sets a flag on ActivityTracker and schedules SDK
 * setup followed by a flush of pending tracker work.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import app.ads2.AdsFacade;
import app.crypto.XorCipher;
import app.events3.TrackerFacade;
import app.events4.EventTracker;
import app.utils.AnalyticsTracker;
import app.utils.AppUtils;
import app.utils.DeviceChecks;
import app.utils.PackageUtils;
import app.utils.SdkInitializer;
import app.utils.VibrationHelper;

import com.appsflyer.Analytics;
import com.appsflyer.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so the only shared data here is TAG and the
 * singletons it reaches.
 */
public class SdkBridge
{
    /**
     * Log tag for every Log call in this class; it is decoded once when the class is initialised
     * and is not final.
     */
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");

    /**
     * Sets ActivityTracker's extraFlag right away, then defers SDK setup by 10 ms on the
     * AppContext handler instead of running it inline.
     */
    public static void init(String appsFlyerKey)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        // Set synchronously, before the runnable is posted, so the flag is already in place when
        // the delayed work runs.
        ActivityTracker.getInstance().extraFlag = true;
        AppContext.getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // SdkInitializer.init runs first and TrackerProxy.flushPending only after it
                // returns, both inside one runnable, so the flush never happens before setup.
                SdkInitializer.getInstance().init();
                TrackerProxy.getInstance().flushPending();
            }
        }, 10);
    }

    /**
     * Stores testValue on ActivityTracker, then delegates to the one-argument init, passing
     * umengKey as that method's argument.
     */
    public static void init(String appsFlyerKey, int testValue, String umengKey)
    {
        ActivityTracker.getInstance().testValue = testValue;
        init(umengKey);
    }

    /**
     * Forwards the customer id and endpoint straight to EventTracker on the calling thread.
     */
    public static void onLoginSuccess(String customerId, String endpoint)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        EventTracker.onLoginSuccess(customerId, endpoint);
    }

    /**
     * Answers synchronously on the caller's thread with AdsFacade's current readiness for that
     * placement.
     */
    public static boolean hasRewardedVideoAd(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        return AdsFacade.getInstance().hasRewardedVideo(placementName);
    }

    /**
     * Calls hasRewardedVideo later on the handler and drops its boolean result, so any effect
     * comes from that call itself.
     */
    public static void preLoadRewardedAd(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().hasRewardedVideo(placementName);
            }
        });
    }

    /**
     * The readiness check and the CallBackToJS reply both happen on the calling thread, before
     * this method returns.
     */
    public static void hasRewardedVideoCallback(Object cb, String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        boolean hasRewardedVideo = AdsFacade.getInstance().hasRewardedVideo(placementName);
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), hasRewardedVideo);
    }

    /**
     * Posts the show request without checking readiness first, unlike showRewardedAdImmediate,
     * which checks and reports.
     */
    public static void showRewardedVideoAd(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().showRewardedVideo(placementName);
            }
        });
    }

    /**
     * Records the exposure by calling AdsFacade.logInterstitialRequest with the placement; nothing
     * is shown.
     */
    public static void rewardedAdBtnExposure(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AdsFacade.getInstance().logInterstitialRequest(placementName);
    }

    /**
     * Logs a rewarded request, then checks readiness inline; true means a show through
     * showRewardedOrInterstitial was posted because the ad was ready at that moment, not that it
     * has been shown, and false means nothing was posted.
     */
    public static boolean showRewardedAdImmediate(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AdsFacade.getInstance().logRewardedRequest(placementName);
        if (AdsFacade.getInstance().hasRewardedVideo(placementName))
        {
            AppContext.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    AdsFacade.getInstance().showRewardedOrInterstitial(placementName);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Same flow as showRewardedAdImmediate, but the readiness answer goes to cb instead of being
     * returned.
     */
    public static void showRewardedAdImmediateCallback(Object cb, String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AdsFacade.getInstance().logRewardedRequest(placementName);

        boolean hasRewardedVideo = AdsFacade.getInstance().hasRewardedVideo(placementName);
        // The reply is issued before the show runnable is even posted, so the script gets the
        // answer first.
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""),  hasRewardedVideo);

        if (hasRewardedVideo){
            AppContext.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    AdsFacade.getInstance().showRewardedOrInterstitial(placementName);
                }
            });
        }
    }


    /**
     * Inline readiness query for an interstitial at that placement.
     */
    public static boolean hasInterstitialAd(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        return AdsFacade.getInstance().hasInterstitialAd(placementName);
    }

    /**
     * Check and reply both happen on the calling thread.
     */
    public static void hasInterstitialAdCallback(Object cb, String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        boolean hasInterstitialAd = AdsFacade.getInstance().hasInterstitialAd(placementName);
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), hasInterstitialAd);
    }

    /**
     * Posts the show request to the handler without a readiness check.
     */
    public static void showInterstitialAd(String placementName)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().showInterstitialAd(placementName);
            }
        });
    }

    /**
     * type is passed unchanged to AdsFacade.showBannerAd on the handler; its meaning is defined
     * there.
     */
    public static void showBannerAd(int type)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().showBannerAd(type);
            }
        });
    }

    /**
     * Posts the hide to the handler, so it runs after any show calls posted before it.
     */
    public static void dismissBannerAd()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Shorthand that sends eventName with sdkTracking set to false.
     */
    public static void logEvent(String eventName)
    {
        logEvent(eventName, false);
    }

    /**
     * Sends eventName to EventTracker with a fixed integer value of 1; an eventName equal to the
     * decoded string in the check below is logged and then dropped.
     */
    public static void logEvent(String eventName, boolean sdkTracking)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + eventName + XorCipher.xorDecodeToString(new byte[]{}, "") + sdkTracking);
        // eventName is the argument of equals, not its receiver, so a null eventName does not
        // throw here and goes on to EventTracker.
        if (XorCipher.xorDecodeToString(new byte[]{}, "").equals(eventName))
            return;
        // For example, logEvent("x", true) ends as logEventIntWithFlag("x", 1, true).
        EventTracker.logEventIntWithFlag(eventName, 1, sdkTracking);
    }

    /**
     * Shorthand with sdkTracking set to false.
     */
    public static void logEventStatus(String eventName, String eventValue)
    {
        logEventStatus(eventName, eventValue, false);
    }

    /**
     * Sends eventValue as a string value; the same decoded-name check as logEvent drops matching
     * names after logging them.
     */
    public static void logEventStatus(String eventName, String eventValue, boolean sdkTracking)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + eventName + XorCipher.xorDecodeToString(new byte[]{}, "") + eventValue + XorCipher.xorDecodeToString(new byte[]{}, "") + sdkTracking);
        if (XorCipher.xorDecodeToString(new byte[]{}, "").equals(eventName))
            return;
        EventTracker.logEventStringWithFlag(eventName, eventValue, sdkTracking);
    }

    /**
     * Shorthand with sdkTracking set to false.
     */
    public static void logEventNormal(String eventName, String jsonString)
    {
        logEventNormal(eventName, jsonString,false);
    }

    /**
     * Takes a JSON text payload; null or empty JSON is rejected with an error log and never
     * reaches EventTracker.
     */
    public static void logEventNormal(String eventName, String jsonString, boolean sdkTracking)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + eventName + XorCipher.xorDecodeToString(new byte[]{}, "") + sdkTracking);
        if(TextUtils.isEmpty(jsonString)){
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        // Any exception from EventTracker is printed and swallowed, so the script caller never
        // sees it.
        try
        {
            EventTracker.logEventRawJsonWithFlag(eventName, jsonString, sdkTracking);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand with sdkTracking set to false.
     */
    public static void logEventNormal(String eventName, Map<String, Object> map)
    {
        logEventNormal(eventName, map, false);
    }

    /**
     * Unlike the JSON overload, the map gets no null or empty check and is passed through as
     * given, inline.
     */
    public static void logEventNormal(String eventName, Map<String, Object> map, boolean sdkTracking)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + eventName + XorCipher.xorDecodeToString(new byte[]{}, "")+sdkTracking);
        EventTracker.logEventMapWithFlag(eventName, map, sdkTracking);
    }


    public static void setLogDebug(boolean enable)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "")+enable);
    }

    /**
     * Hands err straight to Analytics.reportError on the calling thread.
     */
    public static void reportError(String err)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        Analytics.reportError(err);
    }

    /**
     * Posted so AnalyticsTracker receives the application context on the handler's thread rather
     * than inline.
     */
    public static void onEvent(String eventID)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AnalyticsTracker.onEvent(AppContext.getApplication(), eventID);
            }
        });
    }

    /**
     * Same as the one-argument form, with label captured and sent alongside eventID.
     */
    public static void onEvent(String eventID, String label)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AnalyticsTracker.onEvent(AppContext.getApplication(), eventID, label);
            }
        });
    }

    /**
     * Parses jsonStr on the caller's thread before posting; when AppUtils.jsonToMap returns null
     * nothing is posted, so the event is dropped without any log of the failure.
     */
    public static void onEventMap(String eventID, String jsonStr)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        Map map = AppUtils.jsonToMap(jsonStr);
        if (map != null)
        {
            AppContext.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    AnalyticsTracker.onEvent(AppContext.getApplication(), eventID, map);
                }
            });
        }
    }

    /**
     * A null map drops the event; the runnable captures the map reference, so changes made to it
     * before the handler runs are what AnalyticsTracker sees.
     */
    public static void onEventMap(String eventID, Map<String, String> map)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        if (map != null)
        {
            AppContext.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    AnalyticsTracker.onEvent(AppContext.getApplication(), eventID, map);
                }
            });
        }
    }

    /**
     * Unlike onEventMap, a JSON string that jsonToMap cannot turn into a map still sends the
     * event, with an empty map and the given value.
     */
    public static void onEventValue(String eventID, String jsonStr, int value)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        Map map = AppUtils.jsonToMap(jsonStr);
        // For example, if jsonToMap returns null, map becomes an empty HashMap and
        // onEventValue(eventID, {}, value) is called.
        if (map == null)
            map = new HashMap();
        onEventValue(eventID, map, value);
    }

    /**
     * A null map drops the event; value is captured as an int at call time and sent with the map
     * on the handler.
     */
    public static void onEventValue(String eventID, Map<String, String> map, int value)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

        if (map != null)
        {
            AppContext.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    AnalyticsTracker.onEventValue(AppContext.getApplication(), eventID, map, value);
                }
            });
        }
    }


    /**
     * Writes the script's text verbatim as the message, at verbose level, under TAG.
     */
    public static void gameLog(String log)
    {
        Log.v(TAG, log);
    }


    /**
     * Inline query of TrackerFacade's billing state.
     */
    public static boolean isBillingInitSuccess()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        return TrackerFacade.getInstance().isBillingInitSuccess();
    }


    /**
     * Query and reply both run on the calling thread.
     */
    public static void isBillingInitSuccessCallback(Object cb)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        boolean isSuccess = TrackerFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), isSuccess);

    }


    /**
     * productId is appended to the log line and forwarded inline; starting the purchase flow is
     * left to TrackerFacade.
     */
    public static void launchBillingFlow(String productId)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "")+productId);
        TrackerFacade.getInstance().launchBillingFlow(productId);
    }


    /**
     * The whole purchase JSON is written to the verbose log before being forwarded inline.
     */
    public static void consumeBillingIapPurchase(String purchaseJsonStr)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "")+purchaseJsonStr);
        TrackerFacade.getInstance().consumeBillingIapPurchase(purchaseJsonStr);
    }


    /**
     * Checks through DeviceChecks with the application context, inline.
     */
    public static boolean isNetworkAvailable()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        return DeviceChecks.isNetworkAvailable(AppContext.getApplication());
    }

    public static void isNetworkAvailableCallback(Object cb)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        boolean isSuccess = DeviceChecks.isNetworkAvailable(AppContext.getApplication());
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), isSuccess);
    }


    /**
     * Builds a country and language code from the resources locale, normalising it with one
     * replace and capping it at two parts.
     */
    public static String countryLanguageCode()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        // Reads Configuration.locale, the primary locale of the app's resources, as its
        // Locale.toString form.
        String res = AppContext.getApplication().getResources().getConfiguration().locale.toString();
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + res);

        // An empty locale string skips normalisation and is returned as is.
        if (!TextUtils.isEmpty(res))
        {
            // replace swaps every literal occurrence of the first decoded string for the second,
            // before the split.
            res = res.replace(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
            // String.split treats its argument as a regular expression and drops trailing empty
            // parts; for example, if it yields [a, b, c], res becomes a, the decoded joiner, then
            // b, while two or fewer parts leave res as the replaced string.
            String[] parts = res.split(XorCipher.xorDecodeToString(new byte[]{}, ""));
            // keep only the first two locale parts
            if (parts.length > 2)
                res = parts[0] + XorCipher.xorDecodeToString(new byte[]{}, "") + parts[1];
        }

        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + res);
        return res;
    }


    /**
     * Reuses countryLanguageCode, so the value and its log lines match the direct call.
     */
    public static void countryLanguageCodeCallback(Object cb)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        String res = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), res);
    }


    /**
     * Country of the JVM default locale, which can differ from the resources locale used by
     * countryLanguageCode and is an empty string when that locale has no region.
     */
    public static String countryCode()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        String countryCode = Locale.getDefault().getCountry();
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "")+countryCode);
        return countryCode;
    }

    /**
     * Reuses countryCode and replies on the calling thread.
     */
    public static void countryCodeCallback(Object cb)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        String res = countryCode();
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), res);
    }

    /**
     * Country as reported by TrackerFacade rather than from any device locale.
     */
    public static String ipCountryCode()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        String countryCode = TrackerFacade.getInstance().getIpCountryCode();
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "")+countryCode);
        return countryCode;
    }


    /**
     * Calls TrackerFacade directly rather than ipCountryCode, so the result log line is skipped.
     */
    public static void ipCountryCodeCallback(Object cb)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        String res = TrackerFacade.getInstance().getIpCountryCode();
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""),res);
    }


    /**
     * Returns TrackerFacade's server time converted to float.
     */
    public static float serverTimeMillis()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        return TrackerFacade.getInstance().getServerTime();
    }

    /**
     * Same source as serverTimeMillis, returned as a long without the float conversion.
     */
    public static long serverTimeMillisLong()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        return TrackerFacade.getInstance().getServerTime();
    }

    /**
     * The long value is passed to the callback as is.
     */
    public static void serverTimeMillisCallback(Object cb)
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        long time = TrackerFacade.getInstance().getServerTime();
        ExportJavaFunction.CallBackToJS(cb, XorCipher.xorDecodeToString(new byte[]{}, ""), time);

    }

    /**
     * Opens the MaxMediation debugger on the activity held by ActivityTracker; any exception is
     * printed and ignored.
     */
    public static void showMediationDebugger()
    {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            com.appsflyer.MaxMediation.showMediationDebugger(ActivityTracker.getInstance().activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posted to the handler; milliseconds and amplitude pass through unchecked to VibrationHelper.
     */
    public static void vibrateOneShot(final int milliseconds, final int amplitude) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrate(AppContext.getApplication(), milliseconds, amplitude);
            }
        });
    }

    /**
     * timingsJson is handed to VibrationHelper as text; parsing it and the meaning of repeat are
     * left to that helper.
     */
    public static void vibrateWaveform(final String timingsJson, final int repeat) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateWaveform(AppContext.getApplication(), timingsJson, repeat);
            }
        });
    }

    /**
     * Posted, so it runs after any vibrate calls already queued on the handler.
     */
    public static void vibrateCancel() {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.cancelVibration(AppContext.getApplication());
            }
        });
    }

    /**
     * Parses response as a JSON object, reads the array under the key decoded below, and collects
     * its elements as Integer ids for TrackerFacade.pMaxGetConfig.
     */
    public static void pMaxGetConfig(String response) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        List<Integer> ids = new ArrayList<Integer>();

        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray(XorCipher.xorDecodeToString(new byte[]{83, 87, 8, 80, 107, 92, 84, 75}, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is cast to Integer, so a non-Integer element throws
                // ClassCastException and ends the loop early.
                ids.add((Integer) jsonArray.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, with whatever ids were gathered; for example, an array
        // [3, 7, "x"] gives ids [3, 7], and a response that fails to parse gives an empty list.
        TrackerFacade.getInstance().pMaxGetConfig(ids);
    }


    /**
     * cb is an int here, not a script callback object, and goes to TrackerFacade with both
     * response strings; failures are printed and swallowed.
     */
    public static void pMaxCreate(int cb, String responseData, String responseMeta) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            TrackerFacade.getInstance().pMaxCreate(cb, responseData, responseMeta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as pMaxCreate with a single response string; failures are printed and
     * swallowed.
     */
    public static void stuffCreate(int cb, String responseData) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            TrackerFacade.getInstance().stuffCreate(cb, responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards inline to TrackerFacade; results, if any, come back through paths outside this
     * method.
     */
    public static void queryBillingPurchases() {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        TrackerFacade.getInstance().queryBillingPurchases();
    }

    /**
     * Passes the response text unchanged to TrackerFacade, inline.
     */
    public static void orderHistory(String responseData) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        TrackerFacade.getInstance().orderHistory(responseData);
    }

    /**
     * Passes the order id unchanged to TrackerFacade, inline.
     */
    public static void updateOrderState(String id) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        TrackerFacade.getInstance().updateOrderState(id);
    }

    /**
     * Runs on the handler; a null or empty packageName falls back to this app's own package name,
     * resolved when the runnable runs.
     */
    public static void openAppInPlay(final String packageName) {
        AppContext.getHandler().post(new Runnable() {

            @Override
            public void run() {
                String finalPackageName = TextUtils.isEmpty(packageName) ? PackageUtils.getPackageName(AppContext.getApplication()) : packageName;

                // Uses the activity ActivityTracker holds at run time and TrackerFacade's service
                // token for AppUtils.openDeepLink.
                AppUtils.openDeepLink(ActivityTracker.getInstance().activity, finalPackageName, TrackerFacade.getInstance().getServiceToken());
            }
        });
    }

    /**
     * This getter and the three below run inline without logging and return whatever TrackerFacade
     * gives; when defaultValue is used is decided there.
     */
    public static boolean getEnableFunc(String funcName) {
        return TrackerFacade.getInstance().getEnableFunc(funcName);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return TrackerFacade.getInstance().getBooleanValue(key, defaultValue);
    }

    public static float getNumberValue(String key, float defaultValue) {
        return TrackerFacade.getInstance().getNumberValue(key, defaultValue);
    }

    public static String getStringValue(String key, String defaultValue) {
        return TrackerFacade.getInstance().getStringValue(key, defaultValue);
    }

    /**
     * All six arguments are captured and passed unchanged to AdsFacade on the handler; only
     * placementName is logged.
     */
    public static void adFlyShowIconAd(final String placementName, final int widthInPixels, final int heightInPixels, final int horizontalAlignment, final int verticalAlignment, boolean debugTestingMode) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().adFlyShowIconAd(placementName, widthInPixels, heightInPixels, horizontalAlignment, verticalAlignment, debugTestingMode);
            }
        });

    }

    /**
     * Posts the hide for that placement to the handler.
     */
    public static void adFlyHideIconAd(final String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().adFlyHideIconAd(placementName);
            }
        });
    }

    /**
     * Posts the load to the handler, so okSpinIsIconReady called straight after may still see the
     * earlier state.
     */
    public static void okSpinLoadIconAd(final String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().okSpinLoadIconAd(placementName);
            }
        });
    }

    /**
     * Runs inline and logs both the placement and the readiness result before returning it.
     */
    public static boolean okSpinIsIconReady(String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        boolean result = AdsFacade.getInstance().okSpinIsIconReady(placementName);
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "")
                + result);
        return result;
    }

    /**
     * x, y, width and height pass through unchanged to okSpinShowIconAd; their units are set by
     * AdsFacade.
     */
    public static void okSpinShowIconAd(final String placementName, final int x, final int y, final int width, final int height) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().okSpinShowIconAd(placementName, x,y,width, height);
            }
        });
    }

    /**
     * Posts the hide for that placement to the handler.
     */
    public static void okSpinHideIconAd(final String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().okSpinHideIconAd(placementName);
            }
        });
    }

    /**
     * Inline readiness query; unlike okSpinIsIconReady, the result is not logged.
     */
    public static boolean okSpinIsInteractiveReady(String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        return AdsFacade.getInstance().okSpinIsInteractiveReady(placementName);
    }

    /**
     * Posts the open request to the handler without a readiness check.
     */
    public static void okSpinOpenInteractive(final String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().okSpinOpenInteractive(placementName);
            }
        });
    }

    /**
     * widthDp and heightDp pass through unchanged alongside x and y, on the handler.
     */
    public static void flatAdsShowIconAd(final String placementName, final int x, final int y, final int widthDp, final int heightDp) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().flatAdsShowIconAd(placementName, x,y, widthDp, heightDp);
            }
        });
    }

    /**
     * Posts the hide for that placement to the handler.
     */
    public static void flatAdsHideIconAd(final String placementName) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementName);
        AppContext.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                AdsFacade.getInstance().flatAdsHideIconAd(placementName);
            }
        });
    }
    /**
     * Forwards straight to MaxMediation.logAttributionEvent on the calling thread with no log
     * line; payloadJson and callbackFunction pass through untouched.
     */
    public static void logAppsFlyerEvent(String eventName, String payloadJson, Object callbackFunction) {
            com.appsflyer.MaxMediation.logAttributionEvent(eventName, payloadJson, callbackFunction);
    }

}
