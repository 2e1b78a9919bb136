/*
 * Funnels app events, ad revenue records, session timing and login details into one static
 * ReportLifecycle delegate, which init creates once. Each public log method checks that the
 * delegate exists and drops empty names. Some methods also run the event past EventFilter. The
 * method then wraps its data in a JsonItem subclass and passes it to dispatchWithFlag, which calls
 * delegate.onReport with an "immediate" flag. During init, a SessionTracker is started whose
 * callbacks turn session ends, heartbeats and the last paused activity into more events or
 * delegate calls. The login methods store the endpoint and identifiers through AppUtils on the
 * ContextHolder handler, then call delegate.onCreate.
 */
package app.events4;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto.XorCipher;
import app.filter.EventFilter;
import app.json.ItemRecord;
import app.json.JsonItem;
import app.json.KeyValue;
import app.json.NameMap;
import app.json.NameValue;
import app.json.NamedJsonObject;
import app.json.NullJson;
import app.json.StringIntAttribute;
import app.json.TypeDetail;
import app.json.TypedValue;
import app.session.SessionListener;
import app.session.SessionTracker;
import app.stats.EventStats;

/**
 * Every member is static, so all callers share one delegate and one TAG for the whole process.
 */
public class EventTracker {
    /**
     * Null until init assigns an EventReporter or a ReportQueue. It also serves as the "already
     * initialised" guard, and every logging path reads it first. Nothing in this class sets it
     * back to null.
     */
    private static ReportLifecycle delegate;
    /**
     * Computed once when the class loads and used as the tag for every Log call below.
     */
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");

