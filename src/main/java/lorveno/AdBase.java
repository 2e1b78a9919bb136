/*
 * Base for an ad unit that counts loads per session and over its lifetime. The lifetime count is
 * persisted in preferences under the key returned by the subclass's prefKey. The constructor
 * restores that total, and recordLoad increments both counters and saves the total. isLimited and
 * isNearLimit compare the counters with their limits, where a limit that is not positive disables
 * that check.
 */
package lorveno;

import android.content.Context;
import android.util.Log;

import app.utils.AppUtils;

public abstract class AdBase {
    private final String TAG = ak.a_2.d(new byte[]{}, "");
    /**
     * With the default of -1, or any value up to 0, a limit is ignored by both checks.
     */
    private int totalLimit = -1;
    private int sessionLimit = -1;
    /**
     * The session count is kept only in memory and starts at 0 for each instance, whereas the
     * total is restored from storage.
     */
    private int sessionCount = 0;
    private int totalCount = 0;
    protected String adUnitId = "";
    private String network = "";
    private String placement = "";
    private String adType = "";
    private Context context;

    public AdBase(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // prefKey is called here, before any subclass constructor body runs, so a key may depend
        // only on adUnitId, which is assigned just above, and on static state.
        totalCount = AppUtils.loadInt(context, prefKey(), 0);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }

    abstract String prefKey();

    protected void setAdType(String adType) { this.adType = adType; }

    private void saveCount() { AppUtils.saveInt(context, prefKey(), totalCount); }

    public boolean isLimited() {
        // Either limit alone is enough; with sessionLimit 3, the third recorded load makes
        // sessionCount 3 and the unit limited.
        boolean sessionLimitHit = sessionLimit > 0 && sessionCount >= sessionLimit;
        boolean totalLimitHit = totalLimit > 0 && totalCount >= totalLimit;
        boolean limited = sessionLimitHit || totalLimitHit;

        Log.v(TAG, ak.a_2.d(new byte[]{}, "") + adType + ak.a_2.d(new byte[]{}, "") + adUnitId + ak.a_2.d(new byte[]{}, "") + limited +
                ak.a_2.d(new byte[]{}, "") + sessionCount + ak.a_2.d(new byte[]{}, "") + sessionLimit +
                ak.a_2.d(new byte[]{}, "") + totalCount + ak.a_2.d(new byte[]{}, "") + totalLimit);

        return limited;
    }

    public boolean isNearLimit() {
        // Near means one load short: with totalLimit 5, a totalCount of 4 returns true, and with a
        // limit of 1 even a count of 0 does.
        boolean sessionLimitHit = sessionLimit > 0 && sessionCount >= sessionLimit - 1;
        boolean totalLimitHit = totalLimit > 0 && totalCount >= totalLimit - 1;
        boolean nearLimit = sessionLimitHit || totalLimitHit;
        Log.v(TAG, adUnitId + ak.a_2.d(new byte[]{}, "") + nearLimit);
        return nearLimit;
    }

    public void resetCounts() {
        // 重置计数
        sessionCount = 0;
        totalCount = 0;
        // Writing the zero total makes the reset survive a restart; resetSessionCount does not
        // touch storage.
        saveCount();
    }

    public void resetSessionCount() {
        // 重置会话计数
        sessionCount = 0;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    /**
     * Each call also writes the new total to preferences.
     */
    protected void recordLoad() {
        sessionCount++;
        totalCount++;
        saveCount();
    }
}
