/*
 * Wraps one MaxAdView banner. The constructor installs SDK listeners that forward each callback to
 * an optional caller listener, and the display, click and revenue callbacks also report the ad
 * through AdEventTracker.trackAd. Auto-refresh follows attachment: on each load a detached view
 * has refresh stopped, and an attached one has it restarted if it was stopped, with
 * autoRefreshEnabled remembering the last start or stop. addToLayout attaches the view and recycle
 * detaches it.
 */
package ads3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.crypto.XorCipher;

public class BannerAdWrapper {

    /**
     * Caller listeners are read when each callback fires rather than captured here, so setListener
     * and setRevenueListener may be called after construction, and a null listener just skips
     * forwarding.
     */
    public BannerAdWrapper(String adUnitId, Activity activityContext) {
        adView = new MaxAdView(adUnitId, activityContext);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdCollapsed(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {

                // Example: a banner loaded with no parent gets refresh stopped and the flag set to
                // false; after addToLayout the next loadAd takes the else branch and restarts
                // refresh, while an attached view whose flag is still true is left alone.
                if(!isVisible()) {
                    stopAutoRefresh();
                }
                else if (!autoRefreshEnabled) {
                    startAutoRefresh();
                }

                if (listener != null) {
                    listener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed(maxAd);
                }
                // The caller listener runs first, so an exception thrown from it skips this
                // report.
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(maxAd);
                }
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) {
                    listener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (null != revenueListener) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdEventTracker.trackAd(XorCipher.xorDecodeToString(new byte[]{},""), XorCipher.xorDecodeToString(new byte[]{},""), ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener (MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void addToLayout(FrameLayout layout, int width, int height) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        layout.addView(adView, params);
    }

    /**
     * Counts the banner as visible only when the view has a parent, not by on-screen state; any
     * exception counts as not visible.
     */
    private boolean isVisible() {
        if(adView != null) {
            try {
                if (adView.getParent() != null) {
                    return true;
                }
            }catch (Exception e) {}
        }

        return false;
    }

    public void loadAd() {
        if(adView != null) {
            adView.loadAd();
        }
    }

    public void stopAutoRefresh() {
        if(adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if(adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    /**
     * After refresh stops, the view is removed from whatever ViewGroup holds it, and a failed cast
     * or removal is ignored. The view object is kept, so addToLayout can attach it again, and the
     * false flag lets the next attached load restart refresh.
     */
    public void recycle() {

        stopAutoRefresh(); //stop refresh when not visible (when recycled)

        //remove ad view
        if(adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }catch(Exception e) {}
        }
    }

    public void destroy() {
    }

    private MaxAdView adView = null;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Starts true, so a load on an attached view leaves refresh alone until a stop call has
     * cleared it.
     */
    private boolean autoRefreshEnabled = true;
}
