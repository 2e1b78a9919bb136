// Stand-in for AdFly's RewardedVideoAd (an outside SDK): one per unit id; loads on request, shows when ready, then closes.
package com.adfly.sdk.rewardedvideo;

import android.os.Handler;
import android.os.Looper;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Every load succeeds on the next main-loop pass and a show fires showed, completed and a posted
 * close with no video played, while the real SDK fetches ads and can report load failures.
 */
public class RewardedVideoAd implements AdflyAd {
    private static final Map<String, RewardedVideoAd> instances = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardedVideoListener listener;
    private boolean ready = false;

    private RewardedVideoAd(String unitId) {
        this.unitId = unitId;
    }

    public static RewardedVideoAd getInstance(String unitId) {
        RewardedVideoAd ad = instances.get(unitId);
        if (ad == null) {
            ad = new RewardedVideoAd(unitId);
            instances.put(unitId, ad);
        }
        return ad;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onRewardedAdLoadSuccess(RewardedVideoAd.this);
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            if (listener != null) {
                listener.onRewardedAdShowError(this, new AdError("ad not ready"));
            }
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onRewardedAdShowed(this);
            listener.onRewardedAdCompleted(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedAdClosed(RewardedVideoAd.this);
                }
            }
        });
    }
}
