/*
 * Contract for delivering tracking data: ad callbacks, launch and log messages return nothing,
 * while identity, flag, string and list senders return whether the sink accepted the value.
 * AbstractEventSink implements all of it over one sendEvent method, and TrackerProxy implements it
 * by forwarding to another EventSink.
 */
package app.log;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;

import java.util.List;

public interface EventSink {
    boolean sendUserId(String userId);
    void onRewardedVideoAdFailed(String value);
    void onRewardedVideoAdClicked(String value);
    void onRewardedVideoAdDisplayed(String value);
    
    void onInterstitialAdFailed(String value);
    void onInterstitialAdClosed(String value);
    void onBannerAdFailed(String value);
    void onBannerAdClicked(String value);
    void onBannerAdClosed(String value);
    
    boolean sendPayload(String payload);
    boolean sendNote(String note);
    boolean sendTag(String tag);
    
    void sendLaunch();
    void onInterstitialAdClicked(String value);
    void onRewardedVideoAdClosed(String value);
    
    boolean sendFlag(boolean flag);
    boolean sendState(String state);
    boolean sendValue(String value);
    boolean sendExtra(String extra);
    void logMessage(String message);
    
    /**
     * A false return from these four makes TrackerProxy keep the list for flushPending.
     */
    boolean sendProductList(List<ProductInfo> productList);
    boolean sendRecordList(List<PurchaseRecord> recordList);
    boolean sendSecondaryProductList(List<ProductInfo> secondaryProductList);
    boolean sendProductTimerList(List<ProductTimer> timerList);
}
