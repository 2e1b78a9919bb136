/*
 * Wraps an ad SDK as a lazily created singleton. init(Application, key) starts the SDK once and
 * installs a single SDK listener, init(Activity) supplies the screen icons are drawn on, and the
 * other methods forward load, show and open requests. Each SDK callback is routed by placement: an
 * id absent from interactivePlacements goes to listener, and an id present in it goes to
 * fallbackListener. Icon clicks and interactive opens are also reported to EventTracker. Icon
 * views are cached per placement and placed in a transparent full-screen FrameLayout over the
 * activity content, and loadIcon and showIcon do nothing until the SDK reports init success.
 */
package app.ads3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.crypto.XorCipher;
import app.events4.EventTracker;

public class SpinAdManager {
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    /**
     * Set by the first getInstance call and never reset.
     */
    private static SpinAdManager instance = null;
    /**
     * Taken from the application's FLAG_DEBUGGABLE bit in init(Application); logDebug is its only
     * reader.
     */
    private boolean debug = false;
    /**
     * Becomes true in the SDK's onInitSuccess callback and is never cleared; loadIcon and showIcon
     * return early while it is false.
     */
    private boolean initialized = false;
    /**
     * Receives forwarded callbacks for placements that are not in interactivePlacements.
     */
    private AdEventListener listener = null;
    private Activity mActivity = null;
    /**
     * Overlay holding the icon views; showIcon creates it lazily and init(Activity) drops it when
     * the activity changes.
     */
    private FrameLayout container = null;
    /**
     * Ids whose SDK callbacks go to fallbackListener instead of listener; filled by setPlacementId
     * and addInteractivePlacements and never pruned.
     */
    private Set<String> interactivePlacements = new HashSet<>();
    private Map<String, AdEventListener> listeners = new HashMap<>();
    /**
     * Current placement used by isCurrentInteractiveReady and openCurrentInteractive; it stays
     * empty until setPlacementId accepts an id.
     */
    private String placementId = "";
    private AdEventListener fallbackListener = null;
    /**
     * One icon view per placement, so repeated showIcon calls move the same view instead of asking
     * the SDK again; hideIcon removes the entry.
     */
    private Map<String, View> iconViews = new HashMap<>();

    private SpinAdManager() {
    }

    public static SpinAdManager getInstance() {
        if (null == instance) {
            instance = new SpinAdManager();
        }
        return instance;
    }

    /**
     * Verbose logging happens only when the app was found debuggable in init(Application).
     */
    private void logDebug(String key, String msg) {
        if (debug) {
            Log.v(key, msg);
        }
    }

