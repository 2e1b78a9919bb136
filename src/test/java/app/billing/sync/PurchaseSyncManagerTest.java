package app.billing.sync;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alternate.AlternateConfigRefresher;
import app.billing.BillingManager;
import app.launcher.LauncherActivity;
import app.log.ActivityTracker;
import app.messaging.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSyncManagerTest {

    private static final String CONFIG = "{\"errorCode\":0,\"data\":{\"name\":\"u\",\"policy\":{\"enabled\":true},"
            + "\"pending\":{\"version\":\"1\",\"itemList\":{\"primaryItems\":[{\"label\":\"coin\"}],"
            + "\"secondaryItems\":[{\"label\":\"pass\"}]}},"
            + "\"group\":{\"vouchers\":[{\"id\":\"pass\",\"expiryTime\":2000000000,\"code\":\"c1\"},"
            + "{\"id\":\"coin\",\"code\":\"ord-2\"}]}}}";
    // the purchase's product id stands under the hidden key PurchaseSyncManager reads (its bytes undecoded)
    private static final String PURCHASE = "{\"FK^\\u0001L\\u0006BpU\":\"coin\",\"\":\"GPA.2\"}";

    private GameServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static boolean script(String text) {
        for (String script : CocosJavascriptJavaBridge.scripts) {
            if (script.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void configProductsOrdersPurchaseVerifyAndConsumeGoThroughTheStore() throws Exception {
        server = new GameServer((path, body) -> path.equals("/config") ? CONFIG : "{\"\":{}}");
        ActivityTracker.getInstance().extraFlag = true;
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        PurchaseSyncManager.getInstance().attachToActivity(activity);
        BillingManager.setProductDetails("coin", "$1.99", "EUR");
        CocosJavascriptJavaBridge.scripts.clear();

        AlternateConfigRefresher.getInstance().refresh();
        GameServer.until(() -> script("$1.99") && script("ord-2"));
        assertTrue("product list", script("\"Ky\":\"EUR\""));
        assertTrue("order records", script("{\"id\":\"coin\",\"orderId\":\"ord-2\"}"));
        assertTrue("timed products", script("{\"id\":\"pass\",\"Lr\":2000000000000}"));
        assertTrue(BillingManager.isBillingInitSuccess());

        server.requests.clear();
        BillingManager.purchase(PURCHASE, "sig-2");
        assertTrue(server.request("\"appVersion\":\"sig-2\"").contains("GPA.2"));
        BillingManager.refresh();
        assertTrue(server.request("\"orderId\":\"GPA.2\"").startsWith("/ "));
        PurchaseSyncManager.getInstance().consumeBillingIapPurchase("GPA.2");
        server.request("{\"data\":{\"label\":\"GPA.2\"}}");
    }
}
