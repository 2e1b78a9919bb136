/*
 * Holds string constants for the events package. Each is produced once, when the class is first
 * loaded, by passing a byte array and a key string to XorCipher.xorDecodeToString. Every field is
 * static final, so the values stay fixed for the life of the process.
 */
package app.events4;

import app.crypto.XorCipher;

public class ConfigKeys {
    /**
     * These initializers run on first access to ConfigKeys, so an exception thrown inside
     * XorCipher surfaces there as an ExceptionInInitializerError.
     */
    public static final String urlPrefix =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String KEY_UID =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String msgId =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String wssUrl =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String blank =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String appPauseTime =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String uidLongKey =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String uidTokenKey =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String wssUrlPrefixKey =
            XorCipher.xorDecodeToString(new byte[]{}, "");

    public static final String idfaKey =
            XorCipher.xorDecodeToString(new byte[]{}, "");
}
