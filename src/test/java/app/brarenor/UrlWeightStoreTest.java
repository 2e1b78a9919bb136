/*
 * Exercises UrlWeightStore racing several URLs served by LocalEndpoints. The listener appends each
 * success body, or the word failure, to results, so the tests can assert both what the store
 * reported and how often. The first test uses reflection to inspect the private BrareNor race. It
 * checks that the fastest endpoint wins and that no request is left running. It then checks that a
 * fresh store reads back the stored weights, and that a second start picks StaggeredScheduler with
 * the winner placed first. The second test checks that three failing endpoints produce a single
 * failure report.
 */
package app.brarenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.List;

import app.net.LocalEndpoints;
import app.net.NetResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlWeightStoreTest {
    /**
     * A new LocalEndpoints is created for each test and stopped in tearDown, so its servers never
     * outlive the test that started them.
     */
    private LocalEndpoints endpoints;
    private final List<String> results = new ArrayList<>();

    private final UrlWeightStore.Listener listener = new UrlWeightStore.Listener() {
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
        // Nulls the event log and preference singletons and clears the app preferences before
        // every test.
        app.events4.EventLogTestSupport.freshStart();
        endpoints = new LocalEndpoints();
    }

    @After
    public void tearDown() {
        endpoints.stop();
    }

    @Test
    public void fastestSuccessWinsOnceOthersAreCancelledAndWeightsPersist() throws Exception {
        // Each endpoint gets a path, an HTTP status and a third value (5000, 0 and 300 here). The
        // endpoint given 0 is the one the test expects to win.
        String slow = endpoints.add("/slow", 200, 5000);
        String fast = endpoints.add("/fast", 200, 0);
        String failing = endpoints.add("/fail", 500, 300);
        UrlWeightStore store = new UrlWeightStore();
        store.start(new String[]{slow, fast, failing}, listener);
        // The race object that start creates is held in the private field current, so reflection
        // is the only way to reach it.
        java.lang.reflect.Field field = UrlWeightStore.class.getDeclaredField("current");
        field.setAccessible(true);
        final BrareNor race = (BrareNor) field.get(store);
        // Done once the failing reply is in: the slow one is then cancelled, not left running.
        assertTrue(LocalEndpoints.idleUntil(() -> race.candidates[0].request.getState() != Request.State.RUNNING
                && race.candidates[1].request.getState() != Request.State.RUNNING
                && race.candidates[2].request.getState() != Request.State.RUNNING, 4000));
        // The condition is never true, so this call simply waits 200 ms. That gives any late
        // callback time to add a second entry, which the next assertion would then catch.
        LocalEndpoints.idleUntil(() -> false, 200);
        assertEquals(List.of("/fast"), results);
        assertEquals(fast, race.activeCandidate.url);

        UrlWeightStore next = new UrlWeightStore();
        // A new store reads weight 3 for the winner and 0 for the slow URL, which shows the
        // weights outlive the instance that recorded them.
        assertEquals(3, next.weightOf(fast));
        assertEquals(0, next.weightOf(slow));
        // The next run within five minutes staggers the URLs by weight: the fast one goes first and wins alone.
        store.start(new String[]{slow, fast, failing}, listener);
        assertTrue(field.get(store) instanceof StaggeredScheduler);
        assertEquals(fast, ((BrareNor) field.get(store)).candidates[0].url);
        // Waits up to 4000 ms for the second run to report its success.
        assertTrue(LocalEndpoints.idleUntil(() -> results.size() == 2, 4000));
        assertEquals(List.of("/fast", "/fast"), results);
    }

    @Test
    public void failureIsReportedOnceWhenAllFail() throws Exception {
        String[] urls = {endpoints.add("/a", 500, 0), endpoints.add("/b", 404, 100), endpoints.add("/c", 503, 200)};
        new UrlWeightStore().start(urls, listener);
        assertTrue(LocalEndpoints.idleUntil(() -> !results.isEmpty(), 4000));
        // A further 300 ms wait, so that a duplicate failure report would show up in results
        // before the assertion.
        LocalEndpoints.idleUntil(() -> false, 300);
        assertEquals(List.of("failure"), results);
    }
}
