/*
 * Checks session handling on activity lifecycle events after a fresh EventTracker start with a
 * key. Pausing an activity must add an analytics event that carries a value. The stored last time
 * decides whether a new activity start begins a new session: a time 10 s old is kept, while one 31
 * s old is replaced by the current time.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import analytics.sdk.AnalyticsSdk;
import app.core.PrefsHelper;
import app.events4.EventLogTestSupport;
import app.events4.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = EventLogTestSupport.freshStart();
        EventTracker.init(app, "key-1");
    }

    @Test
    public void pausingAnActivityReachesEventTrackersHeartbeat() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Only the records added after setup are scanned, so events from the start itself are not
        // counted.
        int before = AnalyticsSdk.getRecords().size();
        controller.pause();
        boolean timed = false;
        for (AnalyticsSdk.Record record : AnalyticsSdk.getRecords().subList(before, AnalyticsSdk.getRecords().size())) {
            timed |= record.kind.equals("event") && record.values.containsKey("value");
        }
        assertTrue("EventTracker's onHeartbeat logs the page time", timed);
    }

    @Test
    public void returnAfterThirtySecondsStartsANewSession() {
        long now = System.currentTimeMillis();
        // A stored time 10 s old must be left exactly as it was by the next activity start.
        PrefsHelper.putLong(app, "", now - 10_000L);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(now - 10_000L, PrefsHelper.getLong(app, "", 0));

        PrefsHelper.putLong(app, "", now - 31_000L);
        Robolectric.buildActivity(Activity.class).setup();
        // At 31 s the gap is past 30 s, so the start rewrites the stored time to a value no
        // earlier than now.
        assertTrue(PrefsHelper.getLong(app, "", 0) >= now);
    }
}
