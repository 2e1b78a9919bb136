/*
 * Wraps the analytics SDK's logEvent in three shapes: a bare event, an event with a label, or a
 * map plus an int value. The context argument is never read.
 */
package app.stats;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.sdk.AnalyticsSdk;

/** The event log's analytics events, handed to the analytics SDK. */
public class EventStats {

    public static void onEvent(Context context, String eventId) {
        AnalyticsSdk.logEvent(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("label", label);
        AnalyticsSdk.logEvent(eventId, values);
    }

    public static void onEventValue(Context context, String eventId, Map<String, Object> map, int value) {
        // Copies the caller's map, so adding value never changes it; a null map gives just {value:
        // n}, and an existing "value" key is overwritten.
        Map<String, Object> values = map == null ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(map);
        values.put("value", value);
        AnalyticsSdk.logEvent(eventId, values);
    }
}
