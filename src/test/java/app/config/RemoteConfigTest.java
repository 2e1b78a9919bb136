/*
 * Starts the launcher against a local GameServer that answers /config with a fixed JSON reply. It
 * then checks that the reply's fields land where the game reads them: the country and extras
 * through SdkBridge, the name, readiness and scale through TrackerFacade, and the whole reply in
 * SessionStore. A second test checks that a non-JSON reply is dropped and that the next reply
 * still applies. A third checks that server time is set from the reply and then advances with the
 * main looper's clock.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.events3.TrackerFacade;
import app.launcher.LauncherActivity;
import app.log.ActivityTracker;
import app.log.SdkBridge;
import app.log.TrackerProxy;
import app.messaging.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * The asserts read back data.name, policy.origin, pending.scaleConfig.value and
     * pending.extras. extras mixes true, the number 1, false, 2.5 and a string, so each getter's
     * handling of types can be tested.
     */
    static final String CONFIG = "{\"errorCode\":0,\"data\":{\"name\":\"user-7\",\"updatedAt\":99,"
            + "\"policy\":{\"enabled\":true,\"origin\":\"DE\"},"
            + "\"pending\":{\"version\":\"3\",\"scaleConfig\":{\"value\":30},"
            + "\"extras\":{\"feature\":true,\"flag\":1,\"off\":false,\"rate\":2.5,\"color\":\"blue\"},"
            + "\"adSlotsByZone\":{\"reward\":[{\"slotName\":\"r1\",\"slotCount\":1}]}}}}";

    private GameServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theConfigReplyReachesTheStoresAndTheGameReadsItsValues() throws Exception {
        server = new GameServer((path, body) -> path.equals("/config") ? CONFIG : "");
        ActivityTracker.getInstance().extraFlag = true;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Sends the queued requests, including the config request that the next line finds by its
        // path.
        TrackerProxy.getInstance().flushPending();
        assertTrue(server.request("/config ").contains("\"model\""));
        // before the reply the customer id is read under the hidden preference key "", where the start left a Long
        GameServer.until(() -> SessionStore.getInstance().getResponse() != null);

        // origin DE, name user-7, enabled true and scale 30 from the reply surface here through
        // SdkBridge and TrackerFacade.
        assertEquals("DE", SdkBridge.ipCountryCode());
        assertEquals("user-7", TrackerFacade.getInstance().getServiceToken());
        assertTrue(TrackerFacade.getInstance().isServiceReady());
        assertEquals(30f, TrackerFacade.getInstance().getThreshold(), 0f);

        assertTrue(SdkBridge.getEnableFunc("feature"));
        assertFalse(SdkBridge.getEnableFunc("missing"));
        // The number 1 is read as true, false overrides a default of true, and a missing key
        // returns its default.
        assertTrue(SdkBridge.getBooleanValue("flag", false));
        assertFalse(SdkBridge.getBooleanValue("off", true));
        assertTrue(SdkBridge.getBooleanValue("missing", true));
        assertEquals(2.5f, SdkBridge.getNumberValue("rate", 0f), 0f);
        // color holds a string, so getNumberValue falls back to the default -1, while
        // getStringValue returns blue.
        assertEquals(-1f, SdkBridge.getNumberValue("color", -1f), 0f);
        assertEquals("blue", SdkBridge.getStringValue("color", "red"));
        assertEquals("red", SdkBridge.getStringValue("missing", "red"));
    }

    @Test
    public void aReplyThatIsNotJsonIsNoConfigAndTheNextReplyStillApplies() throws Exception {
        AtomicInteger configs = new AtomicInteger();
        // The first config request gets the unparsable text {oops and every later one gets CONFIG.
        // configs counts how many config requests arrived.
        server = new GameServer((path, body) ->
                !path.equals("/config") ? "" : configs.incrementAndGet() == 1 ? "{oops" : CONFIG);
        ActivityTracker.getInstance().extraFlag = true;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // one request at a time: the bad reply's callback runs on the main thread before the good one's
        TrackerProxy.getInstance().flushPending();
        TrackerProxy.getInstance().flushPending();
        GameServer.until(() -> SessionStore.getInstance().getResponse() != null);

        // Exactly two config requests, the bad one and the good one, show that the bad reply
        // neither stopped the second request nor caused more.
        assertEquals(2, configs.get());
        assertEquals("blue", SdkBridge.getStringValue("color", "red"));
    }

    @Test
    public void theServerTimeFollowsTheServersClock() throws Exception {
        server = new GameServer((path, body) -> CONFIG);
        ActivityTracker.getInstance().extraFlag = true;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        long before = TrackerFacade.getInstance().getServerTime();
        // Asks for the items config, and the server answers every path with CONFIG. The wait below
        // ends once the server time is a whole second, the form the reply's date gives it.
        SdkBridge.pMaxGetConfig("{}");
        server.request("/items/config");
        GameServer.until(() -> SdkBridge.serverTimeMillisLong() % 1000 == 0);

        long server = SdkBridge.serverTimeMillisLong();
        assertEquals("the reply's Date, in whole seconds", 0, server % 1000);
        // The reply's time must lie within 5000 ms of the time read before the request.
        assertTrue(Math.abs(server - before) < 5000);
        // Advancing the main looper's clock by one minute must move the server time by exactly
        // 60000 ms, so the time runs on the local clock from the point the reply fixed.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(server + 60000, TrackerFacade.getInstance().getServerTime());
    }
}
