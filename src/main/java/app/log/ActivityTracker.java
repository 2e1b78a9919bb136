/*
 * Process-wide singleton that receives Activity lifecycle calls and fans them out to TrackerFacade
 * and, when BuildSwitches.isNetOptEnabled() is true, to NetOptCtrl. initialize must run first: it
 * installs the real EventSink as TrackerProxy's delegate, records the activity, sets active, which
 * TrackerProxy.flushPending checks before sending anything, and starts ads. Resume and pause keep
 * AppContext.inForeground in step, and the first resume attaches SdkInitializer to the window
 * content.
 */
package app.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads2.AdsFacade;
import app.crypto.XorCipher;
import app.events3.TrackerFacade;
import app.utils.SdkInitializer;

import com.appsflyer.BuildSwitches;
import com.appsflyer.AppContext;
import com.appsflyer.netopt.netopt.NetOptCtrl;

//M: 当前Activity追踪
public class ActivityTracker {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one state.
     */
    private static ActivityTracker instance = new ActivityTracker();
    /**
     * Guards the one-time SdkInitializer attach in onActivityResumed for the life of the process.
     */
    private boolean firstResumeDone = false;
    
    public boolean extraFlag = false;
    public int testValue = 0;
    /**
     * In this class only initialize sets it; lifecycle callbacks do not update it, so it stays the
     * activity passed there.
     */
    public Activity activity = null;
    public boolean active = false;

    private ActivityTracker() {}

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void initialize(Activity activity, EventSink eventSink, ViewGroup viewGroup) {
        // The delegate is set before active becomes true, so a flushPending run after this point
        // sends through the new sink.
        TrackerProxy.getInstance().setDelegate(eventSink);
        this.activity = activity;
        this.active = true;

        AdsFacade.getInstance().initAds(activity, viewGroup);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        TrackerFacade.getInstance().onActivityCreated(activity, bundle);
    }

    public void onActivityStarted(@NonNull Activity activity) {
        if (BuildSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        AppContext.inForeground = true;

        Log.v(XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, "") + activity.getClass().getSimpleName());

        // The flag is set even when attach throws, so a failed attach is not retried on later
        // resumes.
        if (!this.firstResumeDone) {
            try {
                // android.R.id.content is the root of the activity's own layout, which is the
                // container handed to SdkInitializer.
                ViewGroup viewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                SdkInitializer.getInstance().attach(activity, viewGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.firstResumeDone = true;
        }
        TrackerFacade.getInstance().onActivityResumed(activity);
        if (BuildSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        AppContext.inForeground = false;
        TrackerFacade.getInstance().onActivityPaused(activity);
    }

    public void onActivityStopped(@NonNull Activity activity) {
        // Empty implementation
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        TrackerFacade.getInstance().onActivityDestroyed(activity);
        if (BuildSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent intent) {
        if (BuildSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public interface LogCallback {
        void log(String tag, String msg);
    }
}
