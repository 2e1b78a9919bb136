package com.appsflyer;

import java.util.Map;

import analytics.sdk.AnalyticsSdk;

/** Attribution analytics: in-app events, extra data and the install's id, handed to the analytics SDK. */
public class f_2 {

    public static void cs(String eventName) {
        AnalyticsSdk.logEvent(eventName, null);
    }

    public static void k(Map<String, String> additionalData) {
        AnalyticsSdk.setAdditionalData(additionalData);
    }

    public static String jP() {
        return AnalyticsSdk.getId();
    }

    public static void onResume() {
        AnalyticsSdk.onResume(null);
    }

    public static void onPause() {
        AnalyticsSdk.onPause(null);
    }
}
