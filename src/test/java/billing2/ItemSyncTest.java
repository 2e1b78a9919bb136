/*
 * Drives the app's item calls end to end against a local GameServer whose handler answers any path
 * with "reply" followed by that path. After LauncherActivity is set up, six SdkBridge calls are
 * made. The test then checks that each request reached the server under its /items path carrying
 * the data passed in, and that each reply came back to the game as a script on
 * CocosJavascriptJavaBridge.
 */
package billing2;

import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.launcher.LauncherActivity;
import app.log.ActivityTracker;
import app.log.SdkBridge;
import app.messaging.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ItemSyncTest {

    private GameServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void eachCallSendsItsRequestAndTheReplyReachesTheGame() throws Exception {
        // The handler echoes the path, so every reply names the request it answers; for example,
        // /items/state yields reply/items/state.
        server = new GameServer((path, body) -> "reply" + path);
        ActivityTracker.getInstance().extraFlag = true;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Clears the scripts left by activity setup, so that the count of six checked below holds
        // only the replies.
        CocosJavascriptJavaBridge.scripts.clear();
        String idsKey = new String(new byte[]{83, 87, 8, 80, 107, 92, 84, 75}, StandardCharsets.UTF_8);

        SdkBridge.pMaxGetConfig(new JSONObject().put(idsKey, new JSONArray().put(3).put(4)).toString());
        SdkBridge.pMaxCreate(5, "value", "extra");
        SdkBridge.stuffCreate(6, "a@b.c");
        SdkBridge.queryBillingPurchases();
        SdkBridge.orderHistory("history");
        SdkBridge.updateOrderState("order-9");

        assertTrue(server.request("/items/config ").contains("\"ids\":[3,4]"));
        assertTrue(server.request("/items/create ").contains("\"id\":5"));
        assertTrue(server.request("/items/stuff ").contains("{\"id\":6,\"value\":\"a@b.c\"}"));
        assertTrue(server.request("/items/purchases ").endsWith("{}"));
        assertTrue(server.request("/items/history ").contains("\"history\""));
        assertTrue(server.request("/items/state ").contains("\"order-9\""));
        // Replies reach the bridge asynchronously, so this waits for all six before the membership
        // checks.
        GameServer.until(() -> CocosJavascriptJavaBridge.scripts.size() == 6);
        for (String path : new String[]{"config", "create", "stuff", "purchases", "history", "state"}) {
            assertTrue(path, CocosJavascriptJavaBridge.scripts.contains("reply/items/" + path));
        }
    }
}