    /**
     * Rounds to the nearest pixel for non-negative input: at density 2.75, 10dp gives 27.5 + 0.5 =
     * 28.0, which the cast truncates to 28.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private boolean isDebuggable(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkConnected(Context context) {
        try {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(XorCipher.xorDecodeToString(new byte[]{}, ""));
            // A missing system service means no connectivity can be checked, so the result is
            // false.
            if (connectivity == null) {
                return false;
            } else {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // With no active network, or one not available, the method returns before scanning
                // every network.
                if (info == null) {
                    return false;
                } else if (!info.isAvailable()) {
                    return false;
                }

                // On Lollipop and later every network is scanned and VPN-type entries are skipped,
                // so a connected VPN entry alone does not make the result true.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    final Network[] nets = connectivity.getAllNetworks();
                    for (Network net : nets) {
                        NetworkInfo info2 = connectivity.getNetworkInfo(net);
                        // 判断当前网络是否已经连接
                        if (info2 != null && info2.getType() != ConnectivityManager.TYPE_VPN
                                && info2.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                } else {
                    // Older releases use the array API instead; a null array is treated as no
                    // networks.
                    @SuppressLint("MissingPermission") NetworkInfo[] allNetworkInfo = connectivity.getAllNetworkInfo();
                    if (allNetworkInfo == null) {
                        return false;
                    }
                    for (NetworkInfo net : allNetworkInfo) {
                        // 判断当前网络是否已经连接
                        if (net.isConnected()) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Activity getActivity() {
        return mActivity;
    }

    public void init(Application application, String appKey) {
        // Rejects an empty key, or one equal to a second string from XorCipher, and logs and
        // returns before the SDK is touched.
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        // Refreshed on every call, even when the SDK is already initialised.
        debug = isDebuggable(application);
        // Prevents a second SDK init and a second listener install. If the SDK was initialised
        // elsewhere first, no listener from this class is installed, initialized stays false, and
        // loadIcon and showIcon keep returning early.
        if (!OkSpin.isInit()) {

            OkSpin.initSDK(appKey);

            // A single listener handles every SDK callback and picks the target with
            // isFallbackPlacement.
            OkSpin.setListener(new OkSpin.SpinListener() {

                @Override
                public void onInitSuccess() {

                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    // Setting this flag is what lets loadIcon and showIcon proceed.
                    initialized = true;
                    if (listener != null) {
                        listener.onInitSuccess();
                    }
                }

                @Override
                public void onInitFailed(com.spin.ok.gp.utils.Error error) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + error.getMsg());
                    if (listener != null) {
                        listener.onInitFailed(error);
                    }
                }

                @Override
                public void onInteractiveOpen(String placementId) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    String eventName = XorCipher.xorDecodeToString(new byte[]{}, "");
                    String providerName = "";
                    // Routing example: after setPlacementId("a"), an open of "a" goes to
                    // fallbackListener, while an open of "b" goes to listener.
                    if (isFallbackPlacement(placementId)) {
                        providerName = XorCipher.xorDecodeToString(new byte[]{}, "");
                        if (listener != null) {
                            listener.onInteractiveOpen(placementId);
                        }
                    } else {
                        providerName = XorCipher.xorDecodeToString(new byte[]{}, "");
                        if (fallbackListener != null) {
                            fallbackListener.onInteractiveOpen(placementId);
                        }
                    }

                    // Reported with a value of 0.0, empty currency and precision, the provider
                    // name chosen above, and the placement id passed both as placement and as the
                    // final argument.
                    logAd(XorCipher.xorDecodeToString(new byte[]{}, ""), providerName, placementId,
                            XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""), 0.0, "",
                            "", XorCipher.xorDecodeToString(new byte[]{}, ""), placementId);
                }

                // Offer wall open, open-failed and close events are not forwarded to either
                // listener.
                @Override
                public void onOfferWallOpen(String placementId) {

                }

                @Override
                public void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

                    if (isFallbackPlacement(placementId)) {
                        if (listener != null) {
                            listener.onInteractiveOpenFailed(placementId, error);
                        }
                    } else {
                        if (fallbackListener != null) {
                            fallbackListener.onInteractiveOpenFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {

                }

                @Override
                public void onInteractiveClose(String placementId) {

                    // Same routing as the open callbacks, but closes are not reported to
                    // EventTracker.
                    if (isFallbackPlacement(placementId)) {
                        if (listener != null) {
                            listener.onInteractiveClose(placementId);
                        }
                    } else {
                        if (fallbackListener != null) {
                            fallbackListener.onInteractiveClose(placementId);
                        }
                    }
                }

                @Override
                public void onOfferWallClose(String placementId) {

                }

                @Override
                public void onIconReady(String placementId) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId);
                    if (isFallbackPlacement(placementId)) {
                        if (listener != null) {
                            listener.onIconReady(placementId);
                        }
                    } else {
                        if (fallbackListener != null) {
                            fallbackListener.onIconReady(placementId);
                        }
                    }
                }

                @Override
                public void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + error.getMsg() + placementId);
                    if (isFallbackPlacement(placementId)) {
                        if (listener != null) {
                            listener.onIconLoadFailed(placementId, error);
                        }
                    } else {
                        if (fallbackListener != null) {
                            fallbackListener.onIconLoadFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + error.getMsg() + placementId);
                    if (isFallbackPlacement(placementId)) {
                        if (listener != null) {
                            listener.onIconShowFailed(placementId, error);
                        }
                    } else {
                        if (fallbackListener != null) {
                            fallbackListener.onIconShowFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onIconClick(String placementId) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    String eventName = XorCipher.xorDecodeToString(new byte[]{}, "");
                    String providerName = "";

                    if (isFallbackPlacement(placementId)) {
                        providerName = XorCipher.xorDecodeToString(new byte[]{}, "");
                        if (listener != null) {
                            listener.onIconClick(placementId);
                        }
                    } else {
                        providerName = XorCipher.xorDecodeToString(new byte[]{}, "");
                        if (fallbackListener != null) {
                            fallbackListener.onIconClick(placementId);
                        }
                    }

                    // Logged with the same argument layout as interactive opens, using the
                    // provider name picked by the branch above.
                    logAd(XorCipher.xorDecodeToString(new byte[]{}, ""), providerName, placementId,
                            XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""), 0.0, "",
                            "", XorCipher.xorDecodeToString(new byte[]{}, ""), placementId);

                }

                // AdEventListener has no matching method, so this SDK callback is dropped.
                @Override
                public void onUserInteraction(String placementId, String interaction) {

                }
            });
        }
    }

    public void init(Activity activity) {
        // Must run before showIcon, which returns without an activity. Passing the same activity
        // again keeps the overlay and the cached icons.
        if (activity != mActivity) {
            // the icons of an earlier activity are not shown on this one
            container = null;
            iconViews.clear();
        }
        this.mActivity = activity;
    }

    public SpinAdManager setPlacementId(String placementId) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId);
        // Empty ids, and an id equal to the string XorCipher returns here, leave all state
        // unchanged; this is still returned so calls can chain.
        if (TextUtils.isEmpty(placementId) || TextUtils.equals(XorCipher.xorDecodeToString(new byte[]{}, ""), placementId)) {
            return this;
        }

        this.placementId = placementId;
        // An accepted id also joins interactivePlacements, so its SDK callbacks move from listener
        // to fallbackListener.
        interactivePlacements.add(placementId);
        return this;
    }


    public void addInteractivePlacements(Set<String> placements) {
        // Null or empty sets are ignored; the other entries are merged, and duplicates collapse in
        // the HashSet.
        if (placements != null && !placements.isEmpty()) {
            interactivePlacements.addAll(placements);
        }
    }

    private void putListener(String placementId, AdEventListener listener) {
        this.listeners.put(placementId, listener);
    }

    public void setFallbackListener(AdEventListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before onInitSuccess has fired, so a call made too early is not queued.
     */
    public void loadIcon(String placementId) {
        if (!initialized) {
            return;
        }
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId);
        OkSpin.loadIcon(placementId);
    }

    public boolean isIconReady(String placementId) {
        // Unlike loadIcon, this queries the SDK without checking initialized.
        boolean isReady = OkSpin.isIconReady(placementId);
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId + " " + isReady);
        return isReady;
    }

    /**
     * x, y, width and height are used as raw pixels, because dip2px is not applied to them.
     */
    public void showIcon(final String placementId, int width, int height, int x, int y) {
        if (!initialized) {
            return;
        }
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId + " " + width + " " + height + " " + x + " " + y);
        try {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Created once per activity at full parent size with a transparent background, so it
            // sits over the content without covering it with colour.
            if (container == null) {
                container = new FrameLayout(activity);
                container.setBackgroundColor(Color.TRANSPARENT);
                ViewGroup.LayoutParams containerLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                mActivity.addContentView(container, containerLp);

            }
            // A cached view is reused. The SDK is asked for a view only when none is cached, and a
            // null answer is not cached, so the next call asks again.
            View iconView = iconViews.get(placementId);
            if (iconView == null) {
                iconView = OkSpin.showIcon(placementId);
                if (iconView != null) {
                    iconViews.put(placementId, iconView);
                }
            }
            if (iconView != null) {
                // An attached view is only moved, and width and height are ignored; to resize an
                // icon, call hideIcon first so the next call re-adds it with new layout params.
                if (iconView.getParent() != null) {
                    iconView.setX(x);
                    iconView.setY(y);

                } else {
                    ViewGroup.LayoutParams iconLp = new FrameLayout.LayoutParams(width, height);
                    iconView.setX(x);
                    iconView.setY(y);

                    // New views join the overlay at the requested size and position.
                    container.addView(iconView, iconLp);
                }
            }

        } catch (Exception e) {
            // Any failure while building or placing views is printed and swallowed, so callers get
            // no signal.
            e.printStackTrace();
        }
    }

    public void hideIcon(String placementId) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId);
        try {
            // Removing the cache entry means the next showIcon asks the SDK for a fresh view; an
            // unknown id does nothing.
            View iconView = iconViews.remove(placementId);
            if (iconView != null) {
                if (iconView.getParent() != null) {
                    ((ViewGroup) iconView.getParent()).removeView(iconView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The explicit-id variants bypass placementId and do not catch SDK exceptions.
     */
    public boolean isInteractiveReady(String placementId) {
        return OkSpin.isInteractiveReady(placementId);
    }

    public void openInteractive(String placementId) {
        OkSpin.openInteractive(placementId);
    }

    public boolean isCurrentInteractiveReady() {
        try {
            // Before setPlacementId accepts an id, this queries the SDK with the initial empty id;
            // SDK exceptions are reported as not ready.
            boolean isReady = OkSpin.isInteractiveReady(placementId);
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId + XorCipher.xorDecodeToString(new byte[]{}, "") + isReady);
            return isReady;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void openCurrentInteractive() {
        try {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + placementId + XorCipher.xorDecodeToString(new byte[]{}, ""));
            // Uses the same current id as isCurrentInteractiveReady, and exceptions are printed
            // instead of thrown.
            OkSpin.openInteractive(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logAd(String event, String providerName, String placementId, String adType, String position, double value, String currency, String precision,
                       String status, String errorMsg) {
        // Passes every argument straight through in the same order.
        EventTracker.logAd(event, providerName, placementId, adType, position, value, currency, precision, status, errorMsg);
    }

    private boolean isFallbackPlacement(String placementId) {
        // True for any id never registered, including null, since the HashSet contains no null;
        // such ids route to listener.
        return !interactivePlacements.contains(placementId);
    }
}
