/*
 * Builds a JSONObject with keys x, y, width and height. For example, create(10, 20, 100, 50) gives
 * {"x":10,"y":20,"width":100,"height":50}. A JSONException is only printed, and whatever was put
 * so far is returned.
 */
package viewutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view's rectangle on screen as JSON.
 */
public class RectJson {

    public static JSONObject create(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", x);
            rect.put("y", y);
            rect.put("width", width);
            rect.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rect;
    }
}
