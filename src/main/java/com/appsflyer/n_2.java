package com.appsflyer;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the running Application, a main-thread Handler and whether the app is in the foreground.
 */
public class n_2 {
    public static boolean Ls;

    private static Application application;
    private static Handler handler;

    public static void b(Application app) {
        application = app;
    }

    public static Application dZ() {
        return application;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Whether the app is a debug build. */
    public static boolean ea() {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
