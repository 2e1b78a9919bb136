/*
 * Drives AdsBridge's icon, interactive and interstitial ad calls under Robolectric. It checks
 * their effects on the view tree, on a stored counter and on a listener. start brings up the SDKs
 * and an activity, drains the main looper so posted init work runs, then resets the event log
 * again so startup side effects are not counted. find walks the decor view to count views of a
 * type, which is how the tests see that an icon or an AdFly view was attached. One test builds a
 * second activity to check that ads are placed again in the new window.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adfly.sdk.interactive.InteractiveAdView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.events4.EventLogTestSupport;
import app.utils.AppUtils;
import lorveno.InterstitialAd;
import lorveno.InterstitialListener;

@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {

    /** The SDKs started as the app starts them; every hidden config key is "", so one value serves them all. */
    private static Activity start() throws Exception {
        // The first reset comes before initSdks, so the SDKs start from empty statics and
        // preferences.
        Application app = EventLogTestSupport.freshStart();
        AdsBridge.initSdks(app, Collections.singletonMap("", "key-1"), false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsBridge.init(activity);
        // Runs the work that init posted to the main looper before the activity is handed to the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
        // A second reset after startup nulls AppUtils' preferences and clears them. Counters read
        // later therefore start from what the tests themselves cause.
        EventLogTestSupport.freshStart();
        return activity;
    }

    /**
     * Depth-first walk. It adds the view itself when it matches the type, then recurses into every
     * child of a ViewGroup. out is both the accumulator and the return value, so callers pass a
     * new list on each count.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void iconAndInteractiveAdsReachTheirSdksAndCount() throws Exception {
        Activity activity = start();
        View decor = activity.getWindow().getDecorView();
        AdsBridge.setIconConfig(new JSONArray("[{\"\":\"\"}]"));
        // The counter is read before the interactive ad is opened, so the assertion below measures
        // an increase of exactly one.
        int before = AppUtils.loadInt(activity.getApplication(), "", 0);

        AdsBridge.okSpinLoadIconAd("icon-1");
        // Loading completes through the main looper. Idling it lets okSpinIsIconReady see the
        // loaded icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsBridge.okSpinIsIconReady("icon-1"));
        // ImageViews are counted before the show, so exactly one more afterwards proves the icon
        // was attached to this decor view.
        int views = find(decor, android.widget.ImageView.class, new ArrayList<>()).size();
        AdsBridge.okSpinShowIconAd("icon-1", 80, 80, 10, 20);
        assertEquals(views + 1, find(decor, android.widget.ImageView.class, new ArrayList<>()).size());

        assertTrue(AdsBridge.okSpinIsInteractiveReady("icon-1"));
        AdsBridge.okSpinOpenInteractive("icon-1");
        assertEquals("an opened interactive counts against the icon caps",
                before + 1, AppUtils.loadInt(activity.getApplication(), "", 0));

        AdsBridge.adFlyShowIconAd("tid-1", 100, 100, 5, 5, false);
        List<InteractiveAdView> adFly = find(decor, InteractiveAdView.class, new ArrayList<>());
        assertEquals(1, adFly.size());
        // The AdFly view reports the tid it was shown with, which ties the view to the call.
        assertEquals("tid-1", adFly.get(0).getShownAdType());
        AdsBridge.adFlyHideIconAd("tid-1");
        // After the hide, the same view instance is no longer shown.
        assertFalse(adFly.get(0).isShown());
    }

    @Test
    public void aNewActivityShowsTheIconsAndInteractiveAdsAgain() throws Exception {
        start();
        AdsBridge.okSpinLoadIconAd("icon-1");
        shadowOf(Looper.getMainLooper()).idle();
        AdsBridge.okSpinShowIconAd("icon-1", 80, 80, 10, 20);
        AdsBridge.adFlyShowIconAd("tid-1", 100, 100, 5, 5, false);

        // The new activity has its own window. Calling init with it re-targets the bridge, and the
        // counts in its decor view prove each ad is placed again there.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        AdsBridge.init(recreated);
        View decor = recreated.getWindow().getDecorView();
        int views = find(decor, android.widget.ImageView.class, new ArrayList<>()).size();
        AdsBridge.okSpinShowIconAd("icon-1", 80, 80, 10, 20);
        assertEquals(views + 1, find(decor, android.widget.ImageView.class, new ArrayList<>()).size());
        AdsBridge.adFlyShowIconAd("tid-1", 100, 100, 5, 5, false);
        assertEquals(1, find(decor, InteractiveAdView.class, new ArrayList<>()).size());
    }

    @Test
    public void interactiveInterstitialOpensAndClosesThroughTheBridge() throws Exception {
        start();
        final List<String> events = new ArrayList<>();
        // seen keeps the ad handed to onAdOpened, so its placement can be checked after the show.
        final InterstitialAd[] seen = new InterstitialAd[1];
        AdsBridge.setInterstitialListener(new InterstitialListener() {
            public void onAdOpened(InterstitialAd ad) { events.add("opened"); seen[0] = ad; }
            public void onAdClosed(InterstitialAd ad) { events.add("clicked"); }
            public void onAdFailed(InterstitialAd ad) { events.add("over"); }
        });

        assertTrue(AdsBridge.hasInterstitialAd("p-1"));
        AdsBridge.showInterstitialAd("p-1");
        // The listener callbacks arrive through the main looper, so it is idled before the events
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("opened", "over"), events);
        assertEquals("p-1", seen[0].getPlacement());
    }
}
