/*
 * Checks that AdEventTracker.trackAd, given a MaxAd, hands its revenue to the mediation revenue
 * callback, writes an ad record to the event log and adds a named record to AnalyticsSdk.
 */
package ads3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.applovin.mediation.MaxAd;
import com.appsflyer.MaxMediation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.sdk.AnalyticsSdk;
import app.ads2.ResultCallback;
import app.events4.EventLogTestSupport;
import app.events4.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {

    @Test
    public void trackAdLogsTheAdAndHandsTheRevenueOn() throws Exception {
        Application app = EventLogTestSupport.freshStart();
        EventTracker.init(app, "key-1");
        // A one-element array lets the anonymous callback store the JSON it receives.
        final String[] handed = new String[1];
        MaxMediation.setRevenueCallback(new ResultCallback() {
            @Override
            public void onResult(String json) {
                handed[0] = json;
            }
        });
        // The AnalyticsSdk record count before the call, used to prove that a record was added.
        int before = AnalyticsSdk.getRecords().size();

        // A stub ad with a fixed unit, network, placement and revenue of 0.002, so each field's
        // destination can be traced.
        AdEventTracker.trackAd("", "banner", new MaxAd() {
            public String getAdUnitId() { return "unit-1"; }
            public String getNetworkName() { return "NetA"; }
            public String getNetworkPlacement() { return "slot-7"; }
            public double getRevenue() { return 0.002; }
        });

        // Revenue is compared with a 1e-9 tolerance, since it is a double.
        assertEquals(0.002, new JSONObject(handed[0]).getDouble(""), 1e-9);
        boolean recorded = false;
        for (JSONObject json : EventLogTestSupport.pendingJson()) {
            // At least one pending record must map unit to adId, network to extra2, network
            // placement to extra3 and revenue to value.
            recorded |= "unit-1".equals(json.optString("adId")) && "NetA".equals(json.optString("extra2"))
                    && "slot-7".equals(json.optString("extra3")) && json.optDouble("value") == 0.002;
        }
        assertTrue("the ad record reaches the event log", recorded);
        AnalyticsSdk.Record last = AnalyticsSdk.getRecords().get(AnalyticsSdk.getRecords().size() - 1);
        // The newest AnalyticsSdk record takes the format banner as its name and the network as
        // its label.
        assertEquals("banner", last.name);
        assertEquals("NetA", last.values.get("label"));
        assertTrue(AnalyticsSdk.getRecords().size() > before);
    }
}
