/*
 * Checks the app's start from the manifest. The Application must be GameApplication and registered
 * with AppContext, and the session tracker must have started. The launcher activity must be
 * tracked as current and active. A note sent before the SdkBridge handshake is held and then
 * delivered exactly once, while a note sent after the handshake goes out at once. Finally, an ad
 * revenue reported through MaxMediation must reach the game as a script.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appsflyer.MaxMediation;
import com.appsflyer.AppContext;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.session.SessionTracker;
import app.log.ActivityTracker;
import app.log.SdkBridge;
import app.log.TrackerProxy;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsFromTheManifestAndEventsReachTheGameAfterTheHandshake() throws Exception {
        // Robolectric created the Application named in the manifest, and its start registered
        // itself with AppContext.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        // the event log and its sessions are started; its reporter is not: every hidden preference key is "",
        // so EventTracker.init's Long under "" is read back as the session key String (caught ClassCastException)
        Field started = SessionTracker.class.getDeclaredField("started");
        started.setAccessible(true);
        assertTrue((Boolean) started.get(null));

        ActivityTracker.getInstance().extraFlag = false;
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Building the launcher makes it the tracked current activity and marks the tracker
        // active.
        assertSame(activity, ActivityTracker.getInstance().getActivity());
        assertTrue(ActivityTracker.getInstance().active);

        CocosJavascriptJavaBridge.scripts.clear();
        // Before the handshake, sendNote returns false, and idling the looper shows that nothing
        // reached evalString.
        assertFalse(TrackerProxy.getInstance().sendNote("note-before-handshake"));
        ShadowLooper.idleMainLooper();
        assertTrue(CocosJavascriptJavaBridge.scripts.isEmpty());

        SdkBridge.init("key");
        // 100 ms of looper time lets the handshake replay the held note.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(CocosJavascriptJavaBridge.scripts.contains("note-before-handshake"));
        assertTrue(TrackerProxy.getInstance().sendNote("note"));
        ShadowLooper.idleMainLooper();
        // A note sent after the handshake is delivered as the latest script.
        assertEquals("note", CocosJavascriptJavaBridge.scripts.get(CocosJavascriptJavaBridge.scripts.size() - 1));
        // Another flush must not resend the replayed note, which the frequency count of 1
        // confirms.
        TrackerProxy.getInstance().flushPending();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("a replayed note is sent once",
                1, java.util.Collections.frequency(CocosJavascriptJavaBridge.scripts, "note-before-handshake"));

        // the ads are set going: an ad's revenue reaches the game through the callback AdsFacade registered
        MaxMediation.onAdRevenue("{\"revenue\":0.5}");
        ShadowLooper.idleMainLooper();
        // An exact list match: the revenue JSON reaches the game unchanged.
        assertTrue(CocosJavascriptJavaBridge.scripts.contains("{\"revenue\":0.5}"));
    }
}
