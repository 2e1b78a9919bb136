// Stand-in for AppLovin's AppLovinSdk (an outside SDK): starts the MAX mediation and opens its debugger.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private boolean initialized = false;
    private boolean debuggerShown = false;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Marks the SDK initialized at once, while the library initializes asynchronously.
     */
    public void initializeSdk() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showMediationDebugger() {
        debuggerShown = true;
    }

    public boolean isMediationDebuggerShown() {
        return debuggerShown;
    }
}
