/*
 * Covers BannerAdManager's life cycle: attaching to an activity's holder, showing, callbacks,
 * revenue and event-log records, and recycling. It also checks that a new unit id or a new
 * activity replaces the banner. The main looper is idled after each step so posted work has run
 * before the checks.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.MaxMediation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.events4.EventLogTestSupport;
import app.events4.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    @Test
    public void bannerShowsInTheHolderPaysRevenueAndIsRecycled() throws Exception {
        EventTracker.init(EventLogTestSupport.freshStart(), "key-1");
        // Collects every revenue JSON the mediation callback receives; only the last one is
        // checked.
        final List<String> revenue = new ArrayList<>();
        MaxMediation.setRevenueCallback(new ResultCallback() {
            @Override
            public void onResult(String json) {
                revenue.add(json);
            }
        });
        final List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        // setAdUnitId returns the manager, which lets setListener and attachToActivity be chained
        // onto it.
        BannerAdManager banner = BannerAdManager.getInstance().setAdUnitId("banner-1");
        banner.setListener(new BannerAdListener() {
            public void onAdLoaded(String s) { events.add("loaded"); }
            public void onAdLoadFailed(String s) { events.add("failed"); }
            public void onAdDisplayed(String s) { events.add("displayed"); }
            public void onAdDisplayFailed(String s) { events.add("displayFailed"); }
            public void onAdClicked(String s) { events.add("clicked"); }
            public void onAdClosed(String s) { events.add("closed"); }
        }).attachToActivity(activity, holder);
        // Idling runs the work that attaching posted, before the first show.
        shadowOf(Looper.getMainLooper()).idle();

        // The holder gains exactly one MaxAdView at once, before the looper is idled again.
        banner.showBannerAd(0);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof MaxAdView);
        shadowOf(Looper.getMainLooper()).idle();
        // Callbacks arrive in exactly this order, two loads and then one display, with no failure
        // or click among them.
        assertEquals(List.of("loaded", "loaded", "displayed"), events);
        assertEquals(0.002, new JSONObject(revenue.get(revenue.size() - 1)).getDouble(""), 1e-9);
        boolean logged = false;
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            // Any pending event-log record whose adId is banner-1 is enough.
            logged |= "banner-1".equals(json.optString("adId"));
        }
        assertTrue("the banner's ad events reach the event log", logged);

        MaxAdView view = (MaxAdView) holder.getChildAt(0);
        // Recycling detaches that same view from its parent and leaves the holder empty.
        banner.recycleAd();
        assertNull(view.getParent());
        assertEquals(0, holder.getChildCount());
    }

    /**
     * True when any pending event-log JSON has this adId, so the second test can check which unit
     * was shown.
     */
    private static boolean logged(String adId) throws Exception {
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            if (adId.equals(json.optString("adId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewUnitOrANewActivityGetsAFreshBanner() throws Exception {
        EventTracker.init(EventLogTestSupport.freshStart(), "key-1");
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout firstHolder = new FrameLayout(first);
        BannerAdManager banner = BannerAdManager.getInstance().setAdUnitId("banner-1");
        banner.attachToActivity(first, firstHolder);
        shadowOf(Looper.getMainLooper()).idle();
        banner.showBannerAd(0);
        shadowOf(Looper.getMainLooper()).idle();

        // A new unit id followed by a show must put the new unit into the event log.
        banner.updateAdUnitId("banner-2");
        shadowOf(Looper.getMainLooper()).idle();
        banner.showBannerAd(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the new unit is the one shown", logged("banner-2"));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout secondHolder = new FrameLayout(second);
        // Attaching to a second activity moves the banner. Checked right after showing, without
        // idling, the first holder is empty and the second holds one view.
        banner.attachToActivity(second, secondHolder);
        shadowOf(Looper.getMainLooper()).idle();
        banner.showBannerAd(0);
        assertEquals(0, firstHolder.getChildCount());
        assertEquals(1, secondHolder.getChildCount());
    }
}
