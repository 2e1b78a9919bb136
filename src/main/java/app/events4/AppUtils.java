/*
 * Static pass-throughs: the preference getters and setters hand their arguments to PrefsHelper
 * unchanged, and the time and POST helpers return what app.utils.AppUtils gives back.
 */
package app.events4;

import android.content.Context;

import app.core.PrefsHelper;

/** The event log's names for the app's preferences (PrefsHelper) and requests (app.utils.AppUtils). */
public class AppUtils {
    public static void putLong(Context context, String key, long value) {
        PrefsHelper.putLong(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PrefsHelper.getString(context, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return PrefsHelper.getLong(context, key, defaultValue);
    }

    /**
     * Returns the int from app.utils.AppUtils.currentTimeSeconds with no conversion.
     */
    public static int currentUnixTime() {
        return app.utils.AppUtils.currentTimeSeconds();
    }

    /**
     * Runs the POST through app.utils.AppUtils.postRequest and returns its result string directly.
     */
    public static String postData(String url, String body) {
        return app.utils.AppUtils.postRequest(url, body);
    }
}
