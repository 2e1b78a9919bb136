/*
 * Turns ad SDK callbacks into analytics reports. The wrapper classes call trackAd with a decoded
 * type and format and the MaxAd. trackAd maps the network name through normalizeNetworkName and
 * passes the ad fields to EventTracker.logAd. sendEvent then joins format and type into one event
 * name for two com.appsflyer calls, and for one type value a JSON revenue payload also goes to
 * MaxMediation.onAdRevenue. Every method is static, and the only shared state is TAG.
 */
package ads3;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import app.crypto.XorCipher;
import app.events4.EventTracker;
import app.events4.ContextHolder;

import org.json.JSONObject;

public class AdEventTracker {

    /**
     * Starts empty and is replaced by the static block below, which the JVM runs before any static
     * method of this class, so the error log in normalizeNetworkName always uses the decoded tag.
     */
    private static String TAG = "";
    static {
        TAG = XorCipher.xorDecodeToString(new byte[]{},"");
    }

    /**
     * Returns a replacement string for a known network name, or the name unchanged when no case
     * matches. The switch jumps on hashCode, and the equals check then confirms the exact text,
     * since different strings can share a hash; a name with a matching hash but other text reaches
     * break and falls through. Matching is exact and case-sensitive, and a null name throws
     * NullPointerException from hashCode before any case is tried.
     */
    public static String normalizeNetworkName(String networkName) {

        // match by hash first, then by exact name
        switch(networkName.hashCode()) {
            case -2118473762:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -2101398755:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -2101048242:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1911674237:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1815097323:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1797095055:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1721428911:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1654014959:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1483680708:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1207509743:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -1164953351:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -885611305:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -795510179:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -792031545:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case -513187163:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            // Example: a name hashing to 2336756 lands here and returns the paired value only if
            // it equals the decoded string; otherwise break leads to the log-and-return path
            // below.
            case 2336756:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 2390490:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 2424269:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 2581482:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 63078704:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 82545010:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 149942051:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 561774310:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 822154038:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 1214795319:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 1536087374:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 1553154373:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
            case 2015979731:
                if (networkName.equals(XorCipher.xorDecodeToString(new byte[]{},""))) {
                    return XorCipher.xorDecodeToString(new byte[]{},"");
                }
                break;
        }

        //return original
        Log.e(TAG, XorCipher.xorDecodeToString(new byte[]{},"") + networkName);
        // An unmatched name is logged at error level under TAG with a decoded prefix and then
        // returned as-is, so a non-null input never yields null.
        return networkName;
    }



    /**
     * Casts to MaxAd and delegates to trackAd; any other type throws ClassCastException here, and
     * null passes the cast but then throws NullPointerException when trackAd calls getNetworkName.
     */
    public static void trackAdObject(String type, String format, Object adObj) {
        trackAd(type, format, (MaxAd) adObj);
    }
    public static void trackAd(String type, String format, MaxAd ad) {
        String network = normalizeNetworkName(ad.getNetworkName());
        // Passes the raw unit id (twice), revenue and network placement together with decoded
        // constants, format, type and the normalized network; an exception from this call is not
        // caught here and would skip the remaining steps.
        EventTracker.logAd(XorCipher.xorDecodeToString(new byte[]{},""), format, ad.getAdUnitId(), XorCipher.xorDecodeToString(new byte[]{},""), type, ad.getRevenue(), XorCipher.xorDecodeToString(new byte[]{},""), ad.getAdUnitId(), network, ad.getNetworkPlacement());
        sendEvent(format, type, network);
        try {
            // The revenue payload is built only when type equals one decoded value, and
            // TextUtils.equals does not throw on a null type.
            if (TextUtils.equals(type, XorCipher.xorDecodeToString(new byte[]{},""))) {
                JSONObject eventRevenueParameters = new JSONObject();
                eventRevenueParameters.put(XorCipher.xorDecodeToString(new byte[]{},""), format);
                eventRevenueParameters.put(XorCipher.xorDecodeToString(new byte[]{},""), ad.getRevenue());
                // The payload carries format and revenue under two decoded keys and is handed over
                // as a JSON string; a JSONException from put, which org.json raises for a NaN or
                // infinite revenue, or any failure in onAdRevenue goes to the empty catch, so
                // trackAd still returns normally.
                com.appsflyer.MaxMediation.onAdRevenue(eventRevenueParameters.toString());
            }
        } catch (Exception e) {}
    }

    private static void sendEvent(String format, String type, String network) {

        recordEvent(type, format);

        // The name is format, then a decoded separator, then type; for example format F and type T
        // give F + separator + T, so swapping the arguments changes the reported name.
        String eventName = format + XorCipher.xorDecodeToString(new byte[]{},"") + type;

        //AppsFlyer
        try { com.appsflyer.AttributionAnalytics.logEvent(eventName); }catch(Exception e) { e.printStackTrace();}

        // Each reporting call has its own try block, so a failure in the first still lets this one
        // run; this call also gets the context from ContextHolder and the normalized network name.
        try { com.appsflyer.Analytics.onEvent(ContextHolder.getContext(), eventName, network); } catch(Exception e) { e.printStackTrace(); }
    }



    private static void recordEvent(String eventName, String param) {
    }

}
