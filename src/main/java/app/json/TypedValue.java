/*
 * Type and string value written under "type" and "value".
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedValue implements JsonItem {
    private final String type;
    private final String value;

    public TypedValue(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // A null type or value means that key is missing from the result rather than set to JSON
        // null.
        try {
            json.put("type", type);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
