/*
 * Forwards to AnalyticsSdk: logEvent sends no values, and onResume and onPause pass null where
 * Analytics passes the activity's class name.
 */
package com.appsflyer;

import java.util.Map;

import analytics.sdk.AnalyticsSdk;

/** Attribution analytics: in-app events, extra data and the install's id, handed to the analytics SDK. */
public class AttributionAnalytics {

    public static void logEvent(String eventName) {
        AnalyticsSdk.logEvent(eventName, null);
    }

    public static void setAdditionalData(Map<String, String> additionalData) {
        AnalyticsSdk.setAdditionalData(additionalData);
    }

    public static String getInstallId() {
        return AnalyticsSdk.getId();
    }

    public static void onResume() {
        AnalyticsSdk.onResume(null);
    }

    public static void onPause() {
        AnalyticsSdk.onPause(null);
    }
}
