/*
 * Holds eight ad unit identifiers as constants, each decoded once by XorCipher.xorDecodeToString
 * when the class is initialized. Four cover the Max banner, interstitial, reward and app-open
 * formats, and four are the netOpt variants of the same four formats.
 */
package app.ads2;

import app.crypto.XorCipher;

public class AdUnitIds {
    public static final String maxBannerUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String maxInterstitialUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String maxRewardUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String maxAppOpenUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String netOptMaxBannerUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String netOptMaxInterstitialUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String netOptMaxRewardUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
    public static final String netOptMaxAppOpenUnitId = XorCipher.xorDecodeToString(new byte[] {}, "");
}
