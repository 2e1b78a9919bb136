/*
 * Singleton whose two checks decide on the payload alone.
 */
package app.filter;

import android.text.TextUtils;

import java.util.Map;

/**
 * Lets the game's own events through to the event log. EventTracker asks it only for events that come from
 * outside (its own events with no values skip it), so an event is let through when it carries its values.
 */
public class EventFilter {
    private static final EventFilter INSTANCE = new EventFilter();

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    /**
     * An empty map still passes; only null is refused.
     */
    public boolean isMapEventAllowed(String eventName, Map<String, Object> payload) {
        return payload != null;
    }

    /**
     * TextUtils.isEmpty is true for null and "", so both are refused while " " passes.
     */
    public boolean isValueEventAllowed(String key, String value) {
        return !TextUtils.isEmpty(value);
    }
}
