/*
 * Checks FrequencyCap's impression limit and its interval, including that counts survive across
 * instances created with the same name.
 */
package ads.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest {

    @Test
    public void impressionsCountAcrossInstancesUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        FrequencyCap cap = new FrequencyCap(context, "icon");
        // With a limit of 2, the first impression still leaves room and the second blocks.
        cap.setMaxImpressions(2);
        cap.recordImpression();
        assertTrue(cap.canShow());
        cap.recordImpression();
        assertFalse(cap.canShow());

        // A second cap under the name icon sees both recorded impressions, so the count lives
        // outside the instance until reset clears it.
        FrequencyCap again = new FrequencyCap(context, "icon");
        again.setMaxImpressions(2);
        assertFalse(again.canShow());
        again.reset();
        assertTrue(again.canShow());
    }

    @Test
    public void intervalBlocksUntilItPasses() {
        FrequencyCap cap = new FrequencyCap(RuntimeEnvironment.getApplication(), "banner");
        // Before any impression, the 60-second interval allows showing; right after one, it
        // blocks.
        cap.setIntervalSeconds(60);
        assertTrue(cap.canShow());
        cap.recordImpression();
        assertFalse(cap.canShow());
        // A negative interval lifts the wait at once.
        cap.setIntervalSeconds(-1);
        assertTrue(cap.canShow());
    }
}
