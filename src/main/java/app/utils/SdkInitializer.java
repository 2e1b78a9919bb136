/*
 * Maps two start points to TrackerFacade events: init logs the ready event and attach logs the
 * startup event. attach does not read its activity or view group.
 */
package app.utils;

import android.app.Activity;
import android.view.ViewGroup;

import app.events3.TrackerFacade;

/**
 * Logs the start funnel's events nothing else logs: the first screen up (first resume) and the game's script ready
 * ({@code SdkBridge.init}).
 */
public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        TrackerFacade.getInstance().trackReadyEvent();
    }

    public void attach(Activity activity, ViewGroup viewGroup) {
        TrackerFacade.getInstance().trackStartupEvent();
    }
}
