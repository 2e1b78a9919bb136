/*
 * Tests ReferrerTracker against a scripted InstallReferrerClient. With the service up, init stores
 * the referrer and adds one analytics record. With the service down, the connection attempts made
 * at once are counted, and exactly one more must come three minutes later.
 */
package install.referrer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.installreferrer.api.InstallReferrerClient;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import analytics.sdk.AnalyticsSdk;
import app.events4.EventLogTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTrackerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = EventLogTestSupport.freshStart();
        // ReferrerTracker keeps these as static fields, so they are reset by reflection before
        // each test to undo the previous run.
        for (String name : new String[] {"referrerHandled", "retryCount"}) {
            Field field = ReferrerTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            // Field.set unboxes the value, so retryCount gets int 0 and referrerHandled gets
            // false.
            field.set(null, name.equals("retryCount") ? (Object) 0 : (Object) false);
        }
    }

    @Test
    public void referrerIsStoredAndLoggedOnce() {
        InstallReferrerClient.setServiceAvailable(true);
        InstallReferrerClient.setRunReferrer("utm_source=ads&utm_medium=cpc", 100L, 200L);
        // AnalyticsSdk keeps its records in one static list, so only the growth from this count is
        // checked.
        int before = AnalyticsSdk.getRecords().size();

        ReferrerTracker.getInstance().init(app);
        ShadowLooper.idleMainLooper();

        assertEquals("utm_source=ads&utm_medium=cpc", ReferrerTracker.getInstance().getInstallReferrer());
        assertEquals(before + 1, AnalyticsSdk.getRecords().size());
    }

    @Test
    public void lostConnectionRetriesAtOnceThenEveryThreeMinutes() {
        InstallReferrerClient.setServiceAvailable(false);
        int before = InstallReferrerClient.getConnectionCount();

        ReferrerTracker.getInstance().init(app);
        ShadowLooper.idleMainLooper();
        // 101 attempts land while the looper idles: the one init makes plus the retries made at
        // once.
        assertEquals(before + 101, InstallReferrerClient.getConnectionCount());

        ShadowLooper.idleMainLooper(179, TimeUnit.SECONDS);
        assertEquals(before + 101, InstallReferrerClient.getConnectionCount());
        // 179 s left the count unchanged; this second reaches 180 s, three minutes, and exactly
        // one retry runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before + 102, InstallReferrerClient.getConnectionCount());
    }
}
