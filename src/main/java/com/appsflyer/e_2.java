package com.appsflyer;

import app.ads2.ResultCallback;

/** Ads: hands each ad's revenue JSON to the callback the app registered. */
public class e_2 {
    private static ResultCallback revenueCallback;

    public static void a(ResultCallback callback) {
        revenueCallback = callback;
    }

    public static void cr(String revenueJson) {
        ResultCallback callback = revenueCallback;
        if (callback != null) {
            callback.onResult(revenueJson);
        }
    }
}
