/*
 * Routes app lifecycle callbacks, billing calls, remote config reads and analytics events through
 * one shared singleton, choosing between two sets of back ends on each call from
 * BuildSwitches.isAlternatePath(). Lifecycle hooks go to the event bus, Analytics,
 * AttributionAnalytics, MaxMediation and the billing manager of the chosen path, while the getters
 * proxy to NetOptManager, config.ConfigManager and SdkInfoStore, or to ConfigManager, RemoteConfig
 * and SessionStore. init must run before the rest, because it stores the Application in
 * AppContext, which most methods read. Wall-clock start times shared by the foreground, background
 * and resume methods feed duration events, and a cached first-launch flag adds a second event to
 * most tracking calls.
 */
package app.events3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.MaxMediation;
import com.appsflyer.AttributionAnalytics;
import com.appsflyer.BuildSwitches;
import com.appsflyer.Analytics;
import com.appsflyer.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alternate.AlternateConfigRefresher;
import app.utils.AppUtils;
import app.utils.AnalyticsTracker;
import app.utils.DeviceChecks;
import app.crypto.XorCipher;
import app.events.EventBus;
import app.events.EventType;
import install.referrer.ReferrerTracker;
import billing2.BillingManager;
import billing2.ElapsedTimer;
import billing2.ItemSyncManager;
import app.billing.BillingHelper;
import app.billing.sync.PurchaseSyncManager;
import app.events4.EventTracker;
import config.NetOptManager;
import config.SdkInfoStore;
import app.config.ConfigManager;
import app.config.RemoteConfig;
import app.config.SessionStore;
import standard.StandardConfigRefresher;

public class TrackerFacade {

    /**
     * Created eagerly when the class loads; the private constructor means this is the only
     * instance.
     */
    private static final TrackerFacade INSTANCE = new TrackerFacade();
    /**
     * Boxed so that null means storage has not been read yet; once set, it keeps that value for
     * the rest of the process, even after storage is rewritten.
     */
    private static Boolean isFirstLaunch = null;

    public static TrackerFacade getInstance() {
        return INSTANCE;
    }

    /**
     * Starts at construction and is reset by onForeground; onResumeCounted measures its duration
     * from here.
     */
    private long sessionStartTime = System.currentTimeMillis();
    /**
     * Reset by onBackground; if that never ran, reportBackgroundDuration measures from the moment
     * the instance was created.
     */
    private long backgroundStartTime = System.currentTimeMillis();
    /**
     * Counts onResumeCounted calls for the whole process and is never reset, so its duration event
     * can fire only once per process.
     */
    private int resumeCount = 0;

    private TrackerFacade() {
    }

    public void init(Application application) {
        // Must come before isFirstLaunch(), which reads the stored flag through
        // AppContext.getApplication().
        AppContext.setApplication(application);
        isFirstLaunch();
        ReferrerTracker.getInstance().init(application);
    }

    public boolean isAlternateSdkEnabled() {
        // Read on every call rather than cached, so each method picks its path at the moment it
        // runs.
        return BuildSwitches.isAlternatePath();
    }

