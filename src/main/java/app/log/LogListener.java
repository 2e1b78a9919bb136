/*
 * Implements EventSink by writing each event to the error log under one tag, as a decoded label
 * with the argument appended for some methods. Each boolean method returns true and does nothing
 * else, so callers see success whatever they pass. The banner callbacks and the list and string
 * send methods log only the label and drop their argument. logMessage drops its message as well.
 */
package app.log;

import android.util.Log;

import app.crypto.XorCipher;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;

import java.util.List;

public class LogListener implements EventSink {
    /**
     * Tag shared by every Log.e call in this class, decoded once when the class loads.
     */
    private static String TAG;

    static {
        TAG = XorCipher.xorDecodeToString(new byte[]{},
                "");
    }

    @Override
    public void sendLaunch() {
        // Logged at error level, as every event in this class is, whatever its kind.
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String message) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    /**
     * Appends the flag, so the output ends in true or false; the method returns true for either
     * flag.
     */
    @Override
    public boolean sendFlag(boolean flag) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + flag);
        return true;
    }

    /**
     * userId is appended as given; a null id prints as the text null through string concatenation.
     */
    @Override
    public boolean sendUserId(String userId) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + userId);
        return true;
    }

    /**
     * The rewarded video and interstitial callbacks each append the value they receive.
     */
    @Override
    public void onRewardedVideoAdFailed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    @Override
    public void onRewardedVideoAdClosed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    @Override
    public void onRewardedVideoAdClicked(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    @Override
    public void onInterstitialAdClicked(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    @Override
    public void onInterstitialAdFailed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    @Override
    public void onInterstitialAdClosed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + value);
    }

    /**
     * Banner callbacks log a fixed label only; the value parameter is not read.
     */
    @Override
    public void onBannerAdClicked(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
    }

    @Override
    public void onBannerAdFailed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
    }

    @Override
    public void onBannerAdClosed(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
    }

    /**
     * The list methods return true without reading the list, so an empty or null list is reported
     * the same as a full one.
     */
    @Override
    public boolean sendProductList(List<ProductInfo> productList) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendRecordList(List<PurchaseRecord> recordList) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendSecondaryProductList(List<ProductInfo> secondaryProductList) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendProductTimerList(List<ProductTimer> timerList) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    /**
     * From here to the end, each string send method logs a fixed label, returns true and leaves
     * its argument unlogged.
     */
    @Override
    public boolean sendPayload(String payload) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendState(String state) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendNote(String note) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendTag(String tag) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendValue(String value) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendExtra(String extra) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }
}
