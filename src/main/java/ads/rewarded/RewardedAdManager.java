/*
 * Wraps the AdFly SDK in one shared instance that starts the SDK, keeps a rewarded video ad loaded
 * for one unit id, and places interactive ad views over the current activity. initialize() stores
 * the application context and, once the SDK reports it has finished, posts loadRewardedAd() to the
 * main thread. init(Activity) must be called before showInteractiveAd so the views have an
 * activity to attach to. The SDK's load, show and close callbacks update the shared loading and
 * rewardedShowing flags, log events through EventTracker and forward to the registered
 * RewardedAdListener; a close starts the next load. An 8-second timer clears the loading flag if
 * no load callback arrives.
 */
package ads.rewarded;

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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.SdkConfiguration;
import com.adfly.sdk.core.SdkInitializationListener;
import com.adfly.sdk.interactive.InteractiveAdView;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import app.crypto.XorCipher;
import app.events4.EventTracker;

public class RewardedAdManager {

    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    private static RewardedAdManager instance = null;
    private Context mContext;
    private boolean sdkInitialized = false;
    private boolean debugEnabled = false;
    /**
     * Single-view mode's only ad view, created with adContainer in showSingleAd and reused for
     * every ad type.
     */
    private InteractiveAdView interactiveAdView = null;
    /**
     * Multi-view mode's view per ad type; created lazily and discarded, along with adContainer,
     * when init receives a different activity.
     */
    private Map<String, InteractiveAdView> interactiveAdViews = null;
    /**
     * Selects showMultiAd or showSingleAd and decides how hideInteractiveAd behaves; initialize
     * sets it to false.
     */
    private boolean multiViewMode = false;
    /**
     * Transparent full-screen FrameLayout added over the current activity's content; it holds the
     * ad views and is built on the first show.
     */
    private FrameLayout adContainer = null;
    /**
     * Starts at 15, but setMultiViewMode replaces it with 10 dp converted to pixels.
     */
    private int margin = 15;
    private Activity mActivity = null;

    private RewardedVideoAd rewardedVideoAd;
    private RewardedAdListener listener;
    private String unitId = null;
    /**
     * True from the moment loadAd is called until a load callback, a show, a show error, a close
     * or the 8-second timeout clears it; while it is set, loadRewardedAd returns early.
     */
    private boolean loading  = false;
    /**
     * True between onRewardedAdShowed and the close or show-error callback; no new load starts in
     * that window.
     */
    private boolean rewardedShowing = false;
    /**
     * Bound to the main looper, so the load timeout and the load posted after SDK initialization
     * both run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only clears the loading flag, so a later request can start a new load after a load that
     * never got a callback.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    /**
     * Instances come only from getInstance.
     */
    private RewardedAdManager(){
    }

