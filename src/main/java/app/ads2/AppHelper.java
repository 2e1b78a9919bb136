/*
 * Forwards three static lookups to AppContext: the Application, its debuggable flag, and the
 * Handler that BannerAdManager posts reloads to.
 */
package app.ads2;

import android.app.Application;
import android.os.Handler;

import com.appsflyer.AppContext;

public class AppHelper {
    public static Application getApplication() {
        return AppContext.getApplication();
    }
    public static boolean isDebuggable() {
        return AppContext.isDebuggable();
    }
    public static Handler getHandler() {
        return AppContext.getHandler();
    }
}
