/*
 * Returns a fresh JSONObject on every call, never a shared one.
 */
package app.json;

import org.json.JSONObject;

/** An event without values: an empty object. */
public class NullJson implements JsonItem {
    @Override
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
