/*
 * Name with an int value, written as "name" and a JSON number "value".
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class StringIntAttribute implements JsonItem {
    private final String name;
    private final int value;

    public StringIntAttribute(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // An int is always finite, so only a null name can change the output, by leaving "name"
        // out.
        try {
            json.put("name", name);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
