/*
 * Holds a process-wide Context supplied through init and a Handler bound to the main looper. Both
 * are handed out through static getters.
 */
package app.events4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ContextHolder {
    private static       Context appContext;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        appContext = context;
    }

}
