package app.log;

import com.appsflyer.ProductInfo;
import com.appsflyer.PurchaseRecord;
import com.appsflyer.ProductTimer;

import java.util.List;

public interface EventSink {
    boolean sendUserId(String userId);
    void sendAppId(String appId);
    void sendToken(String token);
    void sendReferrer(String referrer);
    
    void sendCampaign(String campaign);
    void sendAdId(String adId);
    void sendChannel(String channel);
    void sendSite(String site);
    void sendAffiliate(String affiliate);
    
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
    
    boolean sendProductList(List<ProductInfo> productList);
    boolean sendRecordList(List<PurchaseRecord> recordList);
    boolean sendSecondaryProductList(List<ProductInfo> secondaryProductList);
    boolean sendProductTimerList(List<ProductTimer> timerList);
}
