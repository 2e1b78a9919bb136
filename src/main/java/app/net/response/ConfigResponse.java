/*
 * Models configuration data. ConfigResponse's own payload type is VoucherResponse.CouponWrapper,
 * while the ConfigBody defined here is held by ConfigEnvelope and by AppConfigResponse.AppConfig.
 * ConfigBody groups slot lists keyed by string, a scale, metric configs and an item list.
 * MetricConfig is also reused by GroupResponse.GroupItem.
 */
package app.net.response;

import java.util.List;
import java.util.Map;

import api.BaseResponse;
import serialization.SerializedKey;

public class ConfigResponse extends BaseResponse<VoucherResponse.CouponWrapper> {

    public static class ConfigEnvelope {
        @SerializedKey("")
        public ConfigBody body = null;

        @SerializedKey("")
        public String token = null;
    }

    /**
     * This is a non-static inner class, so building it directly needs an enclosing ConfigResponse
     * instance.
     */
    public class ConfigBody {
        @SerializedKey("")
        public Map<String, List<SlotConfig>> slotConfigs;

        /**
         * The three ad-slot maps share the list type AdSlotConfig and differ only in the key that
         * groups each list.
         */
        @SerializedKey("")
        public Map<String, List<AdSlotConfig>> adSlotsByPlacement;

        @SerializedKey("")
        public Map<String, List<AdSlotConfig>> adSlotsByZone;

        @SerializedKey("")
        public Map<String, List<AdSlotConfig>> adSlotsByGroup;

        @SerializedKey("")
        public ScaleConfig scaleConfig;

        @SerializedKey("")
        public Map<String, MetricConfig> metricConfigs;

        @SerializedKey("")
        public ItemList itemList;

        @SerializedKey("")
        public String version;

        /**
         * This is a two-level map that is null until set, so a lookup must handle a null outer
         * map, missing keys and a null inner map.
         */
        @SerializedKey("")
        public Map<String, Map<String, String>> textMap = null;

        @SerializedKey("")
        public Map<String, Object> extraA = null;

        @SerializedKey("")
        public Map<String, Object> extraB = null;

        @SerializedKey("")
        public Map<String, Object> extras;
    }

    public static class ItemList  {
        @SerializedKey("")
        public List<NamedItem> primaryItems;

        @SerializedKey("")
        public List<NamedItem> secondaryItems;
    }

    public class ScaleConfig {
        /**
         * Stays at 0.0f when no value is assigned.
         */
        @SerializedKey("")
        public float value = 0.0f;
    }

    public class SlotConfig {
        @SerializedKey("")
        public String slotName;

        @SerializedKey("")
        public int slotWidth;

        @SerializedKey("")
        public int slotIndex;
    }

    public static class NamedItem {
        @SerializedKey("")
        public String name;

        @SerializedKey("")
        public String label;
    }

    public class AdSlotConfig  {
        @SerializedKey("")
        public String slotName;

        @SerializedKey("")
        public int slotHeight;

        @SerializedKey("")
        public int slotCount;
    }

    public class MetricConfig  {
        @SerializedKey("")
        public long sampleWindow;

        @SerializedKey("")
        public int sampleCount;
    }
}
