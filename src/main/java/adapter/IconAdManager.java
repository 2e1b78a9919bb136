/*
 * Sets up and gates icon-style ad placements across several ad SDKs behind one shared singleton.
 * `loadConfig` turns a JSON array of vendor entries into at most one `IconAd` and one
 * `SecondaryIconAd`, each with a total and a per-session limit. The `okSpin*` methods pass calls
 * on to `SpinAdManager`, and its show and open calls are skipped once the primary `iconAd` reports
 * it cannot show. `init` registers the SDK listener that feeds interactive-open events back into
 * `iconAd.recordLoad()`, so `init` should run before any ad opens for those opens to be counted.
 */
package adapter;

import android.text.TextUtils;
import android.util.Log;

import app.ads3.AdEventListener;
import app.ads3.SpinAdManager;
import com.appsflyer.AppContext;
import app.crypto.XorCipher;

import ads.rewarded.RewardedAdManager;

import icon.IconAd;
import icon.SecondaryIconAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconAdManager {
    private final String TAG = XorCipher.xor(new byte[]{}, "");
    /**
     * Created eagerly when the class loads, so every caller of `getInstance` shares the same
     * `iconAd` and `secondaryIconAd` state.
     */
    private static final IconAdManager instance = new IconAdManager();
    private IconAd iconAd = null;
    private SecondaryIconAd secondaryIconAd = null;

    public static IconAdManager getInstance() {
        return instance;
    }

    /**
     * Limit counters are only reset during `loadConfig` when the application is debuggable.
     */
    private boolean isEnabled() {
        return AppContext.isDebuggable();
    }

    public void init() {
        // Only `onInteractiveOpen` acts. It records a load on `iconAd` so that `canShow` sees the
        // open, and does nothing when no primary icon ad has been configured yet.
        SpinAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(com.spin.ok.gp.utils.Error error) {
            }

            @Override
            public void onInteractiveOpen(String placementId) {
                if (iconAd != null)
                    iconAd.recordLoad();
            }

            @Override
            public void onInteractiveClose(String placementId) {
            }

            @Override
            public void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {
            }

            @Override
            public void onIconReady(String placementId) {
            }

            @Override
            public void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error){
            }

            @Override
            public void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error){
            }

            @Override
            public void onIconClick(String placementId){
            }

            @Override
            public void onOfferWallOpen(String placementId){
            }

            @Override
            public void onOfferWallClose(String placementId){
            }

            @Override
            public void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error){
            }
        });
    }

    /**
     * Each element is expected to be an object with a vendor, a total limit and a session limit.
     * `total` and `session` default to -1 whenever a value is missing or cannot be parsed. If two
     * entries match the same vendor, the later one wins, because each match builds a fresh ad
     * object. Entries that match neither vendor are ignored, and ads from an earlier call are kept
     * when no entry matches.
     */
    public void loadConfig(JSONArray jsonArray) {
        Log.v(TAG, XorCipher.xor(new byte[]{}, ""));
        int total;
        int session;
        String vendor;
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i=0; i<jsonArray.length(); i++) {
                // `optJSONObject` returns null for a non-object element, so the `opt` calls below
                // throw. The outer catch swallows that, and the defaults stay in place for the
                // vendor check.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                vendor = XorCipher.xor(new byte[]{}, "");
                total = -1;
                session = -1;
                try {
                    Object objVendor = jsonObject.opt(XorCipher.xor(new byte[]{}, ""));
                    if (objVendor != null)
                        vendor = objVendor.toString();
                    Object objTotal = jsonObject.opt(XorCipher.xor(new byte[]{}, ""));
                    if (objTotal != null) {
                        String totalText = objTotal.toString();
                        try {
                            // Numbers go through `Double.parseDouble` and are truncated, so both 3
                            // and "3.0" become 3, and 2.9 becomes 2. Text that does not parse
                            // leaves the -1 default.
                            total = (int) Double.parseDouble(totalText);
                        }catch (Exception e){}
                    }
                    Object objSession = jsonObject.opt(XorCipher.xor(new byte[]{}, ""));
                    if (objSession != null) {
                        String sessionText = objSession.toString();
                        try {
                            session = (int) Double.parseDouble(sessionText);
                        }catch (Exception e){}
                    }
                    try {
                        Log.v(TAG, XorCipher.xor(new byte[]{}, "") + vendor + XorCipher.xor(new byte[]{}, "") + total + XorCipher.xor(new byte[]{}, "") + session);
                    }catch (Exception e){}
                }catch (Exception e){}

                // Vendor matching is an exact string comparison. `TextUtils.equals` also treats
                // two nulls as equal.
                if (TextUtils.equals(vendor, XorCipher.xor(new byte[]{}, ""))) {
                    iconAd = new IconAd(AppContext.getApplication(), vendor);
                    iconAd.setTotalLimit(total);
                    iconAd.setSessionLimit(session);
                } else if (TextUtils.equals(vendor, XorCipher.xor(new byte[]{}, ""))) {
                    secondaryIconAd = new SecondaryIconAd(AppContext.getApplication(), vendor);
                    secondaryIconAd.setTotalLimit(total);
                    secondaryIconAd.setSessionLimit(session);
                }
            }
        }

        // Runs after parsing even when the array was null or empty. In a debuggable build it
        // clears the counters of whatever ads exist, including ones kept from a previous call.
        if (isEnabled()) {
            if (iconAd != null)
                iconAd.resetCounts();
            if (secondaryIconAd != null)
                secondaryIconAd.resetCounts();
        }
    }

    /**
     * Delegates directly to `RewardedAdManager`; no local limit is checked for this SDK.
     */
    public void adFlyShowIconAd(String placement, int width, int height, int x, int y, boolean keepIfShown) {
        RewardedAdManager.getInstance().showInteractiveAd(placement, width, height, x, y, keepIfShown);
    }

    public void adFlyHideIconAd(String placement) {
        RewardedAdManager.getInstance().hideInteractiveAd(placement);
    }

    public void okSpinLoadIconAd(String placement) {
        SpinAdManager.getInstance().loadIcon(placement);
    }

    public boolean okSpinIsIconReady(String placement) {
        return SpinAdManager.getInstance().isIconReady(placement);
    }

    public void okSpinShowIconAd(String placement, int width, int height, int x, int y) {
        // The limit gate applies only when `iconAd` exists. With no primary icon ad configured,
        // the icon is always requested from the SDK.
        if (iconAd != null && !iconAd.canShow())
            return;
        SpinAdManager.getInstance().showIcon(placement, width, height, x, y);
    }

    public void okSpinHideIconAd(String placement) {
        SpinAdManager.getInstance().hideIcon(placement);
    }

    public boolean okSpinIsInteractiveReady(String placement) {
        return SpinAdManager.getInstance().isInteractiveReady(placement);
    }

    public void okSpinOpenInteractive(String placement) {
        // Same gate as `okSpinShowIconAd`. Interactive opens and icon shows draw on the one
        // `iconAd` counter, and each open reaching `onInteractiveOpen` records a load against it.
        if (iconAd != null && !iconAd.canShow())
            return;
        SpinAdManager.getInstance().openInteractive(placement);
    }

    public void flatAdsShowIconAd(String placement, int width, int height, int x, int y) {
    }

    public void flatAdsHideIconAd(String placement) {
    }
}
