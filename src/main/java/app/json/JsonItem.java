/*
 * Contract every payload type implements to turn itself into a JSONObject.
 */
package app.json;

import org.json.JSONObject;

/** One event's payload as the reporters send it. */
public interface JsonItem {
    JSONObject toJSONObject();
}
