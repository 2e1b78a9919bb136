package app.config;

import android.text.TextUtils;

import app.crypto.XorCipher;
import app.data.Response;
import app.utils.AppUtils;

import com.appsflyer.AppContext;
import com.appsflyer.JsonMapper;

public class SessionStore {

    private static SessionStore instance = new SessionStore();


    public static SessionStore getInstance() {
        return instance;
    }

    private Response.Payload response;

    public void setResponse(Response.Payload response) {
        try {
            this.response = response;
            if (TextUtils.isEmpty(AppUtils.loadDecryptedString(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), ""))) {
                AppUtils.saveEncryptedString(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), response.policy.origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Response.Payload getResponse() {
        return response;
    }

    public long getExpiry(){
        if(response!=null) return getResponse().updatedAt;
        return 0;
    }

    public String getToken(){
        if(response!=null) return getResponse().name;
        return "";
    }

    public String getIpCountryCode() {
        if (response != null) return response.policy.origin;
        return AppUtils.loadDecryptedString(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    public Response.Endpoint getSettings() {
        if (response != null && response.endpoint!=null)
            return response.endpoint;
        return null;
    }

    public String getExtrasJson() {
        if (response != null&&response.extras!= null)
            return JsonMapper.gson().toJson(response.extras);
        return XorCipher.xorDecodeToString(new byte[]{}, "");
    }
}
