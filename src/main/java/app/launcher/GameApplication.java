/*
 * Runs the app-wide startup once the process creates the Application: the tracker facade with its
 * secondary module first, then the ads facade, then the revenue tracker.
 */
package app.launcher;

import android.app.Application;

import app.ads2.AdsFacade;
import app.analytics.RevenueTracker;
import app.events3.TrackerFacade;

/**
 * The app: keeps itself for the SDK layer and starts the install referrer, the event log with its sessions, the ad
 * SDKs and the ad-revenue tracker.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TrackerFacade.getInstance().init(this);
        TrackerFacade.getInstance().initSecondaryModule(this);
        AdsFacade.getInstance().init(this);
        RevenueTracker.getInstance().init();
    }
}
