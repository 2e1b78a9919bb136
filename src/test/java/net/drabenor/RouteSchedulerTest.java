/*
 * Races local endpoints through RouteScheduler and checks what its listener hears; the listener
 * records each success's body or the word failure. The first test races a slow URL (200 after 5000
 * ms), a fast one (200 at once) and a failing one (500 after 300 ms). It reads the private race
 * field to check that all calls end, then checks the weights a new scheduler reads and the
 * staggered run that follows. The second test checks that three failing URLs yield a single
 * failure report.
 */
package net.drabenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.List;

import app.brarenor.Request;
import app.net.LocalEndpoints;
import app.net.NetResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteSchedulerTest {
    private LocalEndpoints endpoints;
    private final List<String> results = new ArrayList<>();

    private final RouteScheduler.Listener listener = new RouteScheduler.Listener() {
        @Override
        public void onSuccess(Request candidate, NetResponse response) {
            results.add(response.body());
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        app.events4.EventLogTestSupport.freshStart();
        endpoints = new LocalEndpoints();
    }

    @After
    public void tearDown() {
        endpoints.stop();
    }

    @Test
    public void fastestSuccessWinsOnceOthersAreCancelledAndWeightsPersist() throws Exception {
        String slow = endpoints.add("/slow", 200, 5000);
        String fast = endpoints.add("/fast", 200, 0);
        String failing = endpoints.add("/fail", 500, 300);
        RouteScheduler scheduler = new RouteScheduler();
        scheduler.start(new String[]{slow, fast, failing}, listener);
        java.lang.reflect.Field field = RouteScheduler.class.getDeclaredField("race");
        field.setAccessible(true);
        final Race race = (Race) field.get(scheduler);
        // Done once the failing reply is in: the slow one is then cancelled, not left running.
        assertTrue(LocalEndpoints.idleUntil(() -> race.attempts[0].call.getState() != Request.State.RUNNING
                && race.attempts[1].call.getState() != Request.State.RUNNING
                && race.attempts[2].call.getState() != Request.State.RUNNING, 4000));
        // Waits the full 200 ms on a condition that never holds, so any late second callback would
        // show up in results.
        LocalEndpoints.idleUntil(() -> false, 200);
        assertEquals(List.of("/fast"), results);
        assertEquals(fast, race.winner.url);

        RouteScheduler next = new RouteScheduler();
        // A fresh scheduler reads these weights, so they outlive the instance that set them.
        assertEquals(3, next.getWeight(fast));
        assertEquals(0, next.getWeight(slow));
        // The next run within five minutes staggers the URLs by weight: the fast one goes first and wins alone.
        scheduler.start(new String[]{slow, fast, failing}, listener);
        assertTrue(field.get(scheduler) instanceof StaggeredRace);
        assertEquals(fast, ((Race) field.get(scheduler)).attempts[0].url);
        assertTrue(LocalEndpoints.idleUntil(() -> results.size() == 2, 4000));
        assertEquals(List.of("/fast", "/fast"), results);
    }

    @Test
    public void failureIsReportedOnceWhenAllFail() throws Exception {
        String[] urls = {endpoints.add("/a", 500, 0), endpoints.add("/b", 404, 100), endpoints.add("/c", 503, 200)};
        new RouteScheduler().start(urls, listener);
        assertTrue(LocalEndpoints.idleUntil(() -> !results.isEmpty(), 4000));
        // Waiting 300 ms more, past the slowest reply at 200 ms, shows that failure is reported
        // once in all, not once per URL.
        LocalEndpoints.idleUntil(() -> false, 300);
        assertEquals(List.of("failure"), results);
    }
}
