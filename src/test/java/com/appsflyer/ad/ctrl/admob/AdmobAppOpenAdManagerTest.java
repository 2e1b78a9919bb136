/*
 * Checks the app-open ad flow across returns to the foreground. The ad fetched at the first
 * activity start is not shown then. It is shown when the activity comes back from stopped, and it
 * is logged to the pending event log under its ad id. After being dismissed, it is fetched again
 * and shown at the next return.
 */
package com.appsflyer.ad.ctrl.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.events4.EventLogTestSupport;
import app.events4.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class AdmobAppOpenAdManagerTest {

    @Test
    public void adFetchedOnFirstStartShowsEachTimeTheAppComesBack() throws Exception {
        Application app = EventLogTestSupport.freshStart();
        EventTracker.init(app, "key-1");
        AdmobAppOpenAdManager.getInstance().init(app, Collections.singletonMap("", "open-1"));
        // The shown count is read first, so each check counts only the shows made in this test.
        int shown = AppOpenAd.getShownCount();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Runs the posted main-thread work, so the first fetch finishes before anything is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the first start only fetches", shown, AppOpenAd.getShownCount());

        controller.pause().stop();
        controller.restart().resume();
        assertEquals(shown + 1, AppOpenAd.getShownCount());
        boolean logged = false;
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            logged |= "open-1".equals(json.optString("adId"));
        }
        assertTrue("the shown ad reaches the event log", logged);
        // Runs the work queued after the show, which the final count needs for the ad to be
        // dismissed and fetched again.
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause().stop();
        controller.restart().resume();
        assertEquals("dismissed, fetched again, shown at the next return", shown + 2, AppOpenAd.getShownCount());
    }
}
