/*
 * Adapts every EventSink callback to one abstract primitive, sendEvent(event, value), so a
 * concrete sink only has to implement that single method. Each callback takes its event name from
 * XorCipher.xorDecodeToString and turns its argument into the string value. Methods declared
 * boolean return whatever sendEvent returns, which TrackerProxy treats as accepted or rejected;
 * void callbacks drop that result.
 */
package app.log;

import app.crypto.XorCipher;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;
import com.appsflyer.JsonMapper;

import java.util.List;

public abstract class AbstractEventSink implements EventSink {

    @Override
    public void sendLaunch() {
        // Both the event name and its value come from the cipher, so a launch carries no caller
        // data.
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""),
                XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String message) {
        // Concatenating onto an empty string means a null message is sent as the text "null"
        // rather than as null.
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), "" + message);
    }

    @Override
    public boolean sendFlag(boolean flag) {
        // The boolean becomes the text "true" or "false" before it reaches sendEvent.
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), "" + flag);
    }

    @Override
    public boolean sendUserId(String userId) {
        // Unlike logMessage, the id is passed as is, so a null id reaches sendEvent as null.
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), userId);
    }

    @Override
    public void onRewardedVideoAdFailed(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onRewardedVideoAdClicked(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onRewardedVideoAdClosed(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onInterstitialAdFailed(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onInterstitialAdClicked(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onInterstitialAdClosed(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public void onBannerAdFailed(String value) {
        // The three banner callbacks ignore their argument and always send an empty value, so only
        // the event name tells failed, clicked and closed apart.
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdClicked(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdClosed(String value) {
        sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    @Override
    public boolean sendProductList(List<ProductInfo> productList) {
        // Lists are serialized to one JSON string before delegation, so sendEvent only ever
        // receives strings; a false result here is what makes TrackerProxy keep the list for
        // flushPending.
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(productList));
    }

    @Override
    public boolean sendRecordList(List<PurchaseRecord> recordList) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(recordList));
    }

    @Override
    public boolean sendSecondaryProductList(List<ProductInfo> secondaryProductList) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(secondaryProductList));
    }

    @Override
    public boolean sendProductTimerList(List<ProductTimer> timerList) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), JsonMapper.gson().toJson(timerList));
    }

    @Override
    public boolean sendPayload(String payload) {
        // The six plain string senders from here on pass their argument unchanged and return
        // sendEvent's result, which TrackerProxy uses to decide whether to keep the value for a
        // later retry.
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), payload);
    }

    @Override
    public boolean sendNote(String note) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), note);
    }

    @Override
    public boolean sendTag(String tag) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), tag);
    }

    @Override
    public boolean sendState(String state) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), state);
    }

    @Override
    public boolean sendValue(String value) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), value);
    }

    @Override
    public boolean sendExtra(String extra) {
        return sendEvent(XorCipher.xorDecodeToString(new byte[]{}, ""), extra);
    }

    /**
     * The only method a subclass must implement; the boolean callbacks return its result
     * unchanged, and TrackerProxy treats false as a rejection and stores the argument for replay.
     */
    protected abstract boolean sendEvent(String event, String value);
}
