package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import app.crypto.XorCipher;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class PrefsHelper{

    private static SharedPreferences preferences;

    private static synchronized SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null) {
            preferences =  context.getSharedPreferences(context.getPackageName()
                            + XorCipher.xorDecodeToString(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putInt2(Context context, String key, int value) {
        if (context == null) {
            return;
        }

        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putFloat2(Context context, String key, float value) {
        if (context == null) {
            return;
        }

        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static void putLong2(Context context, String key, long value) {
        if (context == null) {
            return;
        }

        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void putString2(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }

        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static float getFloat2(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static long getLong2(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static String getString2(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static Boolean getBoolean2(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean isDebuggable(Context context) {
        return  0 != (context.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static void putJsonObject(JSONObject dailyEvent, String key, Object value) {
        try {
            dailyEvent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject dailyEvent, String key, String value) {
        try {
            dailyEvent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject dailyEvent, String key, boolean value) {
        try {
            dailyEvent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject dailyEvent, String key, long value) {
        try {
            dailyEvent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject dailyEvent, String key, int value) {
        try {
            dailyEvent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonDouble(JSONObject dailyEvent, String key, double value) {
        try {
            dailyEvent.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
