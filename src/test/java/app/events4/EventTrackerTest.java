/*
 * Checks EventTracker's logging calls against the reporter's queue. After init with a key, the
 * delegate is a ReportQueue, and each logged event appears in pendingJson in order, with its
 * payload under value, map or json. Other tests check the fields of an ad value, the filter on
 * empty checked values, and that init with an empty key leaves no delegate. The last test checks
 * that EventReporter's count resets on the tenth event or on an immediate one.
 */
package app.events4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.json.NameValue;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = EventLogTestSupport.freshStart();
    }

    @Test
    public void loggedEventsReachTheReporterAsTheirJson() throws Exception {
        EventTracker.init(app, "key-1");
        // A non-empty key makes init install a ReportQueue as the delegate.
        assertTrue(EventLogTestSupport.delegate() instanceof ReportQueue);

        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("item", "sword");
        EventTracker.logEventIntWithFlag("level", 3, false);
        EventTracker.logEventStringWithFlag("stage", "boss", false);
        EventTracker.logEventMapWithFlag("shop", payload, false);
        EventTracker.logEventRawJsonWithFlag("raw", "{\"a\":1}", true);
        // An event with a null map is refused, so it is absent from the four events expected
        // below.
        EventTracker.logEventMapWithFlag("refused", null, true);

        List<String> seen = new ArrayList<String>();
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            seen.add(json.toString());
        }
        // An int and a string both go under value, a map under map, and the raw JSON text is
        // parsed and stored under json. The trailing flag does not change an event's JSON.
        assertEquals("[{\"name\":\"level\",\"value\":3}, {\"name\":\"stage\",\"value\":\"boss\"}, "
                + "{\"name\":\"shop\",\"map\":{\"item\":\"sword\"}}, {\"name\":\"raw\",\"json\":{\"a\":1}}]",
                seen.toString());
    }

    @Test
    public void adValueKeepsItsEventAndPlacementApart() throws Exception {
        EventTracker.init(app, "key-1");
        EventTracker.logAdValue("net", "unit-1", "ad-1", "placement-1", "shown", 0.5);
        JSONObject record = null;
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            // Keeps the last queued event whose adId is ad-1. If none matches, record stays null
            // and the getString below throws.
            record = "ad-1".equals(json.optString("adId")) ? json : record;
        }
        assertEquals("shown", record.getString("event"));
        assertEquals("placement-1", record.getString("placement"));
    }

    @Test
    public void filterRefusesValuelessCheckedEvents() throws Exception {
        EventTracker.init(app, "key-1");
        // The empty value is dropped and yes is kept, so exactly one event is pending.
        EventTracker.logEventCheckedWithFlag("checked", "", false);
        EventTracker.logEventCheckedWithFlag("checked", "yes", false);
        List<JSONObject> pending = EventLogTestSupport.pendingJson();
        assertEquals(1, pending.size());
        assertEquals("yes", pending.get(0).getString("value"));
    }

    @Test
    public void theAppsOwnEmptyKeyStopsAtTheRemoteReporter() throws Exception {
        // init(app, "") chooses EventReporter; the time init stores and the session key the reporter reads share
        // the hidden preference key "", so the reporter's construction fails and no event is kept.
        EventTracker.init(app, "");
        assertNull(EventLogTestSupport.delegate());
    }

    @Test
    public void reporterFlushesOnTheTenthOrAnImmediateEvent() throws Exception {
        // Gives the directly built EventReporter an application context without going through
        // EventTracker.init.
        ContextHolder.init(app);
        EventReporter reporter = new EventReporter();
        Field count = EventReporter.class.getDeclaredField("eventCount");
        count.setAccessible(true);
        // Nine non-immediate reports raise eventCount to 9. The tenth brings it back to 0.
        for (int i = 0; i < 9; i++) {
            reporter.onReport("", new NameValue("e" + i, "v"), false);
        }
        assertEquals(9, count.getInt(reporter));
        reporter.onReport("", new NameValue("e9", "v"), false);
        assertEquals(0, count.getInt(reporter));
        // A report marked immediate leaves the count at 0 after it is handled.
        reporter.onReport("", new NameValue("now", "v"), true);
        assertEquals(0, count.getInt(reporter));
    }
}
