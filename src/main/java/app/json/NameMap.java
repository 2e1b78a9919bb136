/*
 * Writes the name and, if a map is given, a nested object built from its entries.
 */
package app.json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A named event with a map of values; the map may be null and may hold JSONObjects. */
public class NameMap implements JsonItem {
    private final String name;
    private final Map<String, Object> map;

    public NameMap(String name, Map<String, Object> map) {
        this.name = name;
        this.map = map;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            // A null map leaves "map" out, while an empty map gives {}.
            if (map != null) {
                JSONObject values = new JSONObject();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // wrap passes JSONObjects through, converts collections, maps and arrays, and
                    // turns a null value into JSONObject.NULL so the key stays.
                    values.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
                json.put("map", values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
