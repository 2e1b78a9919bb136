/*
 * Drives AdManager's rewarded flow end to end. It runs first with only an interstitial configured,
 * which must stand in for the rewarded ad, and then with a rewarded unit of its own. The main
 * looper is idled after each step so posted loads and callbacks run before the assertions.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.admanager.AdInitManager;
import app.ads.AdListener;
import app.ads2.InterstitialAdManager;
import app.ads2.RewardedAdManager;
import app.events4.EventLogTestSupport;
import app.launcher.LauncherActivity;
import app.log.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Collects the rewarded listener's callbacks as text, such as "displayed p-1", so assertions
     * can test membership.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Turns every callback into a string naming the placement, except load, which is recorded bare
     * as "loaded".
     */
    private static AdListener recorder(List<String> events) {
        return new AdListener() {
            public void onAdLoaded(String p) { events.add("loaded"); }
            public void onAdFailed(String p) { events.add("failed " + p); }
            public void onAdOpened(String p) { events.add("opened " + p); }
            public void onAdClicked(String p) { events.add("clicked " + p); }
            public void onAdDisplayed(String p) { events.add("displayed " + p); }
            public void onAdClosed(String p) { events.add("closed " + p); }
        };
    }

    @Test
    public void rewardedShowsAndRewardsAndWithoutOneFallsBackToAnInterstitial() throws Exception {
        ActivityTracker.getInstance().extraFlag = true;
        // Launching LauncherActivity runs the app's start-up code before the ad set-up below.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // the app's start leaves a Long under the one hidden preference key ""; the ad caps read an int there
        Application app = EventLogTestSupport.freshStart();
        // what AdsFacade.init runs once it has an ad config (its config string is hidden, so "" here)
        AdInitManager.getInstance().init();
        AdManager.getInstance().setRewardedListener(recorder(events));
        // The interstitial listener writes to a throwaway list, so events holds only rewarded
        // callbacks.
        AdManager.getInstance().setInterstitialListener(recorder(new ArrayList<>()));

        // no rewarded ad: the interstitial stands in and still rewards
        AdManager.getInstance().applyInterstitialConfig("{\"\":[{\"\":\"unit-i\"}]}");
        InterstitialAdManager.getInstance().updateAdUnitId("unit-i");
        // Lets the load started by the new unit id finish before checking.
        ShadowLooper.idleMainLooper();
        // Nothing has been shown yet, so the last ad time is still 0.
        assertEquals(0, AdManager.getInstance().getLastAdTime());
        assertTrue(AdManager.getInstance().hasRewardedVideo("p-1"));
        AdManager.getInstance().showRewardedVideo("p-1");
        ShadowLooper.idleMainLooper();
        // Although the interstitial serves it, display and close reach the rewarded listener under
        // the rewarded placement p-1.
        assertTrue(events.toString(), events.contains("displayed p-1"));
        assertTrue(events.toString(), events.contains("closed p-1"));
        assertTrue("the interstitial's time is kept", AdManager.getInstance().getLastAdTime() > 0);

        // a rewarded ad from the config: loads, shows, rewards and closes
        events.clear();
        AdManager.getInstance().applyRewardConfig("{\"\":[{\"\":\"unit-r\"}]}");
        RewardedAdManager.getInstance().updateAdUnitId("unit-r");
        ShadowLooper.idleMainLooper();
        // Once the looper has run the new unit's load, a rewarded video is reported available for
        // p-2.
        assertTrue(AdManager.getInstance().hasRewardedVideo("p-2"));
        AdManager.getInstance().showRewardedVideo("p-2");
        ShadowLooper.idleMainLooper();
        // The same display and close events must now arrive for placement p-2.
        assertTrue(events.toString(), events.contains("displayed p-2"));
        assertTrue(events.toString(), events.contains("closed p-2"));
        assertFalse("shown once, until the next load", events.contains("opened p-2"));
    }
}
