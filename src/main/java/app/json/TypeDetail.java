/*
 * Type and detail strings written under "type" and "detail".
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeDetail implements JsonItem {
    private final String type;
    private final String detail;

    public TypeDetail(String type, String detail) {
        this.type = type;
        this.detail = detail;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // A null field drops its key, since put with null removes the mapping; exceptions are
        // printed and the partial object returned.
        try {
            json.put("type", type);
            json.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
