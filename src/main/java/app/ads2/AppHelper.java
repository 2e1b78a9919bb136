package app.ads2;

import android.app.Application;
import android.os.Handler;

import com.appsflyer.n_2;

public class AppHelper {
    public static Application getApplication() {
        return n_2.dZ();
    }
    public static boolean isSdkInitialized() {
        return n_2.ea();
    }
    public static Handler getHandler() {
        return n_2.getHandler();
    }
}
