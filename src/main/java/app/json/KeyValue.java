/*
 * Pairs a key with a string value and writes them as "key" and "value".
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValue implements JsonItem {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // A null value leaves the "value" key out, because put with null removes the mapping.
        try {
            json.put("key", key);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
