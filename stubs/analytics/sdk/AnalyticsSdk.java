// Stand-in for the third-party analytics SDK behind the app's AnalyticsTracker, ErrorReporter, EventStats, SessionStats, Analytics and AttributionAnalytics wrappers.
package analytics.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Logs each call it is handed and keeps it in memory, in order, for a run to read. */
public class AnalyticsSdk {
    private static final String TAG = "AnalyticsSdk";

    /** One call handed to the SDK: its kind (event, error, resume, pause, data), name and values. */
    public static final class Record {
        public final String kind;
        public final String name;
        public final Map<String, Object> values;

        Record(String kind, String name, Map<String, ?> values) {
            this.kind = kind;
            this.name = name;
            this.values = values == null ? new LinkedHashMap<String, Object>()
                    : new LinkedHashMap<String, Object>(values);
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + values;
        }
    }

    private static final List<Record> records = new ArrayList<Record>();
    private static String id;

    public static void logEvent(String name, Map<String, ?> values) {
        record("event", name, values);
    }

    public static void reportError(String error) {
        record("error", error, null);
    }

    public static void onResume(String page) {
        record("resume", page, null);
    }

    public static void onPause(String page) {
        record("pause", page, null);
    }

    public static void setAdditionalData(Map<String, ?> data) {
        record("data", null, data);
    }

    /** The id this install has with the SDK, made on first use. */
    public static synchronized String getId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    public static synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<Record>(records));
    }

    private static synchronized void record(String kind, String name, Map<String, ?> values) {
        Record record = new Record(kind, name, values);
        records.add(record);
        Log.v(TAG, record.toString());
    }
}
