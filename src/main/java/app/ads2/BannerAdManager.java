/*
 * Manages one shared banner ad. A singleton keeps the activity, optional container, listener and
 * unit id, while the BannerAdWrapper lives in a static field. attachToActivity stores the
 * activity, sizes the banner and calls recycleAd, which destroys any old wrapper and runs loadAd
 * to build, wire and load a new one. showBannerAd later places the view at the bottom of the
 * screen and starts auto-refresh. updateAdUnitId swaps the id and posts a recycle to the shared
 * Handler, so setAdUnitId must come before attachToActivity for the first load to start.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads3.BannerAdWrapper;
import app.crypto.XorCipher;

public class BannerAdManager {
    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
     */
    private static final BannerAdManager INSTANCE = new BannerAdManager();
    
    private Activity activity = null;
    /**
     * Optional target layout. When it is null, or is neither a FrameLayout nor a RelativeLayout,
     * showBannerAd adds the banner to the activity's content view instead.
     */
    private ViewGroup adContainer = null;
    private BannerAdListener bannerListener = null;
    /**
     * Starts empty, so loadAd refuses to load until setAdUnitId or updateAdUnitId supplies an id.
     */
    private String adUnitId = "";
    private int width;
    private int height;
    /**
     * Static while the rest of the state is per instance; with a single instance there is at most
     * one live banner view. Null means nothing is loaded or the view was recycled.
     */
    private static BannerAdWrapper adView;
    /**
     * Set when the wrapper reports a load failure and cleared at the start of each loadAd;
     * showBannerAd checks it to reload instead of showing.
     */
    private boolean loadFailed = false;
    
    private BannerAdManager() {
    }
    
    public static BannerAdManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * The size computed below is used only by showBannerAd, so loading can start in recycleAd
     * before width and height are set.
     */
    public void attachToActivity(Activity act, ViewGroup container) {
        this.activity = act;
        this.adContainer = container;
        this.recycleAd();
        // Width is the full screen width in pixels. A 1080 px wide screen gives a height of 1080 /
        // 6.4 = 168.75, which the int cast truncates to 168.
        this.width = this.activity.getResources().getDisplayMetrics().widthPixels;
        // Banner keeps a 6.4:1 width-to-height ratio
        this.height = (int) (this.width / 6.4f);
    }
    
    /**
     * Builds and loads a wrapper only when the id is set, differs from the one refused id, and no
     * wrapper exists yet.
     */
    private void loadAd() {
        if (TextUtils.isEmpty(this.adUnitId)) {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        
        // One specific id, produced by XorCipher, is also refused, with an error log.
        if (TextUtils.equals(this.adUnitId, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        
        // Cleared before the existing-wrapper check, so a stale failure stops blocking
        // showBannerAd even when no new load starts.
        this.loadFailed = false;
        
        // An existing wrapper is kept as it is; recycleAd nulls it first so that a reload can get
        // past this check.
        if (adView != null) {
            return;
        }
        
        adView = new BannerAdWrapper(this.adUnitId, activity);
        
        // Each forwarded event reads the bannerListener field when it fires, so a listener set
        // after loading still gets later events. Display failure, expand and collapse are not
        // passed on.
        adView.setListener(new com.applovin.mediation.MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(com.applovin.mediation.MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded("");
                }
            }
            
            @Override
            public void onAdLoadFailed(java.lang.String adUnitId, com.applovin.mediation.MaxError maxError) {
                // Marks the failure so the next showBannerAd recycles and reloads rather than
                // attaching this view.
                loadFailed = true;
                Log.e(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed("");
                }
            }
            
            @Override
            public void onAdDisplayed(com.applovin.mediation.MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdDisplayed("");
                }
            }
            
            @Override
            public void onAdHidden(com.applovin.mediation.MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdClosed("");
                }
            }
            
            @Override
            public void onAdClicked(com.applovin.mediation.MaxAd maxAd) {
                if (bannerListener != null) {
                    bannerListener.onAdClicked("");
                }
            }
            
            @Override
            public void onAdDisplayFailed(com.applovin.mediation.MaxAd maxAd, com.applovin.mediation.MaxError maxError) {

            }
            
            @Override
            public void onAdExpanded(com.applovin.mediation.MaxAd maxAd) {

            }
            
            @Override
            public void onAdCollapsed(com.applovin.mediation.MaxAd maxAd) {

            }
        });
        
        adView.loadAd();
    }
    
    private boolean isAvailable() {
        return this.activity != null;
    }
    
    /**
     * Attaches the current wrapper's view and starts auto-refresh. It checks only that a wrapper
     * exists, not that onAdLoaded has fired.
     */
    public void showBannerAd(int gravity) {
        if (this.loadFailed) {
            recycleAd();
            return;
        }
        
        if (adView == null) {
            return;
        }
        
        if (!this.isAvailable()) {
            return;
        }
        
        // A view that already has a parent is already on screen, so repeated calls neither add it
        // twice nor restart refresh.
        if (adView.getView().getParent() != null) {
            return;
        }
        
        if (adContainer != null) {
            if (adContainer instanceof FrameLayout) {
                // Full screen width by the computed height, pinned to the bottom of the frame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.width, this.height, Gravity.BOTTOM);
                adContainer.addView(adView.getView(), lp);
            } else if (adContainer instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.width, this.height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adContainer.addView(adView.getView(), lp);
            } else {
                // For any other container type the container is bypassed, and the view goes into
                // the activity's content view, centred horizontally at the bottom.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.width, this.height);
                lp.bottomMargin = 0;
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(adView.getView(), lp);
            }
        } else {
            // With no container, the same content-view placement is used.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.width, this.height);
            lp.bottomMargin = 0;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(adView.getView(), lp);
        }
        
        adView.startAutoRefresh();
    }
    
    /**
     * Destroys the current wrapper, if any, and starts a fresh load once an activity is attached.
     * attachToActivity, a showBannerAd after a failure, and updateAdUnitId all reload through
     * here.
     */
    public void recycleAd() {
        if (adView != null) {
            adView.recycle();
            adView = null;
        }
        
        if (this.isAvailable()) {
            loadAd();
        }
    }
    
    public BannerAdManager setListener(BannerAdListener listener) {
        this.bannerListener = listener;
        return this;
    }
    
    public BannerAdManager setAdUnitId(String unitId) {
        this.adUnitId = unitId;
        return this;
    }
    
    /**
     * Unlike setAdUnitId, a new non-empty id also triggers a reload; empty or unchanged ids are
     * only logged.
     */
    public BannerAdManager updateAdUnitId(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return this;
        }
        
        if (TextUtils.equals(unitId, this.adUnitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return this;
        }
        
        this.adUnitId = unitId;
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
        // The recycle runs later on AppHelper's Handler rather than inside this call, and by then
        // the new id is already stored.
        AppHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                recycleAd();
            }
        });
        return this;
    }
}
