// Stand-in for AppLovin MAX's MaxAdView (an outside SDK): a banner view that loads an ad and shows it while attached.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A load here always succeeds and never calls onAdLoadFailed, while the library
                // reports failed loads, such as no fill, through it.
                StandInAd ad = new StandInAd(adUnitId);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                if (getParent() != null && autoRefresh) {
                    if (listener != null) {
                        listener.onAdDisplayed(ad);
                    }
                    if (revenueListener != null) {
                        revenueListener.onAdRevenuePaid(ad);
                    }
                }
            }
        });
    }

    /** Refreshing an attached banner loads and shows a new ad. */
    public void startAutoRefresh() {
        autoRefresh = true;
        if (getParent() != null) {
            loadAd();
        }
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
