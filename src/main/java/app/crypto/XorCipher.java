/*
 * Static helper whose four public methods give the same result for the same input, since xor,
 * xorDec and decrypt each delegate to xorDecodeToString.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * The app's hidden strings. The bytes are handed back as a UTF-8 string, undecoded.
 */
public final class XorCipher {

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private XorCipher() {
    }

    public static String xorDecodeToString(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String xor(byte[] data, String key) {
        return xorDecodeToString(data, key);
    }

    public static String xorDec(byte[] data, String key) {
        return xorDecodeToString(data, key);
    }

    public static String decrypt(byte[] data, String key) {
        return xorDecodeToString(data, key);
    }
}
