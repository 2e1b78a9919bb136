/*
 * Immutable record of one ad event that serializes its twelve fields into a flat JSON object under
 * fixed key names.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad event: network, unit, ad, event, placement, revenue and the extras that came with it. */
public class ItemRecord implements JsonItem {
    private final String networkName;
    private final String adUnit;
    private final String adId;
    private final String event;
    private final String placement;
    private final double value;
    private final String clientId;
    private final String extra1;
    private final String extra2;
    private final String extra3;
    private final String extra4;
    private final String extra5;

    public ItemRecord(String networkName, String adUnit, String adId, String event, String placement, double value,
            String clientId, String extra1, String extra2, String extra3) {
        // Delegates with null for extra4 and extra5, which then drop out of the JSON.
        this(networkName, adUnit, adId, event, placement, value, clientId, extra1, extra2, extra3, null, null);
    }

    public ItemRecord(String networkName, String adUnit, String adId, String event, String placement, double value,
            String clientId, String extra1, String extra2, String extra3, String extra4, String extra5) {
        this.networkName = networkName;
        this.adUnit = adUnit;
        this.adId = adId;
        this.event = event;
        this.placement = placement;
        this.value = value;
        this.clientId = clientId;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
        this.extra5 = extra5;
    }

    @Override
    public JSONObject toJSONObject() {
        // Keys are written in a fixed order; put with a null String removes the key, so null
        // fields are absent rather than JSON null.
        JSONObject json = new JSONObject();
        try {
            json.put("networkName", networkName);
            json.put("adUnit", adUnit);
            json.put("adId", adId);
            json.put("event", event);
            json.put("placement", placement);
            // A NaN or infinite value throws here, and since the catch is outside, clientId and
            // the extras after it are left out of the returned object.
            json.put("value", value);
            json.put("clientId", clientId);
            json.put("extra1", extra1);
            json.put("extra2", extra2);
            json.put("extra3", extra3);
            json.put("extra4", extra4);
            json.put("extra5", extra5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
