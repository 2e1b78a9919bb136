package app.config;

import android.text.TextUtils;
import android.util.Log;

import app.ads2.AdsFacade;
import app.crypto.XorCipher;
import app.data.Response;
import app.net.response.ConfigResponse;
import app.utils.AppUtils;

import com.appsflyer.AttributionAnalytics;
import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfig {
    private static String TAG = "";

    static {
        TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private ConfigResponse.ConfigBody config = null;
    private String rawConfig = "";

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void handleResponse(Response response) {
        if (response.data == null) return;
        if (response.data.pending != null) config = response.data.pending;
        getConfig();
        if (config != null && config.version != null) {
            try {
                Iterator<Map.Entry<String,Map<String,String>>> iter = config.textMap.entrySet().iterator();
                Map<String,String> texts = new HashMap();
                while (iter.hasNext()) {
                    Map.Entry<String,Map<String,String>> entry = iter.next();
                    texts.put(entry.getKey(),entry.getValue().get(XorCipher.xorDecodeToString(new byte[]{}, "")));
                }
                if (!texts.isEmpty()) AttributionAnalytics.setAdditionalData(texts);
            } catch (Exception t) {
            }
        }
        if (config != null && config.version != null) {
            if (config.adSlotsByZone != null && !config.adSlotsByZone.isEmpty()) {
                AdsFacade.getInstance().applyRewardConfig(JsonMapper.gson().toJson(config.adSlotsByZone));
            } else if (config.adSlotsByPlacement != null && !config.adSlotsByPlacement.isEmpty()) {
                AdsFacade.getInstance().applyRewardConfig(JsonMapper.gson().toJson(config.adSlotsByPlacement));
            } else {
                Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, ""));
            }
            if (config.slotConfigs != null && !config.slotConfigs.isEmpty()) {
                AdsFacade.getInstance().applyBannerConfig(JsonMapper.gson().toJson(config.slotConfigs));
            } else {
                Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, ""));
            }
            if (config.adSlotsByGroup != null && !config.adSlotsByGroup.isEmpty()) {
                AdsFacade.getInstance().applyInterstitialConfig(JsonMapper.gson().toJson(config.adSlotsByGroup));
            } else {
                Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, ""));
            }
        } else
            Log.v(TAG,XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    public void parseAndStore(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
            try {
                if (data.has(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    JSONObject payload = data.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    if (payload.has(XorCipher.xorDecodeToString(new byte[]{}, "")) && !TextUtils.isEmpty(payload.getString(XorCipher.xorDecodeToString(new byte[]{}, "")))) {
                        String storeConfig = payload.toString();
                        if (!TextUtils.isEmpty(storeConfig)) {
                            AppUtils.writeFile(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), storeConfig, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ConfigResponse.ConfigBody getConfig() {
        if (config == null) {
            config = loadCachedConfig();
        }
        return config;
    }

    public float getThreshold() {
        try {
            if (config != null) {
                if (config.scaleConfig != null) return config.scaleConfig.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private ConfigResponse.ConfigBody loadCachedConfig() {
        String raw = AppUtils.readFile(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(raw)) {
            ConfigResponse.ConfigBody body = JsonMapper.gson().fromJson(raw, ConfigResponse.ConfigBody.class);
            if (body != null && body.version != null) return body;
        }
        return null;
    }

    public boolean getEnableFunc(String tag) {
        return getBooleanValue(tag, false);
    }


    public boolean getBooleanValue(String tag, boolean defaultValue) {
        ConfigResponse.ConfigBody config = getConfig();
        Map<String, Object> extras = null;
        if (config != null && config.extras != null) extras = config.extras;
        if (extras != null && extras.containsKey(tag)) {
            String strValue = extras.get(tag).toString();
            try {
                if (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("false")) return Boolean.parseBoolean(strValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // numeric flags: 1 means enabled
            try {
                double doubleValue = Double.parseDouble(strValue);
                if (doubleValue == 1) return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        } else {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + tag);
        }
        return defaultValue;
    }

    public float getNumberValue(String tag, float defaultValue) {
        ConfigResponse.ConfigBody config = getConfig();
        Map<String, Object> extras = null;
        if (config != null && config.extras != null) extras = config.extras;
        if (extras != null && extras.containsKey(tag)) {
            String strValue = extras.get(tag).toString();
            try {
                return Float.parseFloat(strValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        } else {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + tag);
        }
        return defaultValue;
    }

    public String getStringValue(String tag, String defaultValue) {
        ConfigResponse.ConfigBody config = getConfig();
        Map<String, Object> extras = null;
        if (config != null && config.extras != null) extras = config.extras;
        if (extras != null && extras.containsKey(tag)) {
            try {
                return extras.get(tag).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        } else {
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[]{}, "") + tag);
        }
        return defaultValue;
    }

    public Map<String, Object> getCustomParams() {
        if (getConfig() != null) {
            Map<String, Object> customParams = null;
            if (getConfig().extraB != null) {
                customParams = getConfig().extraB;
            } else if (getConfig().extraA != null) {
                customParams = getConfig().extraA;
            }
            return customParams;
        }
        return null;
    }
}
