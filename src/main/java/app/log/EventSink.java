package app.log;

import com.appsflyer.a_2;
import com.appsflyer.h_2;
import com.appsflyer.k_2;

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
    
    boolean sendEventList(List<a_2> eventList);
    boolean sendRecordList(List<h_2> recordList);
    boolean sendLogList(List<a_2> logList);
    boolean sendSessionList(List<k_2> sessionList);
}
