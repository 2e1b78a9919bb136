/*
 * Describes a serialized response whose Payload groups a name, endpoint, header, policy, optional
 * pending config body, a free-form extras map and an update stamp. Policy can also refresh its
 * fields from a raw JSONObject.
 */
package app.data;

import static app.crypto.XorCipher.xorDecodeToString;

import java.util.Map;

import org.json.JSONObject;

import app.model.BaseModel;
import app.net.response.ConfigResponse;
import app.utils.JsonUtils;
import serialization.SerializedKey;

public class Response extends BaseModel<Response.Payload> {

    /**
     * Static, unlike the other nested types, so a Payload can be created without an enclosing
     * Response.
     */
    public static class Payload {
        @SerializedKey("")
        public String name;
        @SerializedKey("")
        public Endpoint endpoint;
        @SerializedKey("")
        public Header header;
        @SerializedKey("")
        public Policy policy;
        /**
         * Stays null until a value is set.
         */
        @SerializedKey("")
        public ConfigResponse.ConfigBody pending = null;
        @SerializedKey("")
        public Map<String, Object> extras;
        @SerializedKey("")
        public long updatedAt;
    }

    public class Endpoint {
        @SerializedKey("")
        public String label;
        @SerializedKey("")
        public int mode = 1;
        @SerializedKey("")
        public int operation = 2;
        @SerializedKey("")
        public String url;
    }

    public class Header {
        @SerializedKey("")
        public String value;
    }

    public class Policy {
        @SerializedKey("")
        public boolean enabled = false;
        @SerializedKey("")
        public String origin;
        @SerializedKey("")
        public String gameId;

        /**
         * Each getter gets the field's current value as its third argument. A null object changes
         * nothing. On an exception the trace is printed, fields already read keep their new values
         * and the rest stay as they were. The cache argument is not read here.
         */
        public void readFrom(Policy cache, JSONObject object) {
            if (object != null) {
                try {
                    enabled = JsonUtils.getBoolean(object, xorDecodeToString(new byte[]{}, ""), enabled);
                    origin = JsonUtils.getString(object, xorDecodeToString(new byte[]{}, ""), origin);
                    gameId = JsonUtils.getString(object, xorDecodeToString(new byte[]{}, ""), gameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
