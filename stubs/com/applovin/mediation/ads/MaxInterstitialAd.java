// Stand-in for AppLovin MAX's MaxInterstitialAd (an outside SDK): loads on request, shows when ready, then closes.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    StandInAd ad;

    /**
     * The activity is ignored here, while the library shows the ad over it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Loading here always succeeds, so onAdLoadFailed is never called, while the
                // library reports failures such as no fill through it.
                ad = new StandInAd(adUnitId);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public void showAd() {
        showAd("");
    }

    public void showAd(String placement) {
        final StandInAd shown = ad;
        if (shown == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(null, new MaxError("ad not ready"));
            }
            return;
        }
        ad = null;
        shown.setPlacement(placement);
        if (listener != null) {
            listener.onAdDisplayed(shown);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown);
        }
        onShown(shown);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdHidden(shown);
                }
            }
        });
    }

    void onShown(StandInAd shown) {
    }
}
