package app.config;

import android.text.TextUtils;

import app.crypto.XorCipher;
import app.data.Response;
import app.utils.AppUtils;

import com.appsflyer.n_2;
import com.appsflyer.o_2;

public class SessionStore {

    private static SessionStore instance = new SessionStore();


    public static SessionStore getInstance() {
        return instance;
    }

    private Response.Payload response;

    public void setResponse(Response.Payload response) {
        try {
            this.response = response;
            if (TextUtils.isEmpty(AppUtils.loadDecryptedString(n_2.dZ(), XorCipher.xorDecodeToString(new byte[]{}, ""), ""))) {
                AppUtils.saveEncryptedString(n_2.dZ(), XorCipher.xorDecodeToString(new byte[]{}, ""), response.policy.origin);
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

    public String getCustomerId() {
        if (response != null) return response.policy.origin;
        return AppUtils.loadDecryptedString(n_2.dZ(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    public Response.Endpoint getSettings() {
        if (response != null && response.endpoint!=null)
            return response.endpoint;
        return null;
    }

    public String getExtrasJson() {
        if (response != null&&response.extras!= null)
            return o_2.ka().toJson(response.extras);
        return XorCipher.xorDecodeToString(new byte[]{}, "");
    }
}
