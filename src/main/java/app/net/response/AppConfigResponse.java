/*
 * Defines the typed payload of a configuration response. BaseResponse is parameterised with
 * AppConfig, whose public fields are filled by key through SerializedKey annotations. AppConfig
 * nests ExtraInfo and DownloadInfo from this file, ConfigBody from ConfigResponse and CouponGroup
 * from VoucherResponse, so one response carries a config body and a coupon group together. The
 * classes hold data only, and no method reads or checks the values.
 */
package app.net.response;

import java.util.Map;

import api.BaseResponse;
import serialization.SerializedKey;

public class AppConfigResponse extends BaseResponse<AppConfigResponse.AppConfig> {

    public static class AppConfig {

        @SerializedKey("")
        public boolean enabled;

        @SerializedKey("")
        public String channel;

        @SerializedKey("")
        public int pollIntervalSec;

        @SerializedKey("")
        public String regionCode;

        @SerializedKey("")
        public String languageCode;

        @SerializedKey("")
        public ConfigResponse.ConfigBody configBody;

        /**
         * Starts as null, so a response without this entry leaves no coupon group. Callers must
         * check for null before calling CouponGroup.merge on it or passing it to merge.
         */
        @SerializedKey("")
        public VoucherResponse.CouponGroup voucherGroup = null;

        @SerializedKey("")
        public String cachedKey = null;

        @SerializedKey("")
        public String fallbackUrl;

        /**
         * Values are typed as Object, so each entry arrives in whatever form the deserializer
         * builds and must be cast when read; payloadA to payloadC work the same way.
         */
        @SerializedKey("")
        public Map<String, Object> customParams;

        @SerializedKey("")
        public String signature;

        @SerializedKey("")
        public int priority;

        @SerializedKey("")
        public float scoreFactor;

        @SerializedKey("")
        public int retryCount;

        @SerializedKey("")
        public String tag;

        @SerializedKey("")
        public ExtraInfo extraInfo;

        @SerializedKey("")
        public int maxVersion;

        @SerializedKey("")
        public int minVersion;

        @SerializedKey("")
        public int timeoutMs;

        @SerializedKey("")
        public String themeName;

        @SerializedKey("")
        public String pageTitle;

        @SerializedKey("")
        public String pageUrl;

        @SerializedKey("")
        public String pageLabel;

        @SerializedKey("")
        public int revision;

        @SerializedKey("")
        public DownloadInfo download;

        @SerializedKey("")
        public Object payloadA;

        @SerializedKey("")
        public Object payloadB;

        @SerializedKey("")
        public Object payloadC;

    }

    public static class ExtraInfo {

        @SerializedKey("")
        public String sessionId;

        @SerializedKey("")
        public String labelText;

        @SerializedKey("")
        public int startOffset;

        @SerializedKey("")
        public int endOffset;
    }

    /**
     * Reached through AppConfig.download. Fields that are never assigned keep Java defaults: false
     * for the booleans and null for the strings.
     */
    public static class DownloadInfo {

        @SerializedKey("")
        public boolean wifiOnly;

        @SerializedKey("")
        public boolean forceUpdate;

        @SerializedKey("")
        public boolean resumable;

        @SerializedKey("")
        public String md5;

        @SerializedKey("")
        public String url;

        @SerializedKey("")
        public String mirrorUrl;

        @SerializedKey("")
        public String filePath;

        @SerializedKey("")
        public String fileExt;
    }
}
