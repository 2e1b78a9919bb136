/*
 * Tests BillingManager against a GameServer and the BillingHelper test double. Setup starts a
 * server whose catalogue holds products with ids 7 and 8, gives gem a price, builds the launcher
 * and publishes a CONNECTED state. It then waits until a script with that price reaches the game.
 * The tests check the product script and the init answer, billing flows that send the product id,
 * purchase reports carrying their signature, removal of the pending token on a reply or on status
 * 3, and consumption by id. The private pendingPurchases and handlePurchaseStatus are reached
 * through reflection.
 */
package billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import app.connection.ConfigManager.ConnectionState;
import app.events2.EventBus;
import app.events2.EventType;
import app.launcher.LauncherActivity;
import app.log.ActivityTracker;
import app.log.SdkBridge;
import app.messaging.GameServer;
import billing.BillingHelper;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * The token sits under an empty key and the order id is GPA.1; the assertions below show the
     * pending map keyed by token-1.
     */
    private static final String PURCHASE = "{\"\":\"token-1\",\"orderId\":\"GPA.1\"}";
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = new GameServer((path, body) -> {
            // Only a body that names productIds gets the catalogue; every other request gets an
            // empty success.
            if (body.contains("productIds")) {
                return "{\"errorCode\":0,\"data\":{\"featured\":[{\"id\":7,\"badge\":{\"productId\":\"gem\"}}],"
                        + "\"popular\":[{\"id\":8,\"badge\":{\"productId\":\"vip\"}}]}}";
            }
            return "{\"errorCode\":0,\"data\":{}}";
        });
        BillingHelper.setProductDetails("gem", "$0.99", "USD");
        ActivityTracker.getInstance().extraFlag = true;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Cleared before the connection event, so the wait below can only match scripts that the
        // connected state produced.
        CocosJavascriptJavaBridge.scripts.clear();
        EventBus.getInstance().publish(EventType.CONNECTION_STATE, ConnectionState.CONNECTED);
        GameServer.until(() -> scriptWith("$0.99") != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String scriptWith(String text) {
        for (String script : CocosJavascriptJavaBridge.scripts) {
            if (script.contains(text)) {
                return script;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> pending() throws Exception {
        Field field = BillingManager.class.getDeclaredField("pendingPurchases");
        field.setAccessible(true);
        // Reads the singleton's map directly; the field name must match, or getDeclaredField
        // throws.
        return (Map<String, ?>) field.get(BillingManager.getInstance());
    }

    @Test
    public void productsWithAPriceGoToTheGameAndABillingFlowEndsUnpaid() {
        // The gem script must carry USD under the Ky key.
        assertTrue(scriptWith("\"id\":\"gem\"").contains("\"Ky\":\"USD\""));
        assertTrue(SdkBridge.isBillingInitSuccess());
        SdkBridge.isBillingInitSuccessCallback("cb");
        assertEquals(true, ExportJavaFunction.answers.get(ExportJavaFunction.answers.size() - 1)[2]);

        SdkBridge.launchBillingFlow("gem");
        // The catalogue id 7, not the product name, is what gets sent for gem.
        assertNotNull(server.request("{\"id\":7}"));
        GameServer.until(() -> BillingHelper.launchedFlows.contains("gem"));
        assertTrue(BillingHelper.launchedFlows.contains("gem"));
        // No request carries a signature, so the flow was launched but nothing was paid.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("\"signature\"")));

        BillingHelper.launchedFlows.clear();
        SdkBridge.launchBillingFlow("unknown");
        ShadowLooper.idleMainLooper();
        // A product missing from the catalogue launches no flow.
        assertTrue(BillingHelper.launchedFlows.isEmpty());
    }

    @Test
    public void aPurchaseIsReportedWithItsSignatureVerifiedAndItsTokenDroppedOnTheReply() throws Exception {
        server.requests.clear();
        BillingHelper.purchase(PURCHASE, "sig-1");
        assertTrue(pending().containsKey("token-1"));
        String report = server.request("\"signature\":\"sig-1\"");
        assertTrue(report.contains("GPA.1"));
        // A reflection failure counts as not done yet, so the wait keeps polling until it times
        // out.
        GameServer.until(() -> {
            try {
                return pending().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(pending().isEmpty());

        BillingHelper.refresh();
        // After refresh, a request carrying payload and the order id must reach the server.
        assertTrue(server.request("\"payload\"").contains("GPA.1"));
    }

    @Test
    public void statusThreeReplyDropsThePendingToken() throws Exception {
        BillingHelper.purchase(PURCHASE, "sig-1");
        assertTrue(pending().containsKey("token-1"));
        Method status = BillingManager.class.getDeclaredMethod("handlePurchaseStatus", String.class);
        status.setAccessible(true);
        // The token is nested as escaped JSON inside item.entry.json, under the same empty key as
        // in PURCHASE.
        status.invoke(BillingManager.getInstance(),
                "{\"id\":5,\"status\":3,\"item\":{\"productId\":\"gem\",\"entry\":{\"json\":\"{\\\"\\\":\\\"token-1\\\"}\"}}}");
        assertFalse(pending().containsKey("token-1"));
    }

    @Test
    public void consumeSendsThePurchaseId() {
        SdkBridge.consumeBillingIapPurchase("42");
        // The id string 42 is sent as a number in the JSON body.
        assertNotNull(server.request("{\"id\":42}"));
    }
}
