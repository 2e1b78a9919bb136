/*
 * v and d print only in debuggable builds, via AppContext.isDebuggable; e always prints, so errors
 * show in release builds too.
 */
package com.appsflyer;

import android.util.Log;

/**
 * The app's log: verbose and debug lines only when verbose logging is on.
 */
public class AppLog {

    public static boolean isVerbose() {
        return AppContext.isDebuggable();
    }

    public static void v(String tag, String msg) {
        if (isVerbose()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isVerbose()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
