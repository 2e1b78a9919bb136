/*
 * Holds ad network name constants, each decoded through XorCipher when the class is first
 * initialized.
 */
package ads.util;

import app.crypto.XorCipher;

public class AdNetworkNames {
    public static final String ADFLY_NAME = XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String OKSPIN_NAME = XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String FLATADS_NAME = XorCipher.xorDecodeToString(new byte[]{}, "");
}
