// Stand-in for the OkSpin SDK (an outside SDK): icons and interactive ads by placement, events on the main thread.
package com.spin.ok.gp;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.spin.ok.gp.utils.Error;

import java.util.HashSet;
import java.util.Set;

/**
 * Simulates the SDK on the main looper with no network: initSDK succeeds for any non-empty key,
 * icons load for any non-empty placement once initialized, and an opened interactive page closes
 * itself on the next pass, whereas the real SDK fetches content and waits for the user to close
 * the page.
 */
public class OkSpin {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> readyIcons = new HashSet<>();
    private static boolean initialized = false;
    private static SpinListener listener;

    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String placementId);

        void onIconLoadFailed(String placementId, Error error);

        void onIconShowFailed(String placementId, Error error);

        void onIconClick(String placementId);

        void onInteractiveOpen(String placementId);

        void onInteractiveOpenFailed(String placementId, Error error);

        void onInteractiveClose(String placementId);

        void onOfferWallOpen(String placementId);

        void onOfferWallOpenFailed(String placementId, Error error);

        void onOfferWallClose(String placementId);

        void onUserInteraction(String placementId, String interaction);
    }

    public static boolean isInit() {
        return initialized;
    }

    public static void initSDK(final String appKey) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appKey);
                if (listener == null) {
                    return;
                }
                if (initialized) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFailed(new Error("no app key"));
                }
            }
        });
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static void loadIcon(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized || TextUtils.isEmpty(placementId)) {
                    if (listener != null) {
                        listener.onIconLoadFailed(placementId, new Error("not ready"));
                    }
                    return;
                }
                readyIcons.add(placementId);
                if (listener != null) {
                    listener.onIconReady(placementId);
                }
            }
        });
    }

    public static boolean isIconReady(String placementId) {
        return readyIcons.contains(placementId);
    }

    public static View showIcon(String placementId) {
        if (!readyIcons.contains(placementId)) {
            if (listener != null) {
                listener.onIconShowFailed(placementId, new Error("icon not ready"));
            }
            return null;
        }
        return new ImageView(ActivityThread.currentApplication());
    }

    public static boolean isInteractiveReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    /** Opens the interactive page; the user closes it right after. */
    public static void openInteractive(final String placementId) {
        if (!isInteractiveReady(placementId)) {
            if (listener != null) {
                listener.onInteractiveOpenFailed(placementId, new Error("interactive not ready"));
            }
            return;
        }
        if (listener != null) {
            listener.onInteractiveOpen(placementId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInteractiveClose(placementId);
                }
            }
        });
    }
}
