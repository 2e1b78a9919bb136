/*
 * Follows the game's events from SdkBridge into two sinks: EventTracker's pending JSON queue,
 * which EventLogTestSupport exposes, and the AnalyticsSdk record list. Before freshStart and
 * EventTracker.init with a key there is no delegate and events are not kept. After it, named
 * events are queued in call order, and analytics calls show up as records of the form "kind name
 * {values}". The attribution event must also answer its script callback.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import analytics.sdk.AnalyticsSdk;
import app.events4.EventLogTestSupport;
import app.events4.EventTracker;
import app.launcher.LauncherActivity;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeEventsTest {

    @Test
    public void theGamesEventsReachTheEventLogAndTheAnalyticsSdk() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // the app's own start: the time EventTracker.init stores and the session key its reporter reads are both
        // under the hidden key "", so there is no reporter and the game's events stop in EventTracker
        assertNull(EventLogTestSupport.delegate());
        // Logged while there is no delegate; the name list checked below must not include it.
        SdkBridge.logEvent("lost");

        // with a reporter (the one a non-empty key chooses) they are kept
        Application application = EventLogTestSupport.freshStart();
        EventTracker.init(application, "key-1");
        SdkBridge.logEvent("level");
        SdkBridge.logEvent("", true);
        SdkBridge.logEventStatus("stage", "boss");
        SdkBridge.logEventNormal("raw", "{\"a\":1}");
        SdkBridge.logEventNormal("empty", "");
        SdkBridge.logEventNormal("shop", Collections.singletonMap("item", (Object) "sword"));
        List<String> names = new ArrayList<>();
        // pendingJson returns the queue in order, so comparing the names as a list checks both the
        // order and the events that were dropped.
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            names.add(json.getString("name"));
        }
        assertEquals("an empty name (the hidden one) or JSON is dropped", List.of("level", "stage", "raw", "shop"), names);

        SdkBridge.onLoginSuccess("cust-1", "http://127.0.0.1/api/");
        SdkBridge.onEvent("e1");
        SdkBridge.onEvent("e2", "label-2");
        SdkBridge.onEventMap("e3", "{\"k\":\"v3\"}");
        SdkBridge.onEventMap("e4", Collections.singletonMap("k", "v4"));
        SdkBridge.onEventValue("e5", "{\"k\":\"v5\"}", 5);
        SdkBridge.reportError("boom");
        SdkBridge.logAppsFlyerEvent("af", "{\"x\":1}", "cb");
        // Lets posted analytics work, including the attribution callback, run before the records
        // are read.
        ShadowLooper.idleMainLooper();
        List<String> records = new ArrayList<>();
        for (AnalyticsSdk.Record record : AnalyticsSdk.getRecords()) {
            records.add(record.toString());
        }
        // containsAll ignores order and any other records. The last expected record has an empty
        // name and carries the login endpoint as its label.
        assertTrue(records.toString(), records.containsAll(List.of("event e1 {}", "event e2 {label=label-2}",
                "event e3 {k=v3}", "event e4 {k=v4}", "event e5 {k=v5, value=5}", "error boom {}", "event af {x=1}",
                "event  {label=http://127.0.0.1/api/}")));
        // the attribution event answers the script's callback once it is logged
        assertTrue(ExportJavaFunction.answers.stream().anyMatch(a -> a[0].equals("cb") && Boolean.TRUE.equals(a[2])));
        // the login's endpoint and then its customer id are both stored under the hidden key "": the id stays
        assertEquals("cust-1", app.events4.AppUtils.getString(application, "", null));
    }
}
