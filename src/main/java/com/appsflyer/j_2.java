package com.appsflyer;

import android.util.Log;

/**
 * The app's log: verbose and debug lines only when verbose logging is on.
 */
public class j_2 {

    public static boolean eb() {
        return n_2.ea();
    }

    public static void v(String tag, String msg) {
        if (eb()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (eb()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
