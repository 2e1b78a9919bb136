/*
 * Decides whether an ad placement may show again, based on a maximum impression count and a
 * minimum gap between shows. The count is persisted through AppUtils under a decoded prefix plus
 * the placement name. It is loaded in the constructor and saved on each recordImpression or reset;
 * the last-shown time lives only in memory. Callers set the limits, check canShow before showing
 * and call recordImpression after.
 */
package ads.util;

import android.content.Context;
import android.util.Log;

import app.utils.AppUtils;
import app.crypto.XorCipher;

public class FrequencyCap {
    private final String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    private static String KEY_PREFIX = "";
    private Context context;
    private String placement = "";

    private int maxImpressions = -1; // -1 mean no limit
    private int intervalSeconds = -1; // -1 mean no limit
    private int impressionCount = 0;
    private long lastShownTime = 0L;

    static {
        KEY_PREFIX = XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    public FrequencyCap(Context context, String placement) {
        this.context = context;
        this.placement = placement;
        impressionCount = AppUtils.loadInt(context, prefsKey(), 0);
    }
    private String prefsKey() {
        return KEY_PREFIX + placement;
    }
    private void saveCount() {
        AppUtils.saveInt(context, prefsKey(), impressionCount);
    }
    /**
     * Limited when either cap applies; a value of zero or below disables that cap. Example: with
     * intervalSeconds 30 and a show 10 s ago, 10000 <= 30000, so it is limited; with
     * maxImpressions 3 and a count of 3, it is also limited. lastShownTime starts at 0, so a new
     * instance never trips the interval check before recordImpression.
     */
    private boolean isLimited() {
        long now = System.currentTimeMillis();
        boolean exceedInterval =
                (intervalSeconds > 0 && (now - lastShownTime) <= (intervalSeconds * 1000L));
        boolean reachMaxViews =
                (maxImpressions > 0 && impressionCount >= maxImpressions);
        boolean limited = exceedInterval || reachMaxViews;
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placement
                + XorCipher.xorDecodeToString(new byte[]{}, "") + limited
                + XorCipher.xorDecodeToString(new byte[]{}, "") + (now - lastShownTime)
                + XorCipher.xorDecodeToString(new byte[]{}, "") + intervalSeconds
                + XorCipher.xorDecodeToString(new byte[]{}, "") + impressionCount
                + XorCipher.xorDecodeToString(new byte[]{}, "") + maxImpressions);
        return limited;
    }
    /**
     * Clears only the stored count; lastShownTime is kept.
     */
    public void reset() {
        impressionCount = 0;
        saveCount();
    }
    public void setMaxImpressions(int value) {
        maxImpressions = value;
    }
    public void setIntervalSeconds(int value) {
        intervalSeconds = value;
    }
    public void recordImpression() {
        impressionCount++;
        lastShownTime = System.currentTimeMillis();
        saveCount();
    }
    public boolean canShow() {
        return ! isLimited();
    }
}
