/*
 * Launcher activity built on CocosActivity that forwards its lifecycle callbacks to SDKWrapper and
 * ActivityTracker. Setup in onCreate and teardown in onDestroy run only when this activity is the
 * task root; the other callbacks forward on every instance. During creation a view group is read
 * by reflection from this activity and handed to ActivityTracker with a CocosBridge. If that
 * lookup throws, null is passed instead.
 */
package app.launcher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

import java.lang.reflect.Field;

import app.log.ActivityTracker;

import app.bridge2.CocosBridge;

import app.crypto.XorCipher;

public class LauncherActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance returns before SDK and tracker setup, matching the same check in
        // onDestroy.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().init(this);

        // 反射出错时不闪退，以空布局继续初始化
        try {
            Class<?> targetClass = Class.forName(XorCipher.xorDecodeToString(new byte[]{}, ""));
            Field field = targetClass.getDeclaredField(XorCipher.xorDecodeToString(new byte[]{}, ""));
            field.setAccessible(true);
            // The field's value is cast to ViewGroup, so a value of another type throws
            // ClassCastException and falls through to the null fallback.
            ViewGroup viewGroup = (ViewGroup) field.get(this);
            ActivityTracker.getInstance().initialize(this, new CocosBridge(), viewGroup);
        } catch (Exception e) {
            e.printStackTrace();
            ActivityTracker.getInstance().initialize(this, new CocosBridge(), null);
        }
        // This runs after initialize in both branches, so the tracker only hears of creation once
        // it is set up.
        ActivityTracker.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        ActivityTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        ActivityTracker.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
        ActivityTracker.getInstance().onActivityDestroyed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent and onRestart reach only the wrapper, not ActivityTracker.
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        ActivityTracker.getInstance().onActivityStopped(this);
    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before super, which may finish the activity.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The wrapper runs before super here and in onRestoreInstanceState,
        // onConfigurationChanged, onStart and onLowMemory; in the other callbacks it runs after
        // super.
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
        // The tracker is notified only after both super and the wrapper have handled the start.
        ActivityTracker.getInstance().onActivityStarted(this);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }
}
