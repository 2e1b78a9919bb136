/*
 * Queries system services for TV UI mode and for a connected active network. It builds a JSON
 * description of the device from Build, the default locale and that network check. When a service
 * is missing, the checks return false rather than throwing.
 */
package app.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Checks on the device: TV mode, network, and its description.
 */
public class DeviceChecks {

    public static boolean isTvBox(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing manager counts as offline, and a network that is still
        // connecting also reports false.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device as JSON: model, maker, OS version and locale. */
    public static String getDeviceInfo(Context context) {
        // put throws only for a null key or a non-finite number, so the catch rarely runs; keys
        // already put before a failure stay in the result.
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("locale", Locale.getDefault().toString());
            info.put("network", isNetworkAvailable(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
