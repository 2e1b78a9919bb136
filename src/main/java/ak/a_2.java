/*
 * Exposes d as a thin wrapper that passes its arguments to XorCipher.xorDecodeToString and returns
 * that result.
 */
package ak;

import app.crypto.XorCipher;

/**
 * Hidden strings of the utilities: the bytes come back as a UTF-8 string, undecoded.
 */
public final class a_2 {

    public static String d(byte[] data, String key) {
        return XorCipher.xorDecodeToString(data, key);
    }
}
