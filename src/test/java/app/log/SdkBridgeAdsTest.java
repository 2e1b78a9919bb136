/*
 * Drives the game-facing SdkBridge ad calls end to end under Robolectric. Each step builds the
 * launcher activity and starts the bridge, then checks that nothing can show before any ad unit
 * exists. It then sets the interstitial, rewarded and banner units by hand and checks three
 * things: the availability answers, the placements and revenue that reach the script side through
 * CocosJavascriptJavaBridge.scripts, and the banner and interactive views found by walking the
 * window's decor view. Callback-style replies are read back from ExportJavaFunction.answers, where
 * index 0 holds the callback and index 2 holds the value.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.applovin.mediation.ads.MaxAdView;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.admanager.AdInitManager;
import app.ads2.BannerAdManager;
import app.ads2.InterstitialAdManager;
import app.ads2.RewardedAdManager;
import app.bridge.AdsBridge;
import app.events4.EventLogTestSupport;
import app.launcher.LauncherActivity;
import ads2.AdManager;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeAdsTest {

    /**
     * Depth-first search that checks the root itself first and then the children in index order,
     * returning the first view that is an instance of type, or null when the tree has none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value the last answer to the callback handed the script. */
    static Object lastAnswer(Object callback) {
        // Reads only the newest answer, so it must be called straight after the callback call it
        // checks. An empty answers list makes the index -1 and get throws. The assert stops the
        // value of some other callback from being read by mistake.
        Object[] answer = ExportJavaFunction.answers.get(ExportJavaFunction.answers.size() - 1);
        assertEquals(callback, answer[0]);
        return answer[2];
    }

    @Test
    public void theGamesAdCallsReachTheAdsAndTheirEndsReachTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SdkBridge.init("");
        // Runs the main-looper tasks posted within 100 ms of the shadow clock, so the work that
        // init posts has happened before anything is asserted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the ad config AdsFacade.init parses is a hidden "", so it stops there: no ad unit, nothing to show
        assertFalse(SdkBridge.hasRewardedVideoAd("p-0"));
        SdkBridge.showBannerAd(0);
        ShadowLooper.idleMainLooper();
        assertEquals(null, find(activity.getWindow().getDecorView(), MaxAdView.class));

        // the rest as AdsFacade.initSdks and the remote config would set it (the ad caps read an int under "")
        EventLogTestSupport.freshStart();
        // Sets the managers up in the order the later checks need: first the init manager, then
        // each kind's config, then each unit id. Without the unit ids the availability checks
        // below would answer false.
        AdInitManager.getInstance().init();
        AdManager.getInstance().applyInterstitialConfig("{\"\":[{\"\":\"unit-i\"}]}");
        InterstitialAdManager.getInstance().updateAdUnitId("unit-i");
        AdManager.getInstance().applyRewardConfig("{\"\":[{\"\":\"unit-r\"}]}");
        RewardedAdManager.getInstance().updateAdUnitId("unit-r");
        BannerAdManager.getInstance().updateAdUnitId("unit-b");
        ShadowLooper.idleMainLooper();
        // Clearing the list means the contains checks below see only scripts sent by the calls
        // that follow.
        CocosJavascriptJavaBridge.scripts.clear();

        assertTrue(SdkBridge.hasRewardedVideoAd("p-1"));
        SdkBridge.hasRewardedVideoCallback("cb", "p-1");
        // The callback form returns nothing itself, so its reply is read through lastAnswer, which
        // also checks that it answered "cb".
        assertEquals(true, lastAnswer("cb"));
        SdkBridge.showRewardedVideoAd("p-1");
        ShadowLooper.idleMainLooper();
        assertTrue("shown and closed: the placement reaches the game", CocosJavascriptJavaBridge.scripts.contains("p-1"));

        assertTrue(SdkBridge.hasInterstitialAd("p-2"));
        SdkBridge.hasInterstitialAdCallback("cb", "p-2");
        assertEquals(true, lastAnswer("cb"));
        SdkBridge.showInterstitialAd("p-2");
        ShadowLooper.idleMainLooper();
        assertTrue(CocosJavascriptJavaBridge.scripts.contains("p-2"));

        // Exposure is reported first. The immediate show must then return true, and its placement
        // reaches the script only after the looper runs.
        SdkBridge.rewardedAdBtnExposure("p-3");
        assertTrue(SdkBridge.showRewardedAdImmediate("p-3"));
        SdkBridge.showRewardedAdImmediateCallback("cb", "p-3");
        assertEquals(true, lastAnswer("cb"));
        ShadowLooper.idleMainLooper();
        assertTrue(CocosJavascriptJavaBridge.scripts.contains("p-3"));
        // The revenue is matched as the exact JSON text the script receives.
        assertTrue("the ads' revenue too", CocosJavascriptJavaBridge.scripts.contains("{\"\":0.002}"));

        View decor = activity.getWindow().getDecorView();
        SdkBridge.showBannerAd(0);
        ShadowLooper.idleMainLooper();
        // Once a banner unit is set, showing the banner attaches a MaxAdView inside the decor
        // view, and dismissing it removes the view again.
        assertTrue(find(decor, MaxAdView.class) != null);
        SdkBridge.dismissBannerAd();
        ShadowLooper.idleMainLooper();
        assertEquals(null, find(decor, MaxAdView.class));

        // icon and interactive ads: their SDKs as AdsFacade.initSdks would start them past the hidden config
        AdsBridge.initSdks(activity.getApplication(), Collections.singletonMap("", "key-1"), false);
        SdkBridge.okSpinLoadIconAd("icon-1");
        SdkBridge.adFlyShowIconAd("tid-1", 100, 100, 5, 5, false);
        ShadowLooper.idleMainLooper();
        assertTrue(SdkBridge.okSpinIsIconReady("icon-1"));
        assertTrue(SdkBridge.okSpinIsInteractiveReady("icon-1"));
        // The interactive view is looked for in the same decor view as the banner, after the icon
        // load and show calls have run on the looper.
        assertTrue(find(decor, InteractiveAdView.class) != null);
    }
}
