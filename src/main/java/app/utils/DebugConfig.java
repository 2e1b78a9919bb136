package app.utils;

import com.appsflyer.j_2;
import com.appsflyer.n_2;

/**
 * Whether the app is a debug build, and its verbose log.
 */
public class DebugConfig {

    public static boolean isDebugEnabled() {
        return n_2.ea();
    }

    public static void logVerbose(String tag, String msg) {
        j_2.v(tag, msg);
    }
}
