/*
 * Keeps one on/off state that is on exactly when the last config string was non-empty, and tells
 * the single registered listener only when that state flips. The instance is a process-wide
 * singleton, and setNetOptListener replaces any earlier listener rather than adding one.
 */
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

/**
 * The app's network-optimisation switch: on while the remote config hands it a config, off when that is empty;
 * its listener is told each change.
 */
public class NetOptCtrl {

    private static final NetOptCtrl INSTANCE = new NetOptCtrl();

    private NetOptListener listener;
    private boolean enabled = false;

    public static NetOptCtrl getInstance() {
        return INSTANCE;
    }

    public void setNetOptListener(NetOptListener listener) {
        this.listener = listener;
    }

    /**
     * Null and empty both count as off. Repeating the same state sends nothing: two non-empty
     * configs in a row notify once, with true. A change made before any listener is set is not
     * replayed when one arrives later.
     */
    public void setNetOptConfig(String config, String expiry) {
        boolean on = !TextUtils.isEmpty(config);
        if (on != enabled) {
            enabled = on;
            if (listener != null) {
                listener.onNetOptChanged(on);
            }
        }
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
