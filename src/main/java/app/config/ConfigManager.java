package app.config;

import android.text.TextUtils;
import android.util.Log;

import app.billing.sync.ExcludeList;
import app.crypto.XorCipher;
import app.data.Response;
import app.events4.EventTracker;
import app.log.ActivityTracker;
import app.log.TrackerProxy;
import app.utils.AnalyticsTracker;
import app.utils.AppUtils;

import com.appsflyer.AttributionAnalytics;
import com.appsflyer.BuildSwitches;
import com.appsflyer.AppContext;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.JsonMapper;

import org.json.JSONObject;

public class ConfigManager {
    private static String TAG = "";

    static {
        TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    private static final ConfigManager INSTANCE = new ConfigManager();
    private boolean initialSent = false;
    public Response.Policy lastConfig = null;
    public String userId;
    public boolean lastEnabled = false;
    private boolean cachedEnabled = false;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
    public void applyConfig(Response.Policy newConfig, JSONObject localJson) {
        if(lastConfig==null){
            lastConfig = newConfig;
        }else
            lastConfig.readFrom(newConfig,localJson);
        if (lastConfig == null) return;
        EventTracker.logEventStringWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                lastConfig.enabled ? XorCipher.xorDecodeToString(new byte[]{}, "") :  XorCipher.xorDecodeToString(new byte[]{}, ""), true);
        if (lastConfig.enabled != lastEnabled) {
            if(BuildSwitches.isNetOptEnabled()) {
                if (lastConfig.enabled && RemoteConfig.getInstance().getCustomParams() != null) {
                    NetOptCtrl.getInstance().setNetOptConfig(JsonMapper.gson().toJson(RemoteConfig.getInstance().getCustomParams()),
                            SessionStore.getInstance().getExpiry()+"");
                } else {
                    Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, ""));
                    NetOptCtrl.getInstance().setNetOptConfig("",
                            SessionStore.getInstance().getExpiry()+"");
                }
            }
            EventTracker.logEventStringWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                    lastConfig.enabled ? XorCipher.xorDecodeToString(new byte[]{}, "") : XorCipher.xorDecodeToString(new byte[]{}, ""), true);
            TrackerProxy.getInstance().sendFlag(lastConfig.enabled);
            AppUtils.saveBoolean(AppContext.getApplication(),XorCipher.xorDecodeToString(new byte[]{}, ""),lastConfig.enabled);
        }else {
            if(!lastConfig.enabled&&!initialSent&&cachedEnabled){
                EventTracker.logEventStringWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                        lastConfig.enabled ? XorCipher.xorDecodeToString(new byte[]{}, "") : XorCipher.xorDecodeToString(new byte[]{}, ""), true);
                TrackerProxy.getInstance().sendFlag(lastConfig.enabled);
            }
            if(!lastConfig.enabled&& BuildSwitches.isNetOptEnabled()){
                Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, ""));
                NetOptCtrl.getInstance().setNetOptConfig("",
                        SessionStore.getInstance().getExpiry()+"");
            }
        }
        lastEnabled = lastConfig.enabled;
        if (!initialSent) {
            AppUtils.saveBoolean(AppContext.getApplication(),XorCipher.xorDecodeToString(new byte[]{}, ""),lastConfig.enabled);
            initialSent = true;
        }
        if (isEnabled()) {
            AnalyticsTracker.onEvent(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), XorCipher.xorDecodeToString(new byte[]{}, ""));
        }
    }

    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)){
            this.userId = userId;
            Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, "")+userId);
            TrackerProxy.getInstance().sendUserId(userId);
        }
    }

    public void syncEnabledState() {
        if (lastConfig == null&& ActivityTracker.getInstance().extraFlag) {
            boolean enabled =isEnabled();
            EventTracker.logEventStringWithFlag(XorCipher.xorDecodeToString(new byte[]{}, ""),
                    enabled ? XorCipher.xorDecodeToString(new byte[]{}, "") : XorCipher.xorDecodeToString(new byte[]{}, ""), true);
            TrackerProxy.getInstance().sendFlag(enabled);
        }
    }

    private boolean hasConfigId() {
        String id = AttributionAnalytics.getInstallId();
        Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, "")+id);

        return !TextUtils.isEmpty(id);
    }

    public boolean isEnabled() {
        if (lastConfig != null) return lastEnabled;
        if (!ExcludeList.getInstance().isDebugEnabled()) return lastEnabled;
        boolean defaultEnabled = hasConfigId();
        boolean enabled = AppUtils.loadBoolean(AppContext.getApplication(),XorCipher.xorDecodeToString(new byte[]{}, ""),defaultEnabled);
        if(enabled) cachedEnabled = true;
        return enabled;
    }

    public String getUserId() {
        return userId;
    }

    public float getSampleRate() {
        return 100;
    }
}
