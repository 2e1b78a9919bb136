/*
 * The has check makes the default apply to missing keys; a present key of the wrong type also
 * falls back through the opt call's default, while getString turns most present values into text.
 */
package app.utils;

import org.json.JSONObject;

/**
 * Reads a value of a JSON object, or the given default when the key is missing.
 */
public class JsonUtils {

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        return object.has(key) ? object.optBoolean(key, defaultValue) : defaultValue;
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        return object.has(key) ? object.optString(key, defaultValue) : defaultValue;
    }
}
