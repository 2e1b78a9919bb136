package app.log;

import android.util.Log;

import app.crypto.XorCipher;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;

import java.util.List;

public class LogListener implements EventSink {
    private static String TAG;

    static {
        TAG = XorCipher.xorDecodeToString(new byte[]{},
                "");
    }

    @Override
    public void sendLaunch() {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    @Override
    public boolean sendFlag(boolean z) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + z);
        return true;
    }

    @Override
    public boolean sendUserId(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
        return true;
    }

    @Override
    public void sendAppId(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void onRewardedVideoAdClosed(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void sendToken(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void sendReferrer(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void onInterstitialAdClicked(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void sendCampaign(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void sendAdId(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                "") + str);
    }

    @Override
    public void sendSite(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
    }

    @Override
    public void sendChannel(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
    }

    @Override
    public void sendAffiliate(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
    }

    @Override
    public boolean sendEventList(List<ProductInfo> list) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendRecordList(List<PurchaseRecord> list) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendLogList(List<ProductInfo> list) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendSessionList(List<ProductTimer> list) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendPayload(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendState(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendNote(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendTag(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendValue(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }

    @Override
    public boolean sendExtra(String str) {
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},
                ""));
        return true;
    }
}