    /** 首次启动标记 */
    public boolean isFirstLaunch() {
        // The first call loads the stored flag, defaulting to true when absent, then writes false
        // so the next process start sees false. For example, on a fresh install the load gives
        // true, false is saved, and this process still answers true on every later call.
        if (isFirstLaunch == null) {
            isFirstLaunch = AppUtils.loadBoolean(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), true);
            if (isFirstLaunch) {
                AppUtils.saveBoolean(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), false);
            }
        }
        return isFirstLaunch;
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Attaches the chosen path's billing manager to each created activity.
        if (isAlternateSdkEnabled()) {
            PurchaseSyncManager.getInstance().attachToActivity(activity);
        } else {
            BillingManager.getInstance().attach(activity);
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        if (isAlternateSdkEnabled()) {
            // The resume event is published on this path's bus before the SDKs resume. Only this
            // path also resumes BillingHelper and PurchaseSyncManager.
            EventBus.getInstance().publish(EventType.APP_RESUMED, null);
            Analytics.onResume(activity);
            AttributionAnalytics.onResume();
            BillingHelper.onResume(activity);
            MaxMediation.onResume(activity);
            PurchaseSyncManager.getInstance().onResume(activity);
        } else {
            app.events2.EventBus.getInstance().publish(app.events2.EventType.APP_RESUMED, null);
            Analytics.onResume(activity);
            AttributionAnalytics.onResume();
            MaxMediation.onResume(activity);
            BillingManager.getInstance().onResume(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        // Mirrors onActivityResumed, but BillingHelper gets no pause call on either path.
        if (isAlternateSdkEnabled()) {
            EventBus.getInstance().publish(EventType.APP_PAUSED, null);
            Analytics.onPause(activity);
            AttributionAnalytics.onPause();
            MaxMediation.onPause(activity);
            PurchaseSyncManager.getInstance().onPause(activity);
        } else {
            app.events2.EventBus.getInstance().publish(app.events2.EventType.APP_PAUSED, null);
            Analytics.onPause(activity);
            AttributionAnalytics.onPause();
            MaxMediation.onPause(activity);
            BillingManager.getInstance().onPause(activity);
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Both branches call BillingHelper.onDestroy, so teardown is the same whichever path is
        // on.
        if (isAlternateSdkEnabled()) {
            BillingHelper.onDestroy(activity);
        } else {
            BillingHelper.onDestroy(activity);
        }
    }

    public void initSecondaryModule(Application application) {
        if (isAlternateSdkEnabled()) {
            // The alternate path reuses a key that EventTracker has already saved, while the
            // standard path passes a decoded key directly.
            EventTracker.initWithSavedKey(application);
        } else {
            EventTracker.init(application, XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    public void sendDeviceInfo() {
        if (isAlternateSdkEnabled()) {
            // Device info is gathered from the application context at call time and published as
            // DEVICE_INFO on this path's bus.
            EventBus.getInstance().publish(EventType.DEVICE_INFO, DeviceChecks.getDeviceInfo(AppContext.getApplication()));
        } else {
            app.events2.EventBus.getInstance().publish(app.events2.EventType.DEVICE_INFO, DeviceChecks.getDeviceInfo(AppContext.getApplication()));
        }
    }

    /**
     * Despite its name, this does not send queued events; it syncs the enabled state of the chosen
     * config manager.
     */
    public void flushEvents() {
        if (isAlternateSdkEnabled()) {
            NetOptManager.getInstance().syncNetOptStatus();
        } else {
            ConfigManager.getInstance().syncEnabledState();
        }
    }

    public boolean isServiceReady() {
        if (isAlternateSdkEnabled()) {
            return NetOptManager.getInstance().isEnabled();
        } else {
            return ConfigManager.getInstance().isEnabled();
        }
    }

    public String getServiceToken() {
        if (isAlternateSdkEnabled()) {
            // On the alternate path the token is the customer user id; on the standard path it is
            // ConfigManager's user id.
            return NetOptManager.getInstance().getCustomerUserId();
        } else {
            return ConfigManager.getInstance().getUserId();
        }
    }

    public float getSamplingRate() {
        if (isAlternateSdkEnabled()) {
            return NetOptManager.getInstance().getPercentage();
        } else {
            return ConfigManager.getInstance().getSampleRate();
        }
    }

    public float getThreshold() {
        if (isAlternateSdkEnabled()) {
            // This is config.ConfigManager, a different class from the imported
            // app.config.ConfigManager; its refresh rate serves as the threshold.
            return config.ConfigManager.getInstance().getRefreshRate();
        } else {
            return RemoteConfig.getInstance().getThreshold();
        }
    }

    public String getIpCountryCode() {
        if (isAlternateSdkEnabled()) {
            return SdkInfoStore.getInstance().getIpCountryCode();
        } else {
            return SessionStore.getInstance().getIpCountryCode();
        }
    }

    public long getServerTime() {
        // Both branches return ElapsedTimer's elapsed value, so the switch does not affect the
        // result.
        if (isAlternateSdkEnabled()) {
            return ElapsedTimer.getInstance().getElapsed();
        } else {
            return ElapsedTimer.getInstance().getElapsed();
        }
    }

    public void pMaxGetConfig(List<Integer> list) {
        if (isAlternateSdkEnabled()) {
            // Both branches forward the list as is to the same ItemSyncManager call.
            ItemSyncManager.getInstance().requestItemsByIds(list);
        } else {
            ItemSyncManager.getInstance().requestItemsByIds(list);
        }
    }

    public void pMaxCreate(int eventId, String value, String extra) {
        if (isAlternateSdkEnabled()) {
            // A fresh map carries value under one decoded key, and carries extra under a second
            // key only when extra is non-null and non-empty. For example, extra "" gives one entry
            // and extra "x" gives two. Both branches build the same map.
            Map<String, String> map = new HashMap<>();
            map.put(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
            if (!TextUtils.isEmpty(extra)) {
                map.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra);
            }
            logEvent(eventId, map);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
            if (!TextUtils.isEmpty(extra)) {
                map.put(XorCipher.xorDecodeToString(new byte[]{}, ""), extra);
            }
            logEvent(eventId, map);
        }
    }

    public void logEvent(int eventId, Map<String, String> map) {
        if (isAlternateSdkEnabled()) {
            // Every ItemSyncManager call in this and the next four methods is the same in both
            // branches.
            ItemSyncManager.getInstance().reportEvent(eventId, map);
        } else {
            ItemSyncManager.getInstance().reportEvent(eventId, map);
        }
    }

    public void stuffCreate(int eventId, String value) {
        if (isAlternateSdkEnabled()) {
            ItemSyncManager.getInstance().reportValue(eventId, value);
        } else {
            ItemSyncManager.getInstance().reportValue(eventId, value);
        }
    }

    public void queryBillingPurchases() {
        if (isAlternateSdkEnabled()) {
            ItemSyncManager.getInstance().queryPurchases();
        } else {
            ItemSyncManager.getInstance().queryPurchases();
        }
    }

    public void orderHistory(String history) {
        if (isAlternateSdkEnabled()) {
            ItemSyncManager.getInstance().requestOrderHistory(history);
        } else {
            ItemSyncManager.getInstance().requestOrderHistory(history);
        }
    }

    public void updateOrderState(String orderId) {
        if (isAlternateSdkEnabled()) {
            ItemSyncManager.getInstance().updateOrderState(orderId);
        } else {
            ItemSyncManager.getInstance().updateOrderState(orderId);
        }
    }

    /** 对称 onBackground */
    public void onForeground() {
        // Resetting here makes a later onResumeCounted measure from the most recent foreground,
        // not from construction.
        sessionStartTime = System.currentTimeMillis();
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    public void onBackground() {
        // Marks the start of the gap that reportBackgroundDuration measures.
        backgroundStartTime = System.currentTimeMillis();
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    public void reportBackgroundDuration() {
        // Example: with backgroundStartTime at 1,000,000 and now at 1,045,000, duration is 45,000
        // ms. The int cast holds up to 2,147,483,647 ms, about 24.8 days. The same duration and
        // the constant 60000 are passed unchanged to both onEventDuration calls.
        long duration = System.currentTimeMillis() - backgroundStartTime;
        AnalyticsTracker.onEventDuration(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), null, (int) duration, 60000);
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
            AnalyticsTracker.onEventDuration(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), null, (int) duration, 60000);
        }
    }

    public void trackStartupEvent() {
        // Logs one event on every call, plus a second one while the cached first-launch flag is
        // true; the two methods that follow use the same pattern.
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    public void trackReadyEvent() {
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    public void trackStateEvent() {
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    /** 耗时只在第一次调用时上报 */
    public void onResumeCounted() {
        // Incremented before the checks, so the first call sees 1 and reports its duration; later
        // calls log only the plain events.
        resumeCount++;
        // Measured from sessionStartTime, which is construction time unless onForeground has run.
        long duration = System.currentTimeMillis() - sessionStartTime;
        AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
        if (resumeCount == 1) {
            AnalyticsTracker.onEventDuration(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), null, (int) duration, 60000);
        }
        if (isFirstLaunch()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""));
            if (resumeCount == 1) {
                AnalyticsTracker.onEventDuration(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), null, (int) duration, 60000);
            }
        }
    }

    public void showUpdateDialog(String message, boolean forced, String packageName, String url) {
        // Delegates to the UpdateDialog singleton in this package with all four arguments
        // unchanged.
        UpdateDialog.getInstance().show(message, forced, packageName, url);
    }

    public void refreshConfig() {
        if (isAlternateSdkEnabled()) {
            // Only the refresher of the active path runs, so config read through the getters below
            // comes from that same path's source.
            AlternateConfigRefresher.getInstance().refresh();
        } else {
            StandardConfigRefresher.getInstance().refresh();
        }
    }

    public boolean getEnableFunc(String name) {
        if (isAlternateSdkEnabled()) {
            // The name, and in the next methods the default too, go unchanged to the chosen config
            // source, which decides what to return for unknown names.
            return config.ConfigManager.getInstance().getEnableFunc(name);
        } else {
            return RemoteConfig.getInstance().getEnableFunc(name);
        }
    }

    public boolean getBooleanValue(String name, boolean defaultValue) {
        if (isAlternateSdkEnabled()) {
            return config.ConfigManager.getInstance().getBooleanValue(name, defaultValue);
        } else {
            return RemoteConfig.getInstance().getBooleanValue(name, defaultValue);
        }
    }

    public float getNumberValue(String name, float defaultValue) {
        if (isAlternateSdkEnabled()) {
            return config.ConfigManager.getInstance().getNumberValue(name, defaultValue);
        } else {
            return RemoteConfig.getInstance().getNumberValue(name, defaultValue);
        }
    }

    public String getStringValue(String name, String defaultValue) {
        if (isAlternateSdkEnabled()) {
            return config.ConfigManager.getInstance().getStringValue(name, defaultValue);
        } else {
            return RemoteConfig.getInstance().getStringValue(name, defaultValue);
        }
    }

    public boolean isBillingInitSuccess() {
        if (isAlternateSdkEnabled()) {
            // Reports the init result of whichever billing manager onActivityCreated attached for
            // this path.
            return PurchaseSyncManager.getInstance().isBillingInitSuccess();
        } else {
            return BillingManager.getInstance().isBillingInitSuccess();
        }
    }

    public void launchBillingFlow(String sku) {
        if (isAlternateSdkEnabled()) {
            // The alternate path launches the flow through the static BillingHelper rather than
            // through PurchaseSyncManager.
            BillingHelper.launchBillingFlow(sku);
        } else {
            BillingManager.getInstance().launchBillingFlow(sku);
        }
    }

    public void consumeBillingIapPurchase(String token) {
        if (isAlternateSdkEnabled()) {
            PurchaseSyncManager.getInstance().consumeBillingIapPurchase(token);
        } else {
            BillingManager.getInstance().consumeBillingIapPurchase(token);
        }
    }

    public String getBuildId() {
        if (isAlternateSdkEnabled()) {
            // Returns a JSON string: SdkInfoStore's info JSON on the alternate path, or
            // SessionStore's extras JSON otherwise.
            return SdkInfoStore.getInstance().getInfoJson();
        } else {
            return SessionStore.getInstance().getExtrasJson();
        }
    }

}
