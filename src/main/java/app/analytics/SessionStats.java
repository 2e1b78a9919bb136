/*
 * Forwards a session event id to the analytics SDK, with null in place of parameters.
 */
package app.analytics;

import android.content.Context;

import analytics.sdk.AnalyticsSdk;

/** The session tracker's analytics events, handed to the analytics SDK. */
public class SessionStats {

    public static void onEvent(Context context, String eventId) {
        AnalyticsSdk.logEvent(eventId, null);
    }
}