    /**
     * Logs at verbose level only when initialize found the application debuggable.
     */
    private void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.v(tag, message);
        }
    }

    /**
     * Reads the debuggable bit from the application's flags.
     */
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Requires an active network that is present and available. On API 21 and up it then looks for
     * any connected network that is not a VPN; below that, for any connected network. A missing
     * service, a null network list or any exception gives false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(final Context context) {
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(XorCipher.xorDecodeToString(new byte[]{}, ""));
            if (connMgr == null) {
                return false;
            }
            final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            if (!activeNetworkInfo.isAvailable()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Network[] allNetworks = connMgr.getAllNetworks();
                for (final Network network : allNetworks) {
                    final NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
                    // A connected VPN alone does not count; some other connected network must
                    // exist.
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
            else {
                final NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
                if (allNetworkInfo == null) {
                    return false;
                }
                for (final NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // single view(add to context)
    private void showSingleAd(final String adType, int width, int height, int x, int y, boolean keepIfShown) {
        // Uses one view for every ad type. The first call builds the container and the view and
        // always shows the ad; later calls show it again only if keepIfShown is false or the
        // container had been hidden, and otherwise just move the view. Example: two calls with
        // keepIfShown true and no hide between them show the ad once and move it twice.
        boolean needShowAd = !keepIfShown;
        if (adContainer == null) {
            LayoutParams params = null;
            adContainer = new FrameLayout(mActivity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Adds the container on top of the activity's existing content rather than replacing
            // it.
            mActivity.addContentView(adContainer, params);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            interactiveAdView = new InteractiveAdView(mActivity);
            adContainer.addView(interactiveAdView, params);
            needShowAd = true;
        }
        // A container hidden by hideInteractiveAd counts as not shown, so the ad is shown again
        // even when keepIfShown is true.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
            needShowAd = true;
        }

        // The position updates on every call, whether or not the ad is shown again.
        interactiveAdView.setX(x);
        interactiveAdView.setY(y);
        if (needShowAd) {
            interactiveAdView.showAd(width, height, false, adType);
        }
    }

    // one view per ad type
    private void showMultiAd(final String adType, int width, int height, int x, int y, boolean keepIfShown) {
        // Follows the same keepIfShown rules as showSingleAd, but per ad type: each type gets its
        // own view in the shared container, created and shown on first use.
        if (interactiveAdViews == null) {
            interactiveAdViews = new HashMap<String, InteractiveAdView>();
        }
        if (adContainer == null) {
            adContainer = new FrameLayout(mActivity);
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mActivity.addContentView(adContainer, params);
        }
        InteractiveAdView iAdView = null;
        if (interactiveAdViews.containsKey(adType)) {
            iAdView = interactiveAdViews.get(adType);
        }
        boolean needShowAd = !keepIfShown;
        if (iAdView == null) {
            iAdView = new InteractiveAdView(mActivity);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adContainer.addView(iAdView, params);
            interactiveAdViews.put(adType, iAdView);
            needShowAd = true;
        }
        // A view hidden for its type by hideInteractiveAd is shown again on the next call.
        if (iAdView.getVisibility() != View.VISIBLE) {
            iAdView.setVisibility(View.VISIBLE);
            needShowAd = true;
        }
        iAdView.setX(x);
        iAdView.setY(y);
        if (needShowAd) {
            iAdView.showAd(width, height, false, adType);
        }
    }

    /**
     * Lazily creates the one shared instance.
     */
    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /**
     * The debug logging setting is decided before the key check, so it applies even when
     * initialization stops early.
     */
    public void initialize(Application application, String apiKey, String secretKey, String adUnitId) {
        mContext = application;
        debugEnabled = isDebuggable(application);

        // An empty key, or one equal to the decoded constant, stops here: the unit id stays unset
        // and sdkInitialized stays false, so later loads and shows do nothing.
        if (TextUtils.isEmpty(apiKey) || TextUtils.equals(apiKey, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        setUnitId(adUnitId);
        setMultiViewMode(false);
        AdFlySdk.initialize(application, new SdkConfiguration.Builder().appKey(apiKey).
                appSecret(secretKey).build(), new SdkInitializationListener() {
            // Marks the SDK ready and posts the first load to the main handler, so rewarded
            // loading starts without any caller request.
            @Override
            public void onInitializationFinished() {
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                sdkInitialized = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedAd();
                    }
                });

            }
        });
    }

    private void setMultiViewMode(boolean multiMode) {
        multiViewMode = multiMode;
        // Needs mContext, so it must run after initialize has stored the application.
        margin = dip2px(mContext, 10.0f);
    }

    /**
     * Must be called with the current activity before showInteractiveAd, which does nothing while
     * no activity is set.
     */
    public void init(Activity activity) {
        if (activity != mActivity) {
            // the views of an earlier activity are not shown on this one
            adContainer = null;
            interactiveAdViews = null;
        }
        this.mActivity = activity;
    }

    private Activity getActivity(){
        return mActivity;
    }

    /**
     * Does nothing before init supplies an activity or before the SDK reports initialization;
     * exceptions thrown while building or showing views are printed and swallowed.
     */
    public void showInteractiveAd(final String adType, final int width, final int height, final int x, final int y, boolean keepIfShown) {
        if (getActivity() == null) {
            return;
        }
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + adType + " " + width + " " + height + " " + x + " " + y);
        try {
            if (!sdkInitialized) {
                return;
            }
            if (multiViewMode) {
                showMultiAd(adType, width, height, x, y, keepIfShown);
            } else {
                showSingleAd(adType, width, height, x, y, keepIfShown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes visibility and keeps the views for reuse. Multi-view mode hides just the given
     * type's view; single-view mode hides the whole container, whatever adType is passed.
     */
    public void hideInteractiveAd(final String adType) {
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + adType);
        try {
            if (!sdkInitialized) {
                return;
            }
            if (multiViewMode) {
                if (interactiveAdViews != null && interactiveAdViews.containsKey(adType)) {
                    interactiveAdViews.get(adType).setVisibility(View.GONE);
                }
            } else {
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUnitId(String id) {
        unitId = id;
    }

    /**
     * Removing the pending runnable keeps an old timeout from clearing the flag of a load started
     * later.
     */
    private void cancelLoadTimeout() {
        try {
            loading = false;
            mHandler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad object exists only after the first load that passes every guard in loadRewardedAd.
     */
    private boolean isRewardedAdReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isReady();
    }

    //load rewarded ad
    private void loadRewardedAd() {
        // The guards run in this order: SDK ready, unit id non-empty and not the decoded constant,
        // no load in progress, network available, no ad showing. If any fails, the method returns
        // without loading. The SDK ad object and its listener are created once and reused for
        // every later load.
        if(!sdkInitialized){
            return;
        }
        if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            return;
        }
        if(loading)return;
        if (!isNetworkAvailable(mContext)) return;
        if (rewardedShowing) return;

        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd.getInstance(unitId);
            rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {
                // Clears loading and cancels the timeout before telling the listener.
                @Override
                public void onRewardedAdLoadSuccess(AdflyAd ad) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    cancelLoadTimeout();
                    if(listener != null) {
                        listener.onRewardedAdLoadSuccess(ad);
                    }
                }

                // A failure also clears loading but starts no retry; the next requestRewardedAd
                // call loads again.
                @Override
                public void onRewardedAdLoadFailure(AdflyAd ad, AdError adError) {
                    Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + adError.toString());
                    cancelLoadTimeout();
                    if(listener != null) {
                        listener.onRewardedAdLoadFailure(ad, adError);
                    }
                }

                // Marks an ad as showing so that loads are skipped until it closes, and logs the
                // event with the unit id as both the ad id and the last extra.
                @Override
                public void onRewardedAdShowed(AdflyAd ad) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    rewardedShowing = true;
                    loading = false;
                    logAd(XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId(),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            0.0,
                            "",
                            "",
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId());
                    if(listener != null) {
                        listener.onRewardedAdShowed(ad);
                    }
                }

                // Clears both flags so loading can resume, but does not start a load itself.
                @Override
                public void onRewardedAdShowError(AdflyAd ad, AdError adError) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + adError);
                    cancelLoadTimeout();
                    rewardedShowing = false;
                    if(listener != null) {
                        listener.onRewardedAdShowError(ad, adError);
                    }
                }

                // Logs completion and notifies the listener; the flags are left for the close
                // callback to reset.
                @Override
                public void onRewardedAdCompleted(AdflyAd ad) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

                    logAd(XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId(),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            0.0,
                            "",
                            "",
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId());

                    if(listener != null) {
                        listener.onRewardedAdCompleted(ad);
                    }

                }

                // After logging and notifying the listener, clears both flags and loads the next
                // ad at once, so another ad can be ready for the following show.
                @Override
                public void onRewardedAdClosed(AdflyAd ad) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
                    rewardedShowing = false;

                    logAd(XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId(),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            0.0,
                            "",
                            "",
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId());

                    if(listener != null) {
                        listener.onRewardedAdClosed(ad);
                    }
                    loading = false;
                    loadRewardedAd();
                }

                // Logs the click and forwards it; no state changes.
                @Override
                public void onRewardedAdClick(AdflyAd ad) {
                    logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));

                    logAd(XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId(),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            0.0,
                            "",
                            "",
                            XorCipher.xorDecodeToString(new byte[]{}, ""),
                            ad.getUnitId());

                    if(listener != null) {
                        listener.onRewardedAdClick(ad);
                    }
                }
            });
        }

        // loading stays true until a callback or the timeout posted below clears it; if no
        // callback arrives, a new load is allowed 8 seconds later.
        rewardedShowing = false;
        loading = true;
        rewardedVideoAd.loadAd();
        mHandler.postDelayed(loadTimeout, 8 * 1000); // 8 seconds
        logDebug(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    public void setRewardedAdListener(RewardedAdListener adListener) {
        this.listener = adListener;
    }

    // Check if Ad ready and start request ad.
    public boolean requestRewardedAd() {
        // Returns true only when an ad is ready. Otherwise it tries to start a load, subject to
        // loadRewardedAd's guards, and returns false, so callers check again later.
        if (isRewardedAdReady()) {
            return true;
        } else {
            loadRewardedAd();
            return false;
        }
    }

    // Show Ad
    public void showRewardedAd() {
        // Does nothing unless an ad is ready; the outcome arrives through the listener callbacks.
        if(isRewardedAdReady()){
            rewardedVideoAd.show();
        }
    }

    private int dip2px(Context context, float dpValue) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is cast to 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        // 4.9 -> (4.9 + 0.5) = 5; 4.4 -> (4.4 + 0.5) = 4
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Passes every argument through to EventTracker.logAd unchanged.
     */
    private void logAd(String networkName,
                       String adUnit, String adId, String event, String placement, double value, String clientId, String extra1, String extra2, String extra3) {
        EventTracker.logAd(networkName, adUnit, adId, event, placement, value, clientId, extra1, extra2, extra3);
    }
}
