/*
 * Holds three public string constants, each computed once when the class loads by passing a byte
 * array and a key string to XorCipher.xorDecodeToString.
 */
package app.core;

import app.crypto.XorCipher;

public class AdjustKeys {

    public static final String keyNoOrganicNetwork = XorCipher.xorDecodeToString(new byte[]{}, "");
    public static final String keyAttributionTime = XorCipher.xorDecodeToString(new byte[]{}, "");
    public static final String keyNetwork = XorCipher.xorDecodeToString(new byte[]{}, "");
}
