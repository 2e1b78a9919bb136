/*
 * Static pass-through to the analytics SDK. Page tracking names each activity by its fully
 * qualified class name, so an activity's resume and pause report the same page.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.sdk.AnalyticsSdk;

/** Analytics: events, errors and the pages the player sees, handed to the analytics SDK. */
public class Analytics {

    public static void onEvent(Context context, String eventId, String label) {
        // The context is not read; the label becomes the only entry of the event's value map.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("label", label);
        AnalyticsSdk.logEvent(eventId, values);
    }

    public static void reportError(String error) {
        AnalyticsSdk.reportError(error);
    }

    public static void onResume(Activity activity) {
        AnalyticsSdk.onResume(activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        AnalyticsSdk.onPause(activity.getClass().getName());
    }
}
