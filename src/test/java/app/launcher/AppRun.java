/*
 * An end-to-end run that prints what the app did rather than asserting it. It starts the launcher
 * against a GameServer that answers every path with a reply naming user-1, then performs the
 * SdkBridge handshake and lets 100 ms of main-looper time pass. It waits until the server has had
 * a request and a script equal to user-1 was handed to evalString. It then stops the server and
 * prints the requests, the scripts and the Robolectric log.
 */
package app.launcher;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.log.SdkBridge;
import app.messaging.GameServer;

/** The README's start command: the app from its manifest, the game's handshake, then what the game was sent. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer((path, body) ->
                "{\"errorCode\":0,\"data\":{\"name\":\"user-1\",\"policy\":{\"enabled\":true}}}");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        SdkBridge.init("");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // scripts is a list, so contains matches only a script exactly equal to user-1, not one
        // that merely includes it.
        GameServer.until(() -> !server.requests.isEmpty() && CocosJavascriptJavaBridge.scripts.contains("user-1"));
        server.stop();
        System.out.println("Game server requests:");
        server.requests.forEach(request -> System.out.println("  " + request));
        System.out.println("Scripts handed to evalString:");
        CocosJavascriptJavaBridge.scripts.forEach(script -> System.out.println("  " + script));
        System.out.println("Log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.type is an android.util.Log priority, from VERBOSE 2 to ASSERT 7. Subtracting 2
            // indexes the letters, so WARN (5) gives index 3 and prints W.
            System.out.println("  " + "VDIWEA".charAt(item.type - 2) + " " + item.tag + ": " + item.msg);
        }
    }
}
