/*
 * Nests a given JSONObject under "json" next to its name.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedJsonObject implements JsonItem {
    private final String name;
    private final JSONObject json;

    public NamedJsonObject(String name, JSONObject json) {
        this.name = name;
        this.json = json;
    }

    @Override
    public JSONObject toJSONObject() {
        // The local json is the new wrapper; this.json is the caller's object, placed inside it as
        // is and left out when null.
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("json", this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