    /**
     * Passes the bare event name to the attribution analytics call. Any exception is printed and
     * swallowed, so a failure there never stops the caller's own dispatch, which has already
     * happened by the time this runs.
     */
    private static void trackEvent(String eventName) {
        try {
            com.appsflyer.AttributionAnalytics.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the key cached by an earlier init through ReportConfig. If that value is null or
     * empty (TextUtils.isEmpty covers both), a fixed default key is used instead.
     */
    public static void initWithSavedKey(Application application) {
        String key = ReportConfig.getCachedValue();
        if (TextUtils.isEmpty(key)) {
            key = XorCipher.xorDecodeToString(new byte[]{}, "");
        }
        init(application, key);
    }

    /**
     * ContextHolder.init runs on every call, but the rest runs only while delegate is null. The
     * order is: cache the key, record a start time, start the session tracker, choose the
     * delegate, then send startup events. If creating the delegate throws, delegate stays null,
     * the startup sends log an error and return, and a later init call repeats the whole block,
     * including starting another SessionTracker.
     */
    public static void init(Application application, String keyId) {
        ContextHolder.init(application);
        if (delegate == null) {
            // Cached here so a later initWithSavedKey call can reuse the same key.
            ReportConfig.setCachedValue(keyId);
            Log.v(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, "") +
                            keyId);
            // Stores the current wall-clock time in milliseconds under a fixed preference key each
            // time initialisation actually runs.
            AppUtils.putLong(ContextHolder.getContext(),
                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                    System.currentTimeMillis());
            // The tracker setup has its own try block that swallows any failure, so delegate
            // selection below still happens even if session tracking cannot start.
            try {
                SessionTracker appStateTracker = new SessionTracker();
                appStateTracker.start(application, new SessionListener() {
                    @Override
                    public void onSessionStart() {
                        // The delegate is assigned only after start() returns, so this callback
                        // can arrive while delegate is still null. The check then skips it instead
                        // of throwing.
                        if (delegate != null) {
                            delegate.onStart();
                        }
                    }

                    @Override
                    public void onLastActivityPaused() {
                        // The end of the last visible activity is treated as an app pause, and
                        // onPause forwards it to the delegate.
                        EventTracker.onPause();
                    }

                    // Per-activity resume and pause callbacks do nothing here. Pausing is handled
                    // only at session level through onLastActivityPaused.
                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onSessionEnd(String sessionId, long sessionStartTime, long duration) {
                        try {
                            EventStats.onEventValue(
                                    ContextHolder.getContext(),
                                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    new HashMap<String, Object>(),
                                    (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHeartbeat(String sessionId, long sessionStartTime, long lastActivityTime, long duration) {
                        try {
                            EventStats.onEventValue(
                                    ContextHolder.getContext(),
                                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    new HashMap<String, Object>(),
                                    (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            EventStats.onEvent(
                                    ContextHolder.getContext(),
                                    XorCipher.xorDecodeToString(new byte[]{}, ""));
                        } catch (Exception e) {

                        }
                        try {
                            // Packs the session id, start time, last activity time and scaled
                            // duration into one JSONObject, stored as a single map entry.
                            Map<String, Object> values = new HashMap<String, Object>();
                            JSONObject json = new JSONObject();
                            json.put(
                                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    sessionId);
                            json.put(
                                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    sessionStartTime);
                            json.put(
                                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    lastActivityTime);
                            // The duration is divided by 1000.0 as a double, so 12345 becomes
                            // 12.345 rather than the 12 that integer division would give.
                            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    duration / 1000.0);
                            values.put(
                                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                                    json);
                            // Sent immediately with filterEvent false, so heartbeat events never
                            // go through EventFilter.
                            sendEventMap(XorCipher.xorDecodeToString(new byte[]{}, ""), values, true, false);
                            Log.v(TAG,
                                    XorCipher.xorDecodeToString(new byte[]{}, "") +
                                            duration / 1000.0);

                        } catch (Exception e) {
                            // Ignored
                        }
                    }

                    @Override
                    public void onActivityReport(String sessionId, long sessionStartTime, String activityName,
                            long activityStart, long duration) {

                    }
                });
            } catch (Exception e) {
            }
            try {
                // The result of ReportConfig.isSentinel decides once, at init, which delegate
                // implementation handles every later report.
                if (shouldUseRemote()) {
                    delegate = new EventReporter();
                    Log.v(TAG,
                            XorCipher.xorDecodeToString(new byte[]{}, "") + keyId);
                } else {
                    delegate = new ReportQueue();
                    Log.v(TAG,
                            XorCipher.xorDecodeToString(new byte[]{}, "") + keyId);
                }
            } catch (Exception e) {
            }

            try {
                // The double-brace initialiser creates an anonymous HashMap subclass holding two
                // fixed entries. That map is sent without the immediate flag and without
                // filtering.
                HashMap<String, Object> values = new HashMap<String, Object>() {
                    {
                        put(XorCipher.xorDecodeToString(new byte[]{}, ""),
                                XorCipher.xorDecodeToString(new byte[]{}, ""));
                        put(XorCipher.xorDecodeToString(new byte[]{}, ""),
                                XorCipher.xorDecodeToString(new byte[]{}, ""));
                    }
                };
                EventTracker.sendEventMap(XorCipher.xorDecodeToString(new byte[]{}, ""), values, false, false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Passes a null payload. With filterEvent false, sendEventMap never inspects the map,
            // so NameMap receives null as it is.
            sendEventMap(
                    XorCipher.xorDecodeToString(new byte[]{}, ""),
                    null,
                    true,
                    false);

            try {
                // A plain counter event in EventStats, separate from the delegate pipeline; its
                // failure is only printed.
                EventStats.onEvent(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""));
                Log.v(TAG,
                        XorCipher.xorDecodeToString(new byte[]{}, ""));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This no-argument overload does nothing and does not set up the delegate.
     */
    public static void init() {

    }

    /**
     * The argument is ignored; debug output is controlled through DebugFlags by setSandbox
     * instead.
     */
    public static void setLogDebug(boolean logDebug) {

    }

    /**
     * This overload takes placement before event, while the float overload and logAd take event
     * before placement. Both map by name correctly, so callers must mind the positional order for
     * the overload they pick.
     */
    public static void logAdValue(
            String networkName,
            String adUnit,
            String adId,
            String placement,
            String event,
            double value) {
        logAd(networkName, adUnit, adId, event, placement, value, null, null, null, null);
    }

    public static void logAdValue(String networkName, String adUnit, String adId, String event, String placement,
            float value) {
        // The float is widened to double, so a value like 0.1f arrives as 0.10000000149011612.
        logAd(networkName, adUnit, adId, event, placement, value, null, null, null, null);
    }

    /**
     * Produces two records from one call. First, sendAdEvent builds a JSON event with the unit,
     * placement, value, client id and extras, sent non-immediately. Second, dispatch sends an
     * ItemRecord immediately, and this record also carries networkName, adId and event.
     */
    public static void logAd(String networkName, String adUnit, String adId, String event, String placement,
            double value,
            String clientId, String extra1, String extra2, String extra3) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + networkName +
                        XorCipher.xorDecodeToString(new byte[]{}, "") + adUnit
                        +
                        XorCipher.xorDecodeToString(new byte[]{}, "") + placement +
                        XorCipher.xorDecodeToString(new byte[]{}, "") + value);
        // extra4 and extra5 are null here. org.json's put removes a key when given a null value,
        // so those fields, and any other null argument, are simply absent from the ad JSON.
        sendAdEvent(adUnit, placement, value, clientId, extra1, extra2, extra3, null, null);
        dispatch(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new ItemRecord(
                        networkName,
                        adUnit,
                        adId,
                        event,
                        placement,
                        value,
                        clientId,
                        extra1,
                        extra2,
                        extra3));
    }

    /**
     * The same as logAd but with two more extras, which reach both the JSON event and the
     * twelve-argument ItemRecord.
     */
    public static void logAdFull(String networkName, String adUnit, String adId, String event, String placement,
            double value,
            String clientId, String extra1, String extra2, String extra3,
            String extra4, String extra5) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + networkName
                        + XorCipher.xorDecodeToString(new byte[]{}, "")
                        + adUnit
                        + XorCipher.xorDecodeToString(new byte[]{}, "")
                        + placement
                        + XorCipher.xorDecodeToString(new byte[]{}, "")
                        + value
                        +
                        XorCipher.xorDecodeToString(new byte[]{}, "") + clientId
                        +
                        XorCipher.xorDecodeToString(new byte[]{}, "") + extra4);
        sendAdEvent(adUnit, placement, value, clientId, extra1, extra2, extra3, extra4, extra5);
        dispatch(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new ItemRecord(
                        networkName,
                        adUnit,
                        adId,
                        event,
                        placement,
                        value,
                        clientId,
                        extra1,
                        extra2,
                        extra3,
                        extra4,
                        extra5));
    }

    /**
     * Builds an inner object of ad fields and places it under one key of an outer object that also
     * holds a fixed string entry. The result goes through logEventJson, so it is not immediate and
     * is not filtered.
     */
    private static void sendAdEvent(String adUnit, String placement, double value, String clientId, String extra1,
            String extra2, String extra3, String extra4, String extra5) {
        try {
            JSONObject json = new JSONObject();
            JSONObject eventJson = new JSONObject();
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), placement);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), adUnit);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), clientId);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra1);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra2);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra3);
            // JSONObject.put(double) throws for NaN or infinite values. The catch below then drops
            // only this JSON event, while the caller's ItemRecord dispatch still goes out.
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra4);
            eventJson.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra5);
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""),
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            json.put(XorCipher.xorDecodeToString(new byte[]{}, ""), eventJson);
            logEventJson(XorCipher.xorDecodeToString(new byte[]{}, ""), json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shortcut that queues the value without the immediate flag.
     */
    public static void logEventInt(String key, int value) {
        logEventIntWithFlag(key, value, false);
    }

    /**
     * Order of steps: check the delegate, log, drop an empty key, dispatch, then trackEvent. An
     * empty key therefore never reaches the attribution call, and a missing delegate stops both.
     */
    public static void logEventIntWithFlag(String key, int value, boolean immediate) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new StringIntAttribute(
                        key, value),
                immediate);

        trackEvent(key);
    }

    public static void logEventString(String key, String value) {
        logEventStringWithFlag(key, value, false);
    }

    /**
     * Same flow as the int variant, but the attribution call is made only when the key ends with a
     * fixed suffix.
     */
    public static void logEventStringWithFlag(String key, String value, boolean immediate) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new NameValue(key, value),
                immediate);

        if (key.endsWith(
                XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            trackEvent(key);
        }
    }

    /**
     * Unlike the internal map sends, the public map entry points always apply EventFilter, because
     * filterEvent is passed as true.
     */
    public static void logEventMap(String eventName, Map<String, Object> payload) {
        logEventMapWithFlag(eventName, payload, false);
    }

    public static void logEventMapWithFlag(String eventName, Map<String, Object> payload, boolean immediate) {
        sendEventMap(eventName, payload, immediate, true);

    }

    /**
     * Checks run in this order: delegate, empty name, then the filter only when filterEvent is
     * true. A rejected event is logged with its name and dropped. The payload itself is never
     * checked for null.
     */
    public static void sendEventMap(String eventName, Map<String, Object> payload, boolean immediate,
            boolean filterEvent) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (filterEvent && !EventFilter.getInstance().isMapEventAllowed(eventName, payload)) {
            Log.v(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, "") + eventName);
            return;
        }
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new NameMap(eventName, payload),
                immediate);
    }

    /**
     * Non-immediate JSON send. sendEventJson neither filters nor rejects an empty name, so any
     * name and a null object both reach NamedJsonObject.
     */
    public static void logEventJson(String eventName, JSONObject json) {
        sendEventJson(eventName, json, false);
    }

    public static void sendEventJson(String eventName, JSONObject json, boolean immediate) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new NamedJsonObject(eventName, json),
                immediate);
    }

    /**
     * The checked variant runs the value through EventFilter.isValueEventAllowed and has no
     * unfiltered path.
     */
    public static void logEventChecked(String key, String value) {
        logEventCheckedWithFlag(key, value, false);
    }

    public static void logEventCheckedWithFlag(String key, String value, boolean immediate) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!EventFilter.getInstance().isValueEventAllowed(key, value)) {
            Log.v(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, "") + key);
            return;
        }
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new KeyValue(key, value),
                immediate);

    }

    public static void logEventRawJson(String key, String value) {
        logEventRawJsonWithFlag(key, value, false);
    }

    /**
     * Parses the string as a JSON object first. Text that does not parse throws, the exception is
     * printed, and nothing is sent. A successful parse goes through sendEventJson, which checks
     * the delegate again.
     */
    public static void logEventRawJsonWithFlag(String key, String value, boolean immediate) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            JSONObject json = new JSONObject(value);
            sendEventJson(key, json, immediate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sent immediately. The JSON string is passed on unparsed, so its content is never
     * validated here.
     */
    public static void logEventPair(String typeName, String jsonString) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + typeName);
        if (TextUtils.isEmpty(typeName)) {
            return;
        }
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new TypedValue(typeName, jsonString),
                true);

    }

    /**
     * Always immediate. Only the name is required; an empty or null value is sent as it is.
     */
    public static void logEventKeyValue(String eventName, String eventValue) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new TypeDetail(
                        eventName,
                        eventValue),
                true);
    }

    /**
     * Sends a NullJson item immediately under a fixed event type, with no name or payload from the
     * caller.
     */
    public static void logEventNoArgs() {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        dispatchWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                new NullJson(), true);

    }

    /**
     * Used by the ad paths, so ad item records always bypass queuing by being sent as immediate.
     */
    private static void dispatch(String eventType, JsonItem jsonItem) {
        dispatchWithFlag(eventType, jsonItem, true);
    }

    /**
     * Reads the static field into a local once, so the null check and the onReport call are
     * guaranteed to use the same reference.
     */
    private static void dispatchWithFlag(String eventType, JsonItem jsonItem, boolean immediate) {
        ReportLifecycle messageHandler = delegate;
        if (messageHandler == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        messageHandler.onReport(eventType, jsonItem, immediate);
    }

    /**
     * Returns silently when init has not run, with no error log, unlike most other entry points.
     */
    public static void flush() {
        ReportLifecycle messageHandler = delegate;
        if (messageHandler == null) {
            return;
        }
        messageHandler.flush();
    }

    /**
     * Both strings are checked on the caller's thread. The storage writes, delegate.onCreate and
     * the stats event then run later on the ContextHolder handler, in that order, so the endpoint
     * and id are already stored when onCreate runs.
     */
    public static void onLoginSuccess(String customerId, String endpoint) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(endpoint)) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.AppLog.v(TAG,
                        XorCipher.xorDecodeToString(new byte[]{}, "") + customerId +
                                XorCipher.xorDecodeToString(new byte[]{}, "")
                                + endpoint);
                // Drop a single trailing slash
                String trimmedEndpoint = endpoint.charAt(endpoint.length() - 1) == '/'
                        ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
                AppUtils.putString(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""),
                        trimmedEndpoint);
                // This log line and the EventStats call below both use the original endpoint, not
                // the trimmed one.
                com.appsflyer.AppLog.v(TAG,
                        XorCipher.xorDecodeToString(new byte[]{}, "") + endpoint);
                AppUtils.putString(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""),
                        customerId);
                delegate.onCreate();
                try {
                    EventStats.onEvent(ContextHolder.getContext(),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            endpoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The id must be positive and the token and endpoint non-empty. After normalising the
     * endpoint, the handler stores it, stores the id both as a long and as a string, stores the
     * token, and then calls delegate.onCreate.
     */
    public static void onLoginWithId(long customerId, String accessToken, String endpoint) {
        if (delegate == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        if (customerId <= 0 || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(endpoint)) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.AppLog.v(TAG,
                        XorCipher.xorDecodeToString(new byte[]{}, "") + customerId
                                + XorCipher.xorDecodeToString(new byte[]{}, "") + endpoint);
                // Drop a single trailing slash, then rewrite the endpoint
                String normalizedEndpoint = (endpoint.charAt(endpoint.length() - 1) == '/'
                        ? endpoint.substring(0, endpoint.length() - 1) : endpoint)
                        .replace(XorCipher.xorDecodeToString(new byte[]{}, ""), "")
                        .replace(
                                XorCipher.xorDecodeToString(new byte[]{}, ""),
                                XorCipher.xorDecodeToString(new byte[]{}, ""));
                com.appsflyer.AppLog.v(TAG,
                        XorCipher.xorDecodeToString(new byte[]{}, "") + normalizedEndpoint);
                AppUtils.putString(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""),
                        normalizedEndpoint);
                AppUtils.putLong(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""),
                        customerId);
                // The same id is also stored in string form, for example 42 becomes "42".
                AppUtils.putString(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""),
                        customerId + "");
                AppUtils.putString(ContextHolder.getContext(),
                        XorCipher.xorDecodeToString(new byte[]{}, ""),
                        accessToken);

                delegate.onCreate();
            }
        });
    }

    /**
     * Forwards the flag to the delegate's onFocusChanged. Before init it only logs an error.
     */
    public static void setTrackingEnabled(boolean enabled) {
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, "") + enabled);
        ReportLifecycle messageHandler = delegate;
        if (messageHandler == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        messageHandler.onFocusChanged(enabled);
    }

    /**
     * Only sets a static flag, so it works before or without init.
     */
    public static void setSandbox(boolean enabled) {
        DebugFlags.debugEnabled = enabled;
    }

    private static void onResume() {
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        ReportLifecycle messageHandler = delegate;
        if (messageHandler != null) {
            messageHandler.onResume();
        }
    }

    /**
     * Reached through the session listener when the last activity pauses. Without a delegate the
     * pause is logged as an error and dropped.
     */
    private static void onPause() {
        Log.v(TAG,
                XorCipher.xorDecodeToString(new byte[]{}, ""));
        ReportLifecycle messageHandler = delegate;
        if (messageHandler == null) {
            Log.e(TAG,
                    XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        messageHandler.onPause();
    }

    /**
     * Public so callers can see which delegate type init would choose.
     */
    public static boolean shouldUseRemote() {
        return ReportConfig.isSentinel();
    }

    /**
     * Writes directly to storage with no delegate check, using the context that init registers
     * with ContextHolder.
     */
    public static void setCustomerId(String customerId) {
        AppUtils.putString(ContextHolder.getContext(),
                XorCipher.xorDecodeToString(new byte[]{}, ""),
                customerId);
    }

    /**
     * Returns an empty string when no value has been stored under this key.
     */
    public static String getCustomerId() {
        return AppUtils.getString(ContextHolder.getContext(),
                XorCipher.xorDecodeToString(new byte[]{}, ""),
                "");
    }

}
