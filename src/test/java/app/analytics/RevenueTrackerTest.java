/*
 * Checks that RevenueTracker logs nothing for revenue until a config has been set, and that once
 * configured a single revenue of 0.08 produces a batch of ad_revenue events in the Firebase
 * Analytics log. The count taken before init lets the assertions measure only the events this test
 * adds.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.events4.EventLogTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RevenueTrackerTest {

    @Test
    public void revenueCountsOnlyOnceConfiguredAndLogsEachCrossedThreshold() throws Exception {
        // Resets the event log's process-wide statics and clears the app preferences, so state
        // from an earlier test cannot change the event counts.
        EventLogTestSupport.freshStart();
        RevenueTracker tracker = RevenueTracker.getInstance();
        int before = FirebaseAnalytics.getLoggedEventNames().size();

        tracker.init();
        tracker.trackRevenueJson("{\"\":0.08}");
        // Without setConfigId, tracking revenue must add no event at all.
        assertEquals(before, FirebaseAnalytics.getLoggedEventNames().size());

        // The hidden JSON keys are all "", so the five thresholds are the one value 0.05.
        tracker.setConfigId("{\"\":0.05}");
        tracker.trackRevenueJson("{\"\":0.08}");
        List<String> logged = FirebaseAnalytics.getLoggedEventNames();
        // After configuration, one tracked revenue of 0.08 yields six new events, and the loop
        // below requires every one of them to be named ad_revenue.
        assertEquals(before + 6, logged.size());
        for (String name : logged.subList(before, logged.size())) {
            assertEquals("ad_revenue", name);
        }
    }
}
