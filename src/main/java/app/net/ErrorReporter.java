/*
 * Forwards the error string to the analytics SDK's error report; the context is not read.
 */
package app.net;

import android.content.Context;

import analytics.sdk.AnalyticsSdk;

/** The event upload's failures, reported to the analytics SDK. */
public class ErrorReporter {

    public static void reportError(Context context, String error) {
        AnalyticsSdk.reportError(error);
    }
}
