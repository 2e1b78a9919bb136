// Stand-in for Google Mobile Ads' AppOpenAd (an outside SDK): loads for a unit id, shows over an activity, then is dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int shownCount = 0;
    private FullScreenContentCallback callback;
    private boolean shown = false;

    private AppOpenAd() {
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty unit id fails here and any other id loads, while the library can
                // also fail on no fill or network errors.
                if (TextUtils.isEmpty(adUnitId)) {
                    loadCallback.onAdFailedToLoad(new LoadAdError("no ad unit id"));
                } else {
                    loadCallback.onAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    /** How many app-open ads have been shown in this run. */
    public static int getShownCount() {
        return shownCount;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad once; the user dismisses it right after. */
    public void show(Activity activity) {
        // Without a callback the ad is not shown at all here, while the library shows it
        // regardless.
        if (callback == null) {
            return;
        }
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError("ad already shown"));
            return;
        }
        shown = true;
        shownCount++;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
