/*
 * Both methods defer to AppContext and AppLog, so verbose lines appear only when the Application's
 * debuggable flag is set.
 */
package app.utils;

import com.appsflyer.AppLog;
import com.appsflyer.AppContext;

/**
 * Whether the app is a debug build, and its verbose log.
 */
public class DebugConfig {

    public static boolean isDebugEnabled() {
        return AppContext.isDebuggable();
    }

    public static void logVerbose(String tag, String msg) {
        AppLog.v(tag, msg);
    }
}
