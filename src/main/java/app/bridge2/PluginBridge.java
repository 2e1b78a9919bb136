/*
 * Maps every event-sink callback to a decoded event name and a string value, then hands both to
 * the Cocos2d-x JavaScript runtime. sendEvent checks extraFlag, prefixes the script with a string
 * chosen from testValue, and posts it to the GL thread of the tracked Cocos2dxActivity. List
 * callbacks turn their lists into JSON text first. Boolean and message callbacks rely on string
 * concatenation. The other callbacks pass their argument through unchanged. Callbacks that return
 * boolean pass on sendEvent's result, which is true only when a script was queued.
 */
package app.bridge2;

import static app.crypto.XorCipher.xorDecodeToString;

import android.util.Log;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;
import com.appsflyer.JsonMapper;

import java.util.List;

import app.log.ActivityTracker;
import app.log.AbstractEventSink;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PluginBridge extends AbstractEventSink {

    private final String defaultPrefix = xorDecodeToString(new byte[]{}, "");
    private final String debugPrefix = xorDecodeToString(new byte[]{}, "");

    /**
     * A testValue of exactly 1 selects debugPrefix; any other value, such as 0 or 2, selects
     * defaultPrefix.
     */
    private String currentPrefix() {
        return ActivityTracker.getInstance().testValue == 1 ? debugPrefix : defaultPrefix;
    }

    @Override
    protected boolean sendEvent(String event, String data) {
        if (!ActivityTracker.getInstance().extraFlag) {
            Log.e(xorDecodeToString(new byte[]{}, ""),
                    xorDecodeToString(new byte[]{}, ""));
            return false;
        }
        // The prefix is looked up on every call, so a change to testValue applies from the next
        // event onward. A null event or data becomes the text "null" through concatenation.
        String script = currentPrefix() + xorDecodeToString(new byte[]{}, "") + event + xorDecodeToString(new byte[]{}, "") + data + xorDecodeToString(new byte[]{}, "");
        // Any other activity type, or no tracked activity, makes the call return false without
        // queuing anything.
        if (ActivityTracker.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ActivityTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void sendLaunch() {
        // The result of sendEvent is dropped, so a launch event that could not be queued goes
        // unreported.
        sendEvent(xorDecodeToString(new byte[]{}, ""),
                xorDecodeToString(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String message) {
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // passing null on.
        sendEvent(xorDecodeToString(new byte[]{}, ""),
                "" + message);
    }

    @Override
    public boolean sendFlag(boolean flag) {
        // The boolean becomes the text "true" or "false".
        return sendEvent(xorDecodeToString(new byte[]{}, ""),
                "" + flag);
    }

    @Override
    public boolean sendUserId(String userId) {
        return sendEvent(xorDecodeToString(new byte[]{}, ""),
                userId);
    }

    @Override
    public void onRewardedVideoAdFailed(String value) {
        // Like the other ad callbacks, this ignores whether the event was queued.
        sendEvent(xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onRewardedVideoAdClicked(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onRewardedVideoAdClosed(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""),
                value);
    }

    @Override
    public void onInterstitialAdFailed(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""),
                value);
    }

    @Override
    public void onInterstitialAdClicked(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""),
                value);
    }

    @Override
    public void onInterstitialAdClosed(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""),
                value);
    }

    @Override
    public void onBannerAdFailed(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onBannerAdClicked(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onBannerAdClosed(String value) {
        sendEvent(xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendProductList(List<ProductInfo> productList) {
        // The product list is sent as JSON text built by JsonMapper, not as separate values.
        return sendEvent(xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(productList));
    }

    @Override
    public boolean sendRecordList(List<PurchaseRecord> recordList) {
        return sendEvent(xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(recordList));
    }

    /**
     * Same encoding as sendProductList, but sent under its own decoded event name.
     */
    @Override
    public boolean sendSecondaryProductList(List<ProductInfo> secondaryProductList) {
        return sendEvent(xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(secondaryProductList));
    }

    @Override
    public boolean sendProductTimerList(List<ProductTimer> timerList) {
        // Timer entries reach the script as one JSON string.
        return sendEvent(xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(timerList));
    }

    @Override
    public boolean sendPayload(String payload) {
        return sendEvent(xorDecodeToString(new byte[]{}, ""), payload);
    }

    @Override
    public boolean sendNote(String note) {
        return sendEvent(xorDecodeToString(new byte[]{}, ""), note);
    }

    @Override
    public boolean sendTag(String tag) {
        return sendEvent(xorDecodeToString(new byte[]{}, ""), tag);
    }
}
