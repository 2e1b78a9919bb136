/*
 * Checks the SdkBridge device calls, which the game can reach in two forms: a direct return, and a
 * callback that posts its answer through ExportJavaFunction. The first test checks that both forms
 * agree for network state, language, country, ip country and server time, and that game logs reach
 * the Android log. The second test works on the launcher activity: it checks vibration through the
 * shadow vibrator, the store link that depends on the UI mode being television, the AppLovin
 * mediation debugger, and TrackerFacade's update dialog, which does not return once cancelled.
 * Both tests start the same way: they build LauncherActivity, call SdkBridge.init and idle the
 * main looper.
 */
package app.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.events3.TrackerFacade;
import app.events4.EventLogTestSupport;
import app.launcher.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeDeviceTest {

    /**
     * Delegates to SdkBridgeAdsTest.lastAnswer, so it reads only the newest answer and asserts
     * that it belongs to the given callback.
     */
    private static Object answer(Object callback) {
        return SdkBridgeAdsTest.lastAnswer(callback);
    }

    @Test
    public void deviceLocaleAndTimeAnswerTheSameInBothForms() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        SdkBridge.init("");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // before a config reply the ip country is read as a String under the hidden key "", where the start left a Long
        assertThrows(ClassCastException.class, SdkBridge::ipCountryCode);

        // The direct form is asserted first, then the callback form must answer the same value.
        assertTrue(SdkBridge.isNetworkAvailable());
        SdkBridge.isNetworkAvailableCallback("cb");
        assertEquals(true, answer("cb"));
        // the locale's separators are hidden strings: "en_US" split by "" keeps its first two letters
        assertEquals("en", SdkBridge.countryLanguageCode());
        SdkBridge.countryLanguageCodeCallback("cb");
        assertEquals("en", answer("cb"));
        assertEquals("US", SdkBridge.countryCode());
        SdkBridge.countryCodeCallback("cb");
        assertEquals("US", answer("cb"));
        EventLogTestSupport.freshStart();
        // After freshStart the same call returns an empty string instead of throwing.
        assertEquals("", SdkBridge.ipCountryCode());
        SdkBridge.ipCountryCodeCallback("cb");
        assertEquals("", answer("cb"));
        SdkBridge.serverTimeMillisCallback("cb");
        // The two forms are read at slightly different moments, so they are compared within 100
        // ms.
        assertEquals(SdkBridge.serverTimeMillisLong(), (long) answer("cb"), 100);
        // The direct form may differ from the long form by up to 1 << 17, which is 131072 ms.
        assertEquals(SdkBridge.serverTimeMillisLong(), SdkBridge.serverTimeMillis(), 1 << 17);
        SdkBridge.gameLog("from the game");
        // Matches on the message text alone, so the tag the bridge logs under does not matter.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> "from the game".equals(item.msg)));
    }

    @Test
    public void vibrationStoreLinkDebuggerAndUpdateDialogWorkOnTheCurrentActivity() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SdkBridge.init("");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Application app = activity.getApplication();
        // containsAll requires internet, network state and vibrate among the requested
        // permissions; any extra permissions do not fail the test.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(List.of(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE)));

        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Only the first argument is checked: the shadow must report a 50 ms vibration.
        SdkBridge.vibrateOneShot(50, 100);
        ShadowLooper.idleMainLooper();
        assertTrue(vibrator.isVibrating());
        assertEquals(50, vibrator.getMilliseconds());
        // The waveform arrives as array text with repeat -1, and the shadow's pattern must equal
        // the parsed longs 0, 30, 20, 40 in that order.
        SdkBridge.vibrateWaveform("[0,30,20,40]", -1);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new long[]{0, 30, 20, 40}, vibrator.getPattern());
        SdkBridge.vibrateCancel();
        ShadowLooper.idleMainLooper();
        assertTrue(vibrator.isCancelled());

        // the store link opens only where DeviceChecks.isTvBox holds (AppUtils' check as written)
        SdkBridge.openAppInPlay("");
        ShadowLooper.idleMainLooper();
        // In the default UI mode no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        SdkBridge.openAppInPlay("");
        ShadowLooper.idleMainLooper();
        // An empty package falls back to the app's own package, app.launcher, as the intent's
        // data.
        assertEquals("app.launcher", shadowOf(activity).getNextStartedActivity().getDataString());
        SdkBridge.openAppInPlay("com.other");
        ShadowLooper.idleMainLooper();
        // startsWith allows anything after the given package in the data string.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("com.other"));

        SdkBridge.showMediationDebugger();
        // Checked without idling the looper, so the debugger must be shown within the call itself.
        assertTrue(AppLovinSdk.getInstance(app).isMediationDebuggerShown());

        TrackerFacade.getInstance().showUpdateDialog("New version", false, "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", shadowOf(dialog).getMessage());
        // both buttons are there, but their labels are hidden strings (""), and Android hides a button without a label
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // performClick still runs the listener of a GONE button, so the positive action is reached
        // here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the default link: the app's own page", "app.launcher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        TrackerFacade.getInstance().showUpdateDialog("Notice", false, "", "");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.cancel();
        ShadowLooper.idleMainLooper();
        TrackerFacade.getInstance().showUpdateDialog("Again", false, "", "");
        // assertSame compares identity: had the third call built a new dialog, that dialog would
        // now be the latest one.
        assertSame("cancelled, not asked again", notice, ShadowAlertDialog.getLatestAlertDialog());
    }
}
