/*
 * Static holder. setApplication must run before isDebuggable can answer true, because a null
 * application reads as not debuggable.
 */
package com.appsflyer;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the running Application, a main-thread Handler and whether the app is in the foreground.
 */
public class AppContext {
    public static boolean inForeground;

    private static Application application;
    private static Handler handler;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Created lazily under the class lock, so every caller shares one Handler bound to the main
     * Looper, whichever thread asks first.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Whether the app is a debug build. */
    public static boolean isDebuggable() {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
