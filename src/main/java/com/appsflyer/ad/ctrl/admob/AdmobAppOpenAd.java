/*
 * Loads and shows one AdMob app open ad each time the app process comes to the foreground. The
 * constructor registers the object for per-activity callbacks and as a process lifecycle observer.
 * The activity callbacks keep currentActivity pointing at the latest started or resumed activity.
 * The process start event calls showAdIfAvailable, which shows the stored ad on that activity or,
 * failing that, asks fetchAd to load one. Dismissal or a failed show clears the stored ad and
 * fetches again, and shown and clicked ads are reported to EventTracker through logAd.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.crypto.XorCipher;
import app.events4.EventTracker;

public class AdmobAppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private String adUnitId = "";

    private static String TAG = XorCipher.xorDecodeToString(new byte[]{}, "");

    /**
     * Static, so shared by all instances; it is set only once an ad is on screen and cleared on
     * dismissal, blocking a second show while one is visible.
     */
    private static boolean isShowingAd = false;

    /** Callback that receives the loaded app open ad. */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Holds at most one loaded ad; null means nothing is ready, and it is cleared after each show
     * attempt so one ad is not shown twice.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Cleared when any activity is destroyed, so no ad can be shown until another activity starts
     * or resumes.
     */
    private Activity currentActivity;
    private final Application myApplication;

    /**
     * Both registrations stay active until recycle is called; without it the object keeps
     * receiving callbacks for the application's lifetime.
     */
    public AdmobAppOpenAd(Application myApplication, String admobId) {
        this.adUnitId = admobId;
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * An empty or unchanged id is ignored; an already stored ad stays and can still be shown, and
     * only the next fetch uses the new id.
     */
    public void updateUnitId(String adMobId) {
        if (TextUtils.isEmpty(adMobId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adMobId, adUnitId)) {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            return;
        }
        adUnitId = adMobId;
        Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    /**
     * Emptying the id makes later fetchAd calls return early; a stored ad is not cleared here.
     */
    public void recycle() {
        adUnitId = "";
        myApplication.unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /** Request an ad. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // An activity is also required, so a loaded ad counts as unavailable while no activity is
        // current.
        return appOpenAd != null && currentActivity != null;
    }

    /**
     * Nothing tracks an in-flight request, so repeated calls before a load finishes each start
     * one, and the last onAdLoaded to arrive wins.
     */
    public void fetchAd() {
        if (myApplication == null) {
            return;
        }
        // Besides an empty id, one further id value is rejected.
        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, XorCipher.xorDecodeToString(new byte[]{}, ""))) {
            return;
        }
        // Because availability also needs an activity, a stored ad with no current activity does
        // not stop a new load that will replace it.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                storeAd(ad);
            }

            // Failures are dropped; the next attempt comes only from a later showAdIfAvailable or
            // a dismissal.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            public void storeAd(AppOpenAd appOpenAd) {
                AdmobAppOpenAd.this.appOpenAd = appOpenAd;
            }
        };
        AdRequest request = getAdRequest();
        // The ad is loaded with the application context in portrait orientation; the activity is
        // needed only at show time.
        AppOpenAd.load(myApplication, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                            // The reference must be null before fetchAd, otherwise fetchAd sees an
                            // available ad and returns without loading.
                            AdmobAppOpenAd.this.appOpenAd = null;
                            AdmobAppOpenAd.isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show discards the ad and requests a fresh one.
                            AdmobAppOpenAd.this.appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                            isShowingAd = true;
                            // The unit id is passed in both the third and last slots, with a value
                            // of 0.
                            logAd(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""), adUnitId, XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""), 0, "", "", XorCipher.xorDecodeToString(new byte[]{}, ""), adUnitId);
                        }

                        @Override
                        public void onAdImpression() {
                            Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                        }

                        @Override
                        public void onAdClicked() {
                            Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
                            logAd(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""), adUnitId, XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""), 0, "", "", XorCipher.xorDecodeToString(new byte[]{}, ""), adUnitId);
                        }
                    };
            // The callback is attached before show so every event from this display reaches it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            // When an ad is already showing, this branch also runs and starts a fetch.
            Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // ProcessLifecycleOwner sends ON_START when the app's first activity starts, so this runs
        // on each return to the foreground, not per activity.
        showAdIfAvailable();
        Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    public void onAppForegrounded() {
        Log.d(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    /**
     * Forwards all ten arguments unchanged to EventTracker.logAd.
     */
    private void logAd(String networkName, String adUnit, String adId,
                       String event, String placement, double value, String clientId, String extra1, String extra2,
                       String extra3
    ) {
        EventTracker.logAd(networkName, adUnit, adId, event, placement,
                value, clientId, extra1, extra2, extra3);
    }
}
