/*
 * Sums positive ad revenue amounts parsed from JSON into two totals stored through AppUtils: a
 * daily total that logs a Firebase event each time it crosses one of five configured thresholds,
 * and a pending total that is logged as its own event and cleared once it reaches 0.01. Callers
 * get the shared instance from getInstance(), call init() so Firebase events can be sent, and pass
 * a JSON threshold configuration to setConfigId(); trackRevenueJson() does nothing until a
 * configuration string has been accepted. Every public method returns without effect when
 * BuildSwitches reports ad revenue disabled, and both totals are reset whenever isNewDay() sees a
 * new 24-hour period.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.BuildSwitches;
import com.appsflyer.AppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.crypto.XorCipher;
import app.utils.AppUtils;

import org.json.JSONObject;

public class RevenueTracker
{
    private static RevenueTracker instance;
    private final String TAG = XorCipher.xorDec(new byte[]{}, "");
    private FirebaseAnalytics firebaseAnalytics = null;
    /**
     * Holds the last accepted configuration string; trackRevenueJson() returns early while it is
     * empty.
     */
    private String configId = "";
    /**
     * True only when the app is built debuggable; gates the verbose per-call logs.
     */
    private boolean debugEnabled = false;
    /**
     * Daily-total thresholds that stay 0 until a configuration parses; a 0 entry never fires
     * because the previous total is never below 0.
     */
    private double[] thresholds = new double[5];
    /**
     * Preference keys for the stored day start and the two running totals.
     */
    private static String dayStartKey = "";
    private static String dailyRevenueKey = "";
    private static String pendingRevenueKey = "";

    static
    {
        dayStartKey = XorCipher.xorDec(new byte[]{}, "");
        dailyRevenueKey = XorCipher.xorDec(new byte[]{}, "");
        pendingRevenueKey = XorCipher.xorDec(new byte[]{}, "");
    }

    private RevenueTracker()
    {
    }

    public static RevenueTracker getInstance()
    {
        if (instance == null) instance = new RevenueTracker();
        return instance;
    }

    public void init()
    {
        if (!isEnabled())
        {
            Log.v(TAG, XorCipher.xorDec(new byte[]{}, ""));
            return;
        }
        // Without this call firebaseAnalytics stays null, so both report methods return without
        // logging even though totals still accumulate.
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getApplication());
        debugEnabled = (AppContext.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setConfigId(String value)
    {
        if (!isEnabled()) return;
        if (debugEnabled) Log.v(TAG, XorCipher.xorDec(new byte[]{}, "")+value);
        // Empty input and one specific string are ignored, leaving any earlier configuration and
        // thresholds in place.
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, XorCipher.xorDec(new byte[]{}, ""))) return;
        // configId is stored before parsing, so a value that fails to parse still enables tracking
        // with the previous thresholds.
        this.configId = value;
        loadThresholds(value);
    }

    public void trackRevenueJson(String jsonData)
    {
        if (!isEnabled()) return;
        if (TextUtils.isEmpty(configId)) return;
        try
        {
            JSONObject json = new JSONObject(jsonData);
            double revenue = json.getDouble(XorCipher.xorDec(new byte[]{}, ""));
            // A missing key or malformed JSON throws and is only printed; zero and negative
            // amounts are dropped.
            if (revenue > 0) addRevenue(revenue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean isEnabled()
    {
        return BuildSwitches.isAdRevenueEnabled();
    }

    private void loadThresholds(String jsonData)
    {
        if (!isEnabled()) return;
        try
        {
            // All five reads happen before any assignment, so a missing key leaves the whole array
            // unchanged rather than partly updated.
            JSONObject json = new JSONObject(jsonData);
            double t4 = json.getDouble(XorCipher.xorDec(new byte[]{}, ""));
            double t3 = json.getDouble(XorCipher.xorDec(new byte[]{}, ""));
            double t2 = json.getDouble(XorCipher.xorDec(new byte[]{}, ""));
            double t1 = json.getDouble(XorCipher.xorDec(new byte[]{}, ""));
            double t0 = json.getDouble(XorCipher.xorDec(new byte[]{}, ""));
            // The reads run in reverse order, but each value lands in the slot matching its name,
            // t0 in slot 0 through t4 in slot 4.
            thresholds[0] = t0;
            thresholds[1] = t1;
            thresholds[2] = t2;
            thresholds[3] = t3;
            thresholds[4] = t4;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Returns true once at least 24 hours have passed since the stored day start, advancing it by whole days.
    private static boolean isNewDay()
    {
        long lastSaved = AppUtils.loadLong(AppContext.getApplication(), dayStartKey, 0L);
        long now = System.currentTimeMillis();
        // Hours are truncated separately before subtracting; e.g. a stored start at hour 100.9 and
        // now at hour 150.1 give 50 hours, so 2 days and a new start of the old one plus 48 hours,
        // keeping its time of day.
        int hoursPassed = (int) (now / DateUtils.HOUR_IN_MILLIS) - (int) (lastSaved / DateUtils.HOUR_IN_MILLIS);
        if (hoursPassed < 24) return false;
        int daysPassed = hoursPassed / 24;
        long newDay = lastSaved + daysPassed * 24 * 60 * 60 * 1000L;
        // With no stored start the day begins now, and this first call still counts as a new day.
        if (lastSaved == 0L) newDay = now;
        AppUtils.saveLong(AppContext.getApplication(), dayStartKey, newDay);
        return true;
    }

    private void addRevenue(double revenue)
    {
        if (!isEnabled()) return;
        if (debugEnabled) Log.v(TAG, XorCipher.xorDec(new byte[]{}, "")+revenue);
        // The reset happens before adding, so any pending amount under 0.01 left from the previous
        // day is dropped unreported.
        if (isNewDay())
        {
            Log.v(TAG, XorCipher.xorDec(new byte[]{}, ""));
            AppUtils.saveFloat(AppContext.getApplication(), dailyRevenueKey, 0f);
            AppUtils.saveFloat(AppContext.getApplication(), pendingRevenueKey, 0f);
        }
        accumulateDaily(revenue);
        accumulatePending(revenue);
    }

    private void accumulateDaily(double revenue)
    {
        double accumulated = AppUtils.loadFloat(AppContext.getApplication(), dailyRevenueKey, 0f);
        // The sum is narrowed to float for storage, so precision can drift over many small
        // additions.
        float newTotal = (float)(revenue + accumulated);
        AppUtils.saveFloat(AppContext.getApplication(), dailyRevenueKey, newTotal);
        // Passing both the old and new total makes only thresholds crossed by this addition fire;
        // e.g. thresholds 0.1 and 0.5 with a total going from 0.08 to 0.6 fire both.
        reportThresholds(accumulated, newTotal);
    }

    private void accumulatePending(double revenue)
    {
        double accumulated = AppUtils.loadFloat(AppContext.getApplication(), pendingRevenueKey, 0f);
        float newTotal = (float)(accumulated + revenue);
        if (debugEnabled) Log.v(TAG, XorCipher.xorDec(new byte[]{}, "")+newTotal);
        // E.g. 0.004 then 0.003 leave 0.007 stored; a further 0.005 makes 0.012, which is reported
        // and the pending total reset to 0.
        if (newTotal >= 0.01f)
        {
            reportRevenue(newTotal);
            AppUtils.saveFloat(AppContext.getApplication(), pendingRevenueKey, 0f);
        }
        else
        {
            AppUtils.saveFloat(AppContext.getApplication(), pendingRevenueKey, newTotal);
        }
    }

    private void reportThresholds(double prevTotal, double newTotal)
    {
        if (firebaseAnalytics == null) return;
        for (int i = 0; i < thresholds.length; i++)
        {
            if (!(prevTotal < thresholds[i] && newTotal >= thresholds[i])) continue;
            Bundle bundle = new Bundle();
            bundle.putDouble(XorCipher.xorDec(new byte[]{}, ""), thresholds[i]);
            bundle.putString(XorCipher.xorDec(new byte[]{}, ""), XorCipher.xorDec(new byte[]{}, ""));
            String tsKey = XorCipher.xorDec(new byte[]{}, "");
            // Slots 0 to 3 pick their own event name; slot 4 keeps the default assigned just
            // above.
            switch (i)
            {
                case 0: tsKey = XorCipher.xorDec(new byte[]{}, ""); break;
                case 1: tsKey = XorCipher.xorDec(new byte[]{}, ""); break;
                case 2: tsKey = XorCipher.xorDec(new byte[]{}, ""); break;
                case 3: tsKey = XorCipher.xorDec(new byte[]{}, ""); break;
            }
            firebaseAnalytics.logEvent(buildEventName(tsKey), bundle);
            if (debugEnabled) Log.v(TAG, XorCipher.xorDec(new byte[]{}, "")+tsKey);
        }
    }

    private void reportRevenue(double revenue)
    {
        if (firebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putDouble(XorCipher.xorDec(new byte[]{}, ""), revenue);
        bundle.putString(XorCipher.xorDec(new byte[]{}, ""), XorCipher.xorDec(new byte[]{}, ""));
        firebaseAnalytics.logEvent(buildEventName(XorCipher.xorDec(new byte[]{}, "")), bundle);
        if (debugEnabled) Log.v(TAG, XorCipher.xorDec(new byte[]{}, ""));
    }

    private String buildEventName(String eventName)
    {
        // Every event name is the BuildSwitches prefix, a fixed string and the given name.
        return BuildSwitches.adRevenueEventPrefix() + XorCipher.xorDec(new byte[]{}, "") + eventName;
    }
}
